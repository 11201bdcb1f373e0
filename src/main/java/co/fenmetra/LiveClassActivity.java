/*
 * Loads the signed-in user's live classes, using the user id kept by AppManager, and lists them
 * through LiveClassAdapter; on error the server's message shows in a not-found panel. Buying is a
 * round trip: callPayment starts RazorPayActivity for a result. onActivityResult then turns that
 * result into either a purchased dialog that leads back to the dashboard or a failure alert.
 * Request code 2 ties the two calls together.
 */
package co.fenmetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.LiveClassAdapter;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;
import co.fenmetra.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the live classes for the signed-in user. LiveClassAdapter's buy dialog pays through
 * callPayment, as on the all-courses list.
 */
public class LiveClassActivity extends MenuActivity {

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
        // The request is keyed by the stored user id, so the list depends on who is signed in.
        new RunApi(context).post(new UserFunction().liveClass(AppManager.getInstance(context).getUserId()), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try {
                    // A response without an events array throws here; the list then stays empty
                    // and the not-found panel stays hidden.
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

    /**
     * Request code 2 must match the check in onActivityResult, or the payment result is ignored.
     * The price is passed on as a string.
     */
    public void callPayment(String courseId, String courseName, String coursePrice ){
        // These three extra names must match the keys RazorPayActivity reads in its onCreate.
        Intent intent = new Intent(context, RazorPayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("coursePrice", coursePrice);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for any other request code get only the superclass handling.
        if (requestCode == 2) {
            // RazorPayActivity sets RESULT_OK, with payment true, only after the server accepts
            // the success report; every other way it ends leaves the default canceled result.
            if (resultCode == Activity.RESULT_OK) {
                // A missing "payment" extra reads as false, so no dialog appears.
                boolean payment = data.getBooleanExtra("payment", false);
                if (payment) {
                    // Custom alert built on dialog_alert: with no title bar and a transparent
                    // window, only the layout's own background shows.
                    final Dialog dialog = new Dialog(context);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);
                    TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText("Course Purchased");

                    TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText("इस कोर्स को देखने के लिए My Courses पे क्लिक करे।  ");
                    dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The dialog is dismissed before finish() runs, so it does not outlive
                            // this activity's window.
                            dialog.dismiss();
                            Intent intent = new Intent(context, DashboardActivity.class);
                            // CLEAR_TOP removes any activities above an existing dashboard in the
                            // task; finish() closes this screen as well.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                // Any result other than RESULT_OK lands here, including backing out of the payment
                // screen.
                Util.alertDialog(context, "Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }
}
