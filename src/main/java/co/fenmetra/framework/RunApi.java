/*
 * Sends form-encoded POST requests to UserFunction.APP_URL through a Volley queue that each
 * instance owns, optionally behind a modal spinner, and hands the raw response body to an
 * ApiCallback's notify. All requests of one instance share the spinner, and it is dismissed on
 * both the response path and the error path.
 */
package co.fenmetra.framework;

import android.content.Context;

import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;
import co.fenmetra.util.Util;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.Map;

public class RunApi {
    private Context context;
    KProgressHUD progressDialog;
    RequestQueue newRequestQueue;

    public RunApi(Context context) {
        this.context = context;

        newRequestQueue = Volley.newRequestQueue(context);

        // Not cancellable, so once shown it stays until a response or an error dismisses it.
        progressDialog = KProgressHUD.create(context)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("Please wait...")
                .setCancellable(false)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);
    }

    public void post(Map<String, String> obj, ApiCallback apiCallback) {
        post(obj, true, apiCallback);
    }

    public void post(final Map<String, String> obj, boolean showProgress, final ApiCallback apiCallback) {
        // When offline, the call returns before showing the spinner or queuing anything, and the
        // callback is never invoked.
        if (!Util.isInternetConnected(context)) {
            return;
        }

        if (showProgress) {
            progressDialog.show();
        }
        // Request a string response from the provided URL.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, UserFunction.APP_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The isShowing check covers requests sent with showProgress false.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }

                        if (apiCallback != null) {
                            apiCallback.notify(context, response);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                        // On a network or HTTP error only the spinner is dismissed, so the
                        // callback gets neither onSuccess nor onErrorMessage.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley encodes this map as the POST form body.
                return obj;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Headers come from AppManager.getHeaders on every request.
                return AppManager.getHeaders(context);
            }
        };
        // Add the request to the RequestQueue.
        newRequestQueue.add(stringRequest);
    }
}
