/*
 * Loads content in two stages: init fetches the course's subjects into a spinner, and each
 * selection calls loadSubject, which fires separate video and PDF requests for that subject. The
 * views are kept in fields because init, loadSubject and their callbacks all use them. isMyCourse,
 * fixed in onCreate, picks the myCourse or allCourse endpoints for both requests. Every error from
 * any of the three requests goes through showNotFound, so the message that arrives last is the one
 * shown.
 */
package co.fenmetra;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.FreeDpfAdapter;
import co.fenmetra.adapter.FreeVideoAdapter;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A course's playlist: its subjects in a picker, and the picked subject's videos and PDFs. The
 * activityName extra says which list opened it: "myCourse" asks the owned course's whole content,
 * "allCourse" what the server lets this user see.
 */
public class PlayListActivity extends MenuActivity {
    RecyclerView playListVideoRecyclerView, playListPdfRecyclerView;
    LinearLayout resultNotFoundLinearLayout;
    TextView resultNotFoundTextView;
    /**
     * True only when activityName is exactly "myCourse"; a missing extra or any other value reads
     * false and uses the all-course endpoints.
     */
    boolean isMyCourse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_play_list);
        setTitle("Playlist");
        showBackButton();
        isMyCourse = "myCourse".equals(getIntent().getStringExtra("activityName"));
        init(getIntent().getStringExtra("courseId"));
    }

    private void init(String courseId) {
        final Spinner playListSubjectSpinner = findViewById(R.id.playListSubjectSpinner);
        playListVideoRecyclerView = findViewById(R.id.playListVideoRecyclerView);
        playListVideoRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        playListPdfRecyclerView = findViewById(R.id.playListPdfRecyclerView);
        playListPdfRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        resultNotFoundLinearLayout = findViewById(R.id.resultNotFoundLinearLayout);
        resultNotFoundTextView = findViewById(R.id.resultNotFoundTextView);
        resultNotFoundLinearLayout.setVisibility(View.GONE);

        // Subjects are fetched by course id alone; the user id is sent only with the per-subject
        // requests.
        new RunApi(context).post(new UserFunction().mySubject(courseId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    final JSONArray subjectsArray = result.getJSONArray("subjects");
                    // Names are added in the order of subjectsArray, so spinner position i maps
                    // back to entry i of that array in onItemSelected.
                    List<String> subjectNames = new ArrayList<String>();
                    for (int i = 0; i < subjectsArray.length(); i++) {
                        subjectNames.add(subjectsArray.getJSONObject(i).getString("subjectName"));
                    }
                    ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, subjectNames);
                    adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                    // With no subjects the spinner is empty and never reports a selection, so
                    // neither list loads and no message appears.
                    playListSubjectSpinner.setAdapter(adapter);
                    // The spinner reports its first subject as selected once it is laid out, which
                    // loads that subject.
                    playListSubjectSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            // optString gives an empty id when a subject has no id field.
                            loadSubject(subjectsArray.optJSONObject(position).optString("id"));
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                showNotFound(message);
            }
        });
    }

    private void loadSubject(String subjectId) {
        String userId = AppManager.getInstance(context).getUserId();
        UserFunction userFunction = new UserFunction();
        // Each new subject clears both lists and hides the panel before its requests, so the
        // previous subject's items do not stay on screen while these load.
        resultNotFoundLinearLayout.setVisibility(View.GONE);
        playListVideoRecyclerView.setAdapter(null);
        playListPdfRecyclerView.setAdapter(null);
        // The video and PDF requests run independently, so either list can fill while the other
        // reports an error.
        new RunApi(context).post(isMyCourse ? userFunction.myCourseVideo(subjectId, userId) : userFunction.allCourseVideo(subjectId, userId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    playListVideoRecyclerView.setAdapter(new FreeVideoAdapter(context, result.getJSONArray("videos")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                showNotFound(message);
            }
        });
        new RunApi(context).post(isMyCourse ? userFunction.myCoursePdf(subjectId, userId) : userFunction.allCoursePdf(subjectId, userId), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // As on the free-PDF screen, the PDF adapter also receives this activity.
                    playListPdfRecyclerView.setAdapter(new FreeDpfAdapter(context, PlayListActivity.this, result.getJSONArray("pdfs")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                showNotFound(message);
            }
        });
    }

    /**
     * Shared by all three error callbacks. It shows the panel without clearing the lists, so a
     * filled video list can sit beside a PDF error message.
     */
    private void showNotFound(String message) {
        resultNotFoundLinearLayout.setVisibility(View.VISIBLE);
        resultNotFoundTextView.setText(message);
    }
}
