/*
 * Validates the form from top to bottom on each Submit click and stops at the first empty or
 * malformed field, which gets an inline error and the focus. isOTPMode splits the flow. Before the
 * flag is set, a valid form only requests an OTP for the mobile; on success the OTP field appears
 * and the flag is set. Afterwards a valid form plus a six-character OTP goes to the register
 * endpoint. A successful registration stores the returned user in AppManager and replaces the task
 * with the dashboard.
 */
package co.fenmetra;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * New account. The first Submit asks an OTP for the mobile; once it is sent, Submit registers with
 * the typed OTP and signs the user in as LoginActivity does.
 */
public class RegisterActivity extends BaseActivity {

    /**
     * False means Submit requests an OTP; true means Submit registers with the typed OTP.
     */
    boolean isOTPMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);

        final EditText nameEditText = findViewById(R.id.nameEditText);
        final EditText mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        final EditText emailEditText = findViewById(R.id.emailEditText);
        final EditText stateEditText = findViewById(R.id.stateEditText);
        final EditText passwordEditText = findViewById(R.id.passwordEditText);
        final EditText otpEditText = findViewById(R.id.otpEditText);
        Button submitButton = findViewById(R.id.submitButton);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each check trims first, so a field of only spaces counts as empty; the whole
                // form is checked again in OTP mode as well.
                if (nameEditText.getText().toString().trim().isEmpty()) {
                    nameEditText.setError("Enter Name");
                    nameEditText.requestFocus();
                } else if (mobileNumberEditText.getText().toString().trim().isEmpty()) {
                    mobileNumberEditText.setError("Enter Mobile Number");
                    mobileNumberEditText.requestFocus();
                } else if (mobileNumberEditText.getText().toString().trim().length() != 10) {
                    mobileNumberEditText.setError("Enter valid Mobile Number");
                    mobileNumberEditText.requestFocus();
                } else if (emailEditText.getText().toString().trim().isEmpty()) {
                    emailEditText.setError("Enter Email");
                    emailEditText.requestFocus();
                } else if (stateEditText.getText().toString().trim().isEmpty()) {
                    stateEditText.setError("Enter State");
                    stateEditText.requestFocus();
                } else if (passwordEditText.getText().toString().trim().isEmpty()) {
                    passwordEditText.setError("Enter Password");
                    passwordEditText.requestFocus();
                } else if (!isOTPMode) {
                    // Only the trimmed mobile is sent with the OTP request; the other fields are
                    // checked but not sent until registration.
                    new RunApi(context).post(new UserFunction().registerOTP(mobileNumberEditText.getText().toString().trim()), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            otpEditText.setVisibility(View.VISIBLE);
                            // The flag is set only in this success callback, so a failed OTP
                            // request leaves Submit in request mode for another try. Once set, it
                            // stays true for this screen.
                            isOTPMode = true;
                            showToast("We have sent OTP to your mobile number");
                        }
                    });
                } else if (otpEditText.getText().toString().trim().isEmpty()) {
                    otpEditText.setError("Enter OTP");
                    otpEditText.requestFocus();
                } else if (otpEditText.getText().toString().trim().length() != 6) {
                    otpEditText.setError("Enter valid OTP");
                    otpEditText.requestFocus();
                } else {
                    // The app has no push messaging, so the fcmId is empty.
                    new RunApi(context).post(new UserFunction().register(nameEditText.getText().toString().trim(),
                            mobileNumberEditText.getText().toString().trim(), emailEditText.getText().toString().trim(),
                            stateEditText.getText().toString().trim(), passwordEditText.getText().toString().trim(),
                            "", otpEditText.getText().toString().trim()), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                JSONObject user = result.getJSONObject("user");
                                String userId = user.getString("userId");
                                String name = user.getString("name");
                                String email = user.getString("email");
                                String mobile = user.getString("mobile");
                                // The login flag, the id and the profile are written before the
                                // dashboard opens, so later screens, such as RazorPayActivity's
                                // prefill, read this user.
                                AppManager.getInstance(context).setLoginStatus(true);
                                AppManager.getInstance(context).setUserId(userId);
                                AppManager.getInstance(context).setProfileName(name);
                                AppManager.getInstance(context).setProfileEmail(email);
                                AppManager.getInstance(context).setProfileMobile(mobile);
                                Intent intent = new Intent(context, DashboardActivity.class);
                                // NEW_TASK with CLEAR_TASK empties the back stack, so pressing
                                // Back on the dashboard cannot return to this form.
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                // All four user fields are read before anything is stored, so a
                                // response missing any one of them stores nothing and the screen
                                // stays open.
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }
}
