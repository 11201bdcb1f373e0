/*
 * Runs a three-step exchange keyed by orderId. The server is told the checkout was initiated, and
 * only then is Razorpay Checkout opened; the Checkout callbacks then report success or failure to
 * the server under the same order id. The activity sets no layout, and every callback path ends in
 * finish(). It sets RESULT_OK with payment true only when the server accepts the success report;
 * any other ending returns the default canceled result to the caller.
 */
package co.fenmetra;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;

import com.razorpay.Checkout;
import com.razorpay.PaymentResultListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Buys one course (extras courseId, courseName, coursePrice): records the order, opens Razorpay
 * Checkout, and reports the outcome to the server and, as the boolean extra "payment", to the
 * screen that asked.
 */
public class RazorPayActivity extends BaseActivity implements PaymentResultListener {
    String orderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String courseId = getIntent().getStringExtra("courseId");
        final String courseName = getIntent().getStringExtra("courseName");
        final String coursePrice = getIntent().getStringExtra("coursePrice");
        // A new id for each screen, "order" followed by the current epoch milliseconds; every
        // later server call reuses this value.
        orderId = "order" + System.currentTimeMillis();

        new RunApi(context).post(new UserFunction().checkoutInitiated(context, orderId, courseId, courseName, coursePrice, "initiated"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // Checkout opens only after the server has recorded the initiated order, so the
                // later success or failure update refers to an order the server already knows.
                startPayment(courseName, coursePrice);
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                // If the server refuses, no payment is attempted, and the caller gets the default
                // canceled result.
                showToast(message);
                finish();
            }
        });
    }

    /**
     * Checkout reads the merchant key from the manifest's meta-data com.razorpay.ApiKey, which is
     * not written here. Without it Checkout would throw later, off this call, so the provider's
     * refusal is taken at once as a failed payment.
     */
    void startPayment(String courseName, String coursePrice) {
        if (merchantKey() == null) {
            onPaymentError(Checkout.INVALID_OPTIONS, "No merchant key");
            return;
        }
        try {
            JSONObject options = new JSONObject();
            options.put("name", getString(R.string.app_name));
            options.put("description", courseName);
            options.put("currency", "INR");
            // Razorpay counts in paise.
            options.put("amount", Math.round(Double.parseDouble(coursePrice) * 100));
            JSONObject prefill = new JSONObject();
            // Prefill reads the profile that AppManager stored at sign-in or registration.
            prefill.put("name", AppManager.getInstance(context).getProfileName());
            prefill.put("email", AppManager.getInstance(context).getProfileEmail());
            prefill.put("contact", AppManager.getInstance(context).getProfileMobile());
            options.put("prefill", prefill);
            new Checkout().open(this, options);
        } catch (JSONException | NumberFormatException e) {
            e.printStackTrace();
            onPaymentError(Checkout.INVALID_OPTIONS, e.getMessage());
        }
    }

    private String merchantKey() {
        try {
            Bundle metaData = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the manifest has no meta-data at all; a manifest without this
            // key also yields null.
            return metaData != null ? metaData.getString("com.razorpay.ApiKey") : null;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    @Override
    public void onPaymentSuccess(String payId) {
        new RunApi(context).post(new UserFunction().checkoutCompleted(orderId, payId, "success"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                // This is the only path that returns RESULT_OK with payment true, which the caller
                // needs before it shows the purchase dialog.
                setResult(Activity.RESULT_OK, new Intent().putExtra("payment", true));
                finish();
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                // If the server rejects the success report, no result is set, so the caller
                // receives RESULT_CANCELED.
                showToast(message);
                finish();
            }
        });
    }

    @Override
    public void onPaymentError(int code, String response) {
        // Called both by Checkout and by startPayment's own checks; either way the order is
        // reported to the server as failed.
        new RunApi(context).post(new UserFunction().checkoutUpdate(orderId, "failed"), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }

            @Override
            public void onErrorMessage(Context context, String message) {
                // No result is set here either, so the caller again receives the default canceled
                // result.
                finish();
            }
        });
    }
}
