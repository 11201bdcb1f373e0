/*
 * Shows the signed-in user's courses inside the MenuActivity frame, with a title and back arrow.
 * It posts the stored user id and binds the returned courses array to AllCoursesAdapter, or shows
 * the error text in a not-found panel.
 */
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

public class MyCoursesActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before init, because its findViewById calls look up views that exist only once
        // this layout is in the content frame.
        setFrameView(R.layout.activity_my_courses);
        setTitle("My Courses");
        showBackButton();
        init();
    }

    private void init() {
        final RecyclerView myCoursesRecyclerView = findViewById(R.id.myCoursesRecyclerView);
        myCoursesRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        final LinearLayout resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        final TextView resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        // Hidden until an error arrives; an empty courses array leaves the list blank with this
        // panel still hidden.
        resultNotFoundLinearLayout.setVisibility(View.GONE);


        new RunApi(context).post(new UserFunction().myCourses(AppManager.getInstance(context).getUserId()), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    JSONArray courseArray = result.getJSONArray("courses");
                    // A missing courses key throws before this line and is only logged, leaving
                    // the list blank.
                    AllCoursesAdapter allCoursesAdapter = new AllCoursesAdapter(MyCoursesActivity.this.context, courseArray, "myCourse");
                    myCoursesRecyclerView.setAdapter(allCoursesAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String errorMessage) {
                // The error text replaces the list, shown in the not-found panel.
                resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
                resultNotFoundTextView.setText(errorMessage);
            }
        });

    }
}
