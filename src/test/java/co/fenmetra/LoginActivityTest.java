package co.fenmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import co.fenmetra.util.AppManager;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of signing in, field checks, password reset by OTP and registration by OTP.
 * Each flow types into a screen or dialog, clicks submit, and waits for the outcome: a toast, a
 * shown field or a started dashboard. The right code is taken from otpFor, so a test can enter it
 * or pick one that differs. The reset and registration tests clear the login flag and sign in
 * again, showing the new password is the one accepted.
 */
public class LoginActivityTest extends ServerHarness {

    private static void type(android.view.View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static Intent waitForStart(android.app.Activity activity) {
        // The dashboard starts only after an answer comes back, so the intent is taken once one is
        // queued.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Signs in from a new sign-in screen and expects the dashboard. */
    private static void assertSignInReachesDashboard(String mobile, String password) {
        // The login flag must be false before this call, or the screen would go straight to the
        // dashboard as in the last test.
        LoginActivity activity = start(LoginActivity.class);
        type(activity.getWindow().getDecorView(), R.id.mobileNumberEditText, mobile);
        type(activity.getWindow().getDecorView(), R.id.passwordEditText, password);
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals(DashboardActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
    }

    @Test
    public void signInReachesDashboardAndStoresProfileWhileWrongPasswordStays() {
        LoginActivity activity = start(LoginActivity.class);
        // A wrong password must leave the screen open and the session unset.
        type(activity.getWindow().getDecorView(), R.id.mobileNumberEditText, SEED_MOBILE);
        type(activity.getWindow().getDecorView(), R.id.passwordEditText, "wrong-password");
        activity.findViewById(R.id.loginButton).performClick();
        waitFor(() -> "Invalid mobile number or password".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertFalse(AppManager.getInstance(activity).getLoginStatus());

        // The second try reuses the same screen with the right password. After it, the profile
        // fields hold the account's record.
        type(activity.getWindow().getDecorView(), R.id.passwordEditText, SEED_PASSWORD);
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals(DashboardActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        AppManager appManager = AppManager.getInstance(activity);
        assertTrue(appManager.getLoginStatus());
        // The seed account is user 1, and the stored mobile equals the one typed.
        assertEquals("1", appManager.getUserId());
        assertEquals("Asha Verma", appManager.getProfileName());
        assertEquals("asha@example.com", appManager.getProfileEmail());
        assertEquals(SEED_MOBILE, appManager.getProfileMobile());
    }

    @Test
    public void emptyAndShortMobileGetFieldErrorsAndSendNothing() {
        LoginActivity activity = start(LoginActivity.class);
        EditText mobile = activity.findViewById(R.id.mobileNumberEditText);
        // Each click reports the first field that fails as that field's error: an empty mobile,
        // then a short mobile, then an empty password.
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals("Enter Mobile Number", mobile.getError().toString());
        // Nine digits count as invalid.
        mobile.setText("987654321");
        activity.findViewById(R.id.loginButton).performClick();
        assertEquals("Enter valid Mobile Number", mobile.getError().toString());
        mobile.setText(SEED_MOBILE);
        activity.findViewById(R.id.loginButton).performClick();
        EditText password = activity.findViewById(R.id.passwordEditText);
        assertEquals("Enter Password", password.getError().toString());
        // Nothing was sent, so no progress dialog was shown.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void forgotPasswordRefusesWrongOtpThenResetsAndSignsIn() throws Exception {
        String mobile = "9123456780";
        LoginActivity activity = start(LoginActivity.class);
        activity.findViewById(R.id.forgotButton).performClick();
        Dialog forgot = ShadowDialog.getLatestDialog();
        type(forgot.getWindow().getDecorView(), R.id.mobileNumberEditText, mobile);
        // Submitting the number shows the OTP field. Resend stays disabled while its countdown
        // runs.
        forgot.findViewById(R.id.submitButton).performClick();
        waitFor(() -> forgot.findViewById(R.id.otpEditText).isShown());
        assertFalse(forgot.findViewById(R.id.resendOTPTextView).isEnabled());
        String otp = otpFor(mobile);

        // Choosing between two fixed codes keeps the typed code different from the issued one,
        // whatever otpFor returns.
        type(forgot.getWindow().getDecorView(), R.id.otpEditText, otp.equals("000000") ? "111111" : "000000");
        forgot.findViewById(R.id.submitButton).performClick();
        waitFor(() -> "Invalid OTP".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code keeps the dialog open.
        assertTrue(forgot.isShowing());

        // Resend opens after the 60 s countdown and replaces the OTP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(forgot.findViewById(R.id.resendOTPTextView).isEnabled());
        forgot.findViewById(R.id.resendOTPTextView).performClick();
        waitFor(() -> !forgot.findViewById(R.id.resendOTPTextView).isEnabled());
        // The code is read again once resend is disabled anew.
        otp = otpFor(mobile);

        type(forgot.getWindow().getDecorView(), R.id.otpEditText, otp);
        forgot.findViewById(R.id.submitButton).performClick();
        // A correct code closes the forgot dialog, and the latest dialog is then the reset one.
        waitFor(() -> !forgot.isShowing());
        Dialog reset = ShadowDialog.getLatestDialog();
        type(reset.getWindow().getDecorView(), R.id.passwordEditText, "newpass99");
        type(reset.getWindow().getDecorView(), R.id.confirmPasswordEditText, "newpass99");
        reset.findViewById(R.id.submitButton).performClick();
        // Matching passwords sign the user in directly, and the stored name is that of the account
        // with this number.
        assertEquals(DashboardActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertEquals("Ravi Kumar", AppManager.getInstance(activity).getProfileName());

        // The new password is the one the server now checks.
        AppManager.getInstance(activity).setLoginStatus(false);
        assertSignInReachesDashboard(mobile, "newpass99");
    }

    @Test
    public void registrationWithOtpSignsInAndTheAccountSignsInAgain() throws Exception {
        String mobile = "9000011111";
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.registerButton).performClick();
        Intent register = shadowOf(login).getNextStartedActivity();
        assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());

        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, register).setup().get();
        type(activity.getWindow().getDecorView(), R.id.nameEditText, "Meera Shah");
        // A five-digit mobile is refused before anything is sent.
        type(activity.getWindow().getDecorView(), R.id.mobileNumberEditText, "90000");
        type(activity.getWindow().getDecorView(), R.id.emailEditText, "meera@example.com");
        type(activity.getWindow().getDecorView(), R.id.stateEditText, "Gujarat");
        type(activity.getWindow().getDecorView(), R.id.passwordEditText, "meera123");
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals("Enter valid Mobile Number", ((EditText) activity.findViewById(R.id.mobileNumberEditText)).getError().toString());

        type(activity.getWindow().getDecorView(), R.id.mobileNumberEditText, mobile);
        activity.findViewById(R.id.submitButton).performClick();
        // A valid number brings up the OTP field on the same screen. Submitting the code then
        // completes registration.
        waitFor(() -> activity.findViewById(R.id.otpEditText).isShown());
        type(activity.getWindow().getDecorView(), R.id.otpEditText, otpFor(mobile));
        activity.findViewById(R.id.submitButton).performClick();
        assertEquals(DashboardActivity.class.getName(), waitForStart(activity).getComponent().getClassName());
        assertEquals("Meera Shah", AppManager.getInstance(activity).getProfileName());

        AppManager.getInstance(activity).setLoginStatus(false);
        // Signing in again with the chosen password shows the account was kept.
        assertSignInReachesDashboard(mobile, "meera123");
    }

    @Test
    public void signedInStartOpensDashboard() {
        // With the session already marked as signed in, the sign-in screen finishes at once and
        // starts the dashboard.
        signInAs("1", "Asha Verma");
        LoginActivity activity = start(LoginActivity.class);
        assertTrue(activity.isFinishing());
        assertEquals(DashboardActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
