/*
 * Parses a JSON response body and routes it: a "success" of 1 goes to the subclass's onSuccess,
 * and any other value shows "error_msg" in a short toast, which subclasses may override.
 */
package co.fenmetra.framework;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ApiCallback {

    public void notify(Context context, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.getInt("success") == 1) {
                onSuccess(jsonObject);
            } else {
                onErrorMessage(context, jsonObject.getString("error_msg"));
            }
        } catch (JSONException e) {
            // Malformed JSON or a missing key lands here and is only printed, so neither callback
            // runs.
            e.printStackTrace();
        }
    }

    public abstract void onSuccess(JSONObject jsonObject);

    public void onErrorMessage(Context context, String apiMsg) {
        Toast.makeText(context, apiMsg, Toast.LENGTH_SHORT).show();
    }
}
