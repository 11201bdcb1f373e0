/*
 * Handles sign-in and password recovery. A user who is already signed in is sent on to
 * DashboardActivity. Otherwise the form checks the mobile number and password and posts them
 * through RunApi. Recovery chains two dialogs: the first requests an OTP for a number, then
 * switches to OTP entry and validates a 6-character code, and only on success opens the reset
 * dialog. The fields isOTPMode and countDownTimer are shared by the dialog callbacks, and a
 * successful login or reset stores the returned user in AppManager and replaces the task with the
 * dashboard.
 */
package co.fenmetra;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.AppManager;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * True while the password is shown as plain text. It starts false, so the field opens masked,
     * and each tap on the eye icon flips it after swapping the transformation.
     */
    boolean passwordFlag = false;
    /**
     * A single timer for the OTP resend cooldown, kept in a field so that startTimer, the close
     * icon and the OTP success path can all cancel the running one; null until the first OTP is
     * sent.
     */
    CountDownTimer countDownTimer;
    /**
     * Selects what the forgot-password submit button does: false requests an OTP for the number,
     * true validates the entered OTP.
     */
    boolean isOTPMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A signed-in user goes straight to the dashboard.
        if (AppManager.getInstance(context).getLoginStatus()) {
            startActivity(new Intent(context, DashboardActivity.class));
            finish();
            // Returning here skips setContentView and all listener wiring, since the activity is
            // already finishing and its views would never be used.
            return;
        }
        setContentView(R.layout.activity_login);

        final EditText mobileNumberEditText = findViewById(R.id.mobileNumberEditText);
        final EditText passwordEditText = findViewById(R.id.passwordEditText);
        final ImageView passwordShowHideImageView = findViewById(R.id.passwordShowHideImageView);
        Button loginButton = findViewById(R.id.loginButton);
        Button registerButton = findViewById(R.id.registerButton);
        Button forgotButton = findViewById(R.id.forgotButton);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order and stop at the first failure, so only one field shows an
                // error at a time. The number must be exactly 10 characters after trimming, so a
                // 10-character entry with surrounding spaces passes and a 9-character one gets the
                // validity error.
                if(mobileNumberEditText.getText().toString().trim().isEmpty()){
                    mobileNumberEditText.setError("Enter Mobile Number");
                    mobileNumberEditText.requestFocus();
                }else if(mobileNumberEditText.getText().toString().trim().length() != 10){
                    mobileNumberEditText.setError("Enter valid Mobile Number");
                    mobileNumberEditText.requestFocus();
                }else if(passwordEditText.getText().toString().trim().isEmpty()){
                    passwordEditText.setError("Enter Password");
                    passwordEditText.requestFocus();

                }else{
                    // Trimmed values are sent, so leading or trailing spaces in the password are
                    // dropped before login.
                    callLoginAPI(mobileNumberEditText.getText().toString().trim(), passwordEditText.getText().toString().trim());
                }
            }
        });

        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, RegisterActivity.class);
                startActivity(intent);
            }
        });

        passwordShowHideImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the password is currently shown, mask it again and show the eye-on icon;
                // otherwise reveal it as plain text and show the eye-off icon.
                if(passwordFlag){
                    passwordEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordShowHideImageView.setImageResource(R.drawable.ic_eye_on);
                }else{
                    passwordEditText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordShowHideImageView.setImageResource(R.drawable.ic_eye_off);
                }
                passwordFlag = !passwordFlag;
            }
        });

        forgotButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reset on every open because the field outlives each dialog; a dialog closed
                // during the OTP step would otherwise leave the next one expecting an OTP.
                isOTPMode = false;
                final Dialog dialog = new Dialog(LoginActivity.this);
                dialog.setContentView(R.layout.dialog_forgot_password);
                ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
                final EditText mobileNumberEditText = dialog.findViewById(R.id.mobileNumberEditText);
                final EditText otpEditText = dialog.findViewById(R.id.otpEditText);
                Button submitButton = dialog.findViewById(R.id.submitButton);
                final TextView resendOTPTextView = dialog.findViewById(R.id.resendOTPTextView);
                final LinearLayout otpLinearLayout = dialog.findViewById(R.id.otpLinearLayout);
                final TextView timerTextView = dialog.findViewById(R.id.timerTextView);

                // Not cancelable, so Back or an outside tap cannot dismiss it; the close icon is
                // the way out, and it also stops the resend timer.
                dialog.setCancelable(false);

                // The dialog opens at the number step: the timer, OTP row and OTP field stay
                // hidden until an OTP request succeeds, and resend stays disabled until a timer
                // finishes.
                timerTextView.setVisibility(View.GONE);
                otpLinearLayout.setVisibility(View.GONE);
                otpEditText.setVisibility(View.GONE);
                resendOTPTextView.setEnabled(false);

                closeImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cancelling stops onTick and onFinish from updating this dialog's views
                        // after it is dismissed.
                        if(countDownTimer != null){
                            countDownTimer.cancel();
                        }
                        dialog.dismiss();
                    }
                });

                submitButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!isOTPMode){
                            if(mobileNumberEditText.getText().toString().trim().isEmpty()){
                                mobileNumberEditText.setError("Enter Mobile Number");
                                mobileNumberEditText.requestFocus();
                            }else if(mobileNumberEditText.getText().toString().trim().length() != 10){
                                mobileNumberEditText.setError("Enter valid Mobile Number");
                                mobileNumberEditText.requestFocus();
                            }else{
                                // On success this reveals the OTP field, sets isOTPMode so the
                                // next submit validates the code, and starts the 60-second resend
                                // cooldown. No other outcome changes state, so the dialog stays at
                                // the number step.
                                new RunApi(context).post(new UserFunction().forgotOTP(mobileNumberEditText.getText().toString().trim()), new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        otpEditText.setVisibility(View.VISIBLE);
                                        otpLinearLayout.setVisibility(View.VISIBLE);
                                        isOTPMode = true;
                                        showToast("We have sent OTP to your mobile number");
                                        startTimer(timerTextView ,resendOTPTextView);
                                    }
                                });
                            }
                        }else{
                            if(otpEditText.getText().toString().trim().isEmpty()){
                                otpEditText.setError("Enter OTP");
                                otpEditText.requestFocus();
                            }else if(otpEditText.getText().toString().trim().length() != 6){
                                otpEditText.setError("Enter valid OTP");
                                otpEditText.requestFocus();
                            }else{
                                new RunApi(context).post(new UserFunction().validateForgotOTP(mobileNumberEditText.getText().toString().trim(), otpEditText.getText().toString().trim()), new ApiCallback() {
                                    @Override
                                    public void onSuccess(JSONObject result) {
                                        // The reset dialog is opened before this one is dismissed,
                                        // and the timer is cancelled so it cannot update views of
                                        // the closed dialog.
                                        resetPassword(mobileNumberEditText.getText().toString().trim());
                                        if(countDownTimer != null){
                                            countDownTimer.cancel();
                                        }
                                        dialog.dismiss();
                                    }
                                });
                            }
                        }
                    }
                });

                resendOTPTextView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reachable only after a cooldown ends, since the resend text is disabled
                        // on dialog open and at every timer start; a successful resend starts a
                        // fresh 60-second cooldown.
                        new RunApi(context).post(new UserFunction().forgotOTP(mobileNumberEditText.getText().toString().trim()), new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                showToast("We have sent OTP to your mobile number");
                                startTimer(timerTextView, resendOTPTextView);
                            }
                        });
                    }
                });

                dialog.show();
            }
        });
    }

    /**
     * Posts the credentials and, on success, reads the nested user object, stores the session in
     * AppManager and replaces the whole task with the dashboard.
     */
    private void callLoginAPI(String mobileNumber, String password) {
        new RunApi(context).post(new UserFunction().loginAPI(mobileNumber, password), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                try {
                    // All four fields are read before anything is stored, so a response missing
                    // any of them throws JSONException here, leaves AppManager untouched and keeps
                    // the user on this screen.
                    String userId = result.getJSONObject("user").getString("userId");
                    String name = result.getJSONObject("user").getString("name");
                    String email = result.getJSONObject("user").getString("email");
                    String mobile = result.getJSONObject("user").getString("mobile");
                    AppManager.getInstance(LoginActivity.this.context).setLoginStatus(true);
                    AppManager.getInstance(LoginActivity.this.context).setUserId(userId);
                    AppManager.getInstance(LoginActivity.this.context).setProfileName(name);
                    AppManager.getInstance(LoginActivity.this.context).setProfileEmail(email);
                    AppManager.getInstance(LoginActivity.this.context).setProfileMobile(mobile);
                    Intent intent = new Intent(LoginActivity.this.context, DashboardActivity.class);
                    // NEW_TASK combined with CLEAR_TASK removes this activity and everything
                    // beneath it, so Back from the dashboard does not return to login.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Starts or restarts the resend cooldown on the given dialog views. Any running timer is
     * cancelled first so two timers never write to the same views, the resend text is greyed and
     * disabled, and onFinish re-enables it.
     */
    private void startTimer(final TextView timerTextView, final TextView resendOTPTextView){
        if(countDownTimer != null){
            countDownTimer.cancel();
        }
        timerTextView.setVisibility(View.VISIBLE);
        resendOTPTextView.setTextColor(getResources().getColor(R.color.grey));
        resendOTPTextView.setEnabled(false);

        // Runs for 60000 ms in total, with a tick every 1000 ms.
        countDownTimer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Splits the remaining time into minutes and seconds. For example, 45500 ms gives
                // seconds = 45 % 60 = 45 and minutes = (45500 - 45) / 1000 / 60 = 45 / 60 = 0 in
                // integer division, shown as 0:45. Seconds are not zero-padded, so 5 seconds shows
                // as 0:5.
                long seconds = (millisUntilFinished / 1000) % 60;
                long minutes = ((millisUntilFinished - seconds) / 1000) / 60;
                timerTextView.setText("("+minutes+":"+seconds+" second left to resend)");
            }

            @Override
            public void onFinish() {
                // Re-enabling resend only here is what enforces the cooldown. The timer text is
                // cleared and hidden until the next startTimer.
                resendOTPTextView.setTextColor(getResources().getColor(R.color.themeColor));
                resendOTPTextView.setEnabled(true);
                timerTextView.setText("");
                timerTextView.setVisibility(View.GONE);
            }
        }.start();
    }

    /**
     * Shows the new-password dialog for the number whose OTP was just validated. A successful
     * reset is then handled like a login: the returned user is stored and the task is replaced
     * with the dashboard.
     */
    private void resetPassword(final String mobileNumber) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_reset_password);
        ImageView closeImageView = dialog.findViewById(R.id.closeImageView);
        final EditText passwordEditText = dialog.findViewById(R.id.passwordEditText);
        final EditText confirmPasswordEditText = dialog.findViewById(R.id.confirmPasswordEditText);
        Button submitButton = dialog.findViewById(R.id.submitButton);

        // Not cancelable; closing through the icon drops the reset without signing in.
        dialog.setCancelable(false);

        closeImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(passwordEditText.getText().toString().trim().isEmpty()){
                    passwordEditText.setError("Please enter new Password");
                    passwordEditText.requestFocus();
                }else if(confirmPasswordEditText.getText().toString().trim().isEmpty()){
                    confirmPasswordEditText.setError("Please re-enter new Password");
                    confirmPasswordEditText.requestFocus();
                }else if(!passwordEditText.getText().toString().trim().equals(confirmPasswordEditText.getText().toString().trim())){
                    confirmPasswordEditText.setError("Both Password should be same");
                    confirmPasswordEditText.requestFocus();
                }else{
                    new RunApi(context).post(new UserFunction().resetPassword(mobileNumber, passwordEditText.getText().toString().trim()), new ApiCallback() {
                        @Override
                        public void onSuccess(JSONObject result) {
                            try {
                                // As in callLoginAPI, every field is read before anything is
                                // stored, so a response missing a field throws before the session
                                // is saved and leaves the user signed out with this dialog still
                                // open.
                                String userId = result.getJSONObject("user").getString("userId");
                                String name = result.getJSONObject("user").getString("name");
                                String email = result.getJSONObject("user").getString("email");
                                String mobile = result.getJSONObject("user").getString("mobile");
                                AppManager.getInstance(LoginActivity.this.context).setLoginStatus(true);
                                AppManager.getInstance(LoginActivity.this.context).setUserId(userId);
                                AppManager.getInstance(LoginActivity.this.context).setProfileName(name);
                                AppManager.getInstance(LoginActivity.this.context).setProfileEmail(email);
                                AppManager.getInstance(LoginActivity.this.context).setProfileMobile(mobile);
                                Intent intent = new Intent(LoginActivity.this.context, DashboardActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                                finish();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        });

        dialog.show();
    }
}
