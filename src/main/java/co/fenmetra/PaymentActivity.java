package co.fenmetra;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import co.fenmetra.util.Util;

/**
 * A menu screen that buys a course: callPayment starts RazorPayActivity under request code 2, and
 * a confirmed payment sends the user back to the dashboard.
 */
public class PaymentActivity extends MenuActivity {

    /**
     * Request code 2 must match the check in onActivityResult, or the payment result is ignored.
     * The price is passed on as a string.
     */
    public void callPayment(String courseId, String courseName, String coursePrice ){
        Intent intent = new Intent(context, RazorPayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("coursePrice", coursePrice);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                // A missing "payment" extra reads as false, so no dialog appears.
                boolean payment = data.getBooleanExtra("payment", false);
                if (payment) {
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
