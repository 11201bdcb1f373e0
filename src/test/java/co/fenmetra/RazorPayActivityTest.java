/*
 * Checks buying a course from the list. Set-up signs in user 2, presses the second row's buy
 * button and keeps the payment intent it starts; pay runs that payment screen to its end and hands
 * its result to the list. One test expects a failed payment, the other, using a subclass that pays
 * at once, a completed purchase.
 */
package co.fenmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

public class RazorPayActivityTest extends ServerHarness {
    AllCoursesActivity allCourses;
    Intent buy;
    RazorPayActivity razorPay;

    /** The one place where a payment succeeds: a provider, among the tests alone, that pays. */
    public static class PaidRazorPayActivity extends RazorPayActivity {
        @Override
        void startPayment(String courseName, String coursePrice) {
            // Reports success at once with a fixed payment id, which the paid test then looks for
            // in the server log.
            onPaymentSuccess("pay_test_1");
        }
    }

    /** Buy on the course that Ravi does not own, up to the payment screen. */
    @Before
    public void buyFromTheList() {
        signInAs("2", "Ravi Kumar");
        allCourses = start(AllCoursesActivity.class);
        row(allCourses.findViewById(R.id.allCoursesRecyclerView), 1).findViewById(R.id.buyButton).performClick();
        ShadowActivity.IntentForResult forResult = shadowOf(allCourses).getNextStartedActivityForResult();
        assertEquals(2, forResult.requestCode);
        buy = forResult.intent;
        assertEquals(RazorPayActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals("2", buy.getStringExtra("courseId"));
        assertEquals("Class 10 Science", buy.getStringExtra("courseName"));
        assertEquals("599", buy.getStringExtra("coursePrice"));
    }

    /** Runs the payment screen to its end and hands its result to the list, as Android does. */
    private void pay(Class<? extends RazorPayActivity> screen) {
        razorPay = Robolectric.buildActivity(screen, buy).setup().get();
        // Runs the main looper until the screen has called finish, since its result code and
        // intent are final only then.
        waitFor(razorPay::isFinishing);
        // The list does not receive this result on its own here, so it is passed with the request
        // code checked in buyFromTheList.
        allCourses.onActivityResult(2, shadowOf(razorPay).getResultCode(), shadowOf(razorPay).getResultIntent());
    }

    @Test
    public void withoutAMerchantKeyTheProviderRefusesAndTheListSaysPaymentFailed() throws Exception {
        pay(RazorPayActivity.class);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(razorPay).getResultCode());
        // Both log lines carry this run's order id, user 2 from signInAs and course 2 from the
        // intent's courseId extra.
        String order = "Order " + razorPay.orderId + " (user 2, course 2): ";
        assertTrue(serverLog().contains(order + "initiated"));
        assertTrue(serverLog().contains(order + "failed"));
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Payment Failed", shadowOf(alert).getTitle().toString());
    }

    @Test
    public void aSuccessCompletesTheOrderAndMyCoursesListsTheCourse() throws Exception {
        pay(PaidRazorPayActivity.class);
        assertEquals(Activity.RESULT_OK, shadowOf(razorPay).getResultCode());
        assertTrue(serverLog().contains("Order " + razorPay.orderId + " (user 2, course 2): paid with pay_test_1"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The success dialog uses the app's own layout, so its title is read from titleTextView
        // rather than from an AlertDialog.
        assertEquals("Course Purchased", ((TextView) dialog.findViewById(R.id.titleTextView)).getText().toString());

        // row waits until this freshly started list has loaded, then the bought course is expected
        // in the first row.
        RecyclerView myCourses = start(MyCoursesActivity.class).findViewById(R.id.myCoursesRecyclerView);
        assertEquals("Class 10 Science", ((TextView) row(myCourses, 0).findViewById(R.id.courseName)).getText().toString());
    }
}
