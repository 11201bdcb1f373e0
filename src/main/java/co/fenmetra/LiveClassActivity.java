package co.fenmetra;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.LiveClassAdapter;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the live classes for the signed-in user. LiveClassAdapter's buy dialog pays through
 * PaymentActivity's callPayment, as on the all-courses list.
 */
public class LiveClassActivity extends PaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_live_class);
        setTitle("Live Classes");
        showBackButton();
        init();
    }

    private void init(){
        final RecyclerView liveClassRecyclerView = findViewById(R.id.liveClassRecyclerView);
        liveClassRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        new RunApi(context).post(new UserFunction().liveClass(AppManager.getInstance(context).getUserId()), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray eventsArray = response.getJSONArray("events");
                    liveClassRecyclerView.setAdapter(new LiveClassAdapter(LiveClassActivity.this.context, eventsArray));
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
