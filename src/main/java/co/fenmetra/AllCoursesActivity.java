package co.fenmetra;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.AllCoursesAdapter;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists every course from the server. A purchase goes through PaymentActivity's callPayment.
 */
public class AllCoursesActivity extends PaymentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_all_courses);
        setTitle("All Courses");
        showBackButton();
        init();
    }

    private void init(){
        final RecyclerView allCoursesRecyclerView = findViewById(R.id.allCoursesRecyclerView);
        allCoursesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // Hidden up front so that a successful load shows only the list; only the error callback
        // reveals it.
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        // The request is sent with the stored user id, and the list stays empty until the callback
        // fires.
        new RunApi(context).post(new UserFunction().allCourses(AppManager.getInstance(context).getUserId()), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    JSONArray coursesArray = response.getJSONArray("courses");
                    AllCoursesAdapter adapter = new AllCoursesAdapter(AllCoursesActivity.this.context, coursesArray, "allCourse");
                    allCoursesRecyclerView.setAdapter(adapter);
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
