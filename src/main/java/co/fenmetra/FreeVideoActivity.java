/*
 * Fetches the free video list from the server once, on create, and shows it in a RecyclerView
 * through FreeVideoAdapter. If the server returns an error message, the not-found panel shows that
 * message; the panel starts hidden.
 */
package co.fenmetra;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.FreeVideoAdapter;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the free videos, open to every user.
 */
public class FreeVideoActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_free_video);
        setTitle("Free Videos");
        showBackButton();
        // init runs after setFrameView, so the views it looks up already exist.
        init();
    }

    private void init() {
        final RecyclerView freeVideoRecyclerView = findViewById(R.id.freeVideoRecyclerView);
        freeVideoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // Hidden up front; only onErrorMessage makes it visible again.
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        new RunApi(context).post(new UserFunction().freeCourseVideo(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A response without a videos array throws here: the trace is printed, the
                    // list stays empty and no message is shown.
                    JSONArray videosArray = response.getJSONArray("videos");
                    // Only the context is passed; the adapter gets no reference to this activity.
                    freeVideoRecyclerView.setAdapter(new FreeVideoAdapter(FreeVideoActivity.this.context, videosArray));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(message);
            }
        });
    }
}
