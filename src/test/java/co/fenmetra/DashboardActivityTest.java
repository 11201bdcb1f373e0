package co.fenmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import co.fenmetra.util.AppManager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Robolectric tests of the signed-in dashboard: its banner pager and tab dots, the tiles that open
 * screens or show a notice, the drawer's profile and menu entries with logout, and the exit prompt
 * on back. Every test starts with user 1 signed in and the dashboard built through a controller,
 * so that a test can later destroy it. The thread set taken before the build lets the banner test
 * pick out the timer thread the screen created.
 */
public class DashboardActivityTest extends ServerHarness {
    ActivityController<DashboardActivity> controller;
    DashboardActivity activity;
    Set<Thread> threadsBefore;

    @Before
    public void signIn() {
        signInAs("1", "Asha Verma");
        // Captured before setup, so that any thread present afterwards but missing here was
        // started by the dashboard.
        threadsBefore = Thread.getAllStackTraces().keySet();
        controller = Robolectric.buildActivity(DashboardActivity.class).setup();
        activity = controller.get();
    }

    private String started() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Explicit intents are named by their target class and implicit ones by their action, so
        // one list of expected strings covers both kinds.
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction();
    }

    private static String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
    }

    @Test
    public void bannersFillThePagerAndItsTabDotsAndTheirTimerEndsWithTheScreen() throws Exception {
        ViewPager viewPager = activity.findViewById(R.id.viewPager);
        // The counts are read only once the pager has an adapter.
        waitFor(() -> viewPager.getAdapter() != null);
        assertEquals(2, viewPager.getAdapter().getCount());
        assertEquals(2, ((TabLayout) activity.findViewById(R.id.tabIndicator)).getTabCount());

        Set<Thread> timers = new HashSet<>(Thread.getAllStackTraces().keySet());
        timers.removeAll(threadsBefore);
        // Only threads named Timer-, the default name java.util.Timer gives its thread, count, and
        // exactly one must be new.
        timers.removeIf(thread -> !thread.getName().startsWith("Timer-"));
        assertEquals(1, timers.size());
        controller.destroy();
        Thread timer = timers.iterator().next();
        // join waits up to 2 s. After destroy the timer thread must have ended rather than keep
        // running for a screen that is gone.
        timer.join(2000);
        assertFalse(timer.isAlive());
    }

    @Test
    public void eachTileOpensItsScreenOrSaysWhy() {
        // Each pair is a tile id and the screen it must start. Each click pops one started intent,
        // so the pairs are checked one by one.
        Object[][] screens = {{R.id.videoButton, FreeVideoActivity.class}, {R.id.pdfButton, FreePdfActivity.class},
                {R.id.myCoursesButton, MyCoursesActivity.class}, {R.id.liveClassButton, LiveClassActivity.class},
                {R.id.allCoursesButton, AllCoursesActivity.class}, {R.id.topCoursesButton, TopCoursesActivity.class}};
        for (Object[] screen : screens) {
            activity.findViewById((Integer) screen[0]).performClick();
            assertEquals(((Class<?>) screen[1]).getName(), started());
        }
        // Tiles with no screen show an alert instead. Each alert is dismissed so that the next
        // click's dialog is the one read.
        Object[][] messages = {{R.id.doubtButton, "Coming soon!"}, {R.id.offerButton, "Currently not available"},
                {R.id.booksButton, "Currently not available"}, {R.id.testButton, "Coming soon!"}};
        for (Object[] message : messages) {
            activity.findViewById((Integer) message[0]).performClick();
            assertEquals(message[1], alertMessage());
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
        }
    }

    @Test
    public void drawerShowsProfileOpensItsItemsAndLogsOut() {
        assertEquals("Asha Verma", ((TextView) activity.findViewById(R.id.nav_profileName)).getText().toString());
        LinearLayout menus = activity.findViewById(R.id.menusLinearLayout);
        // The drawer's six entries in order: the dashboard itself, my courses, live classes, about
        // us, a chooser and a view action.
        String[] expected = {DashboardActivity.class.getName(), MyCoursesActivity.class.getName(), LiveClassActivity.class.getName(),
                AboutUsActivity.class.getName(), Intent.ACTION_CHOOSER, Intent.ACTION_VIEW};
        assertEquals(expected.length, menus.getChildCount());
        Intent aboutUs = null;
        for (int i = 0; i < expected.length; i++) {
            menus.getChildAt(i).performClick();
            // peek leaves the intent queued for started(), so the about-us intent can be kept and
            // still be checked.
            Intent intent = shadowOf(activity).peekNextStartedActivity();
            if (i == 3) aboutUs = intent;
            assertEquals(expected[i], started());
        }
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, aboutUs).setup().get();
        assertEquals("About Us", ((TextView) about.findViewById(R.id.headerTitleTextView)).getText().toString());

        activity.findViewById(R.id.logoutButton).performClick();
        // Sign-in starts a task of its own, so back leaves the app instead of the signed-in screens.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that each one is set while ignoring any other flags on
        // the intent.
        assertEquals(newTask, shadowOf(activity).peekNextStartedActivity().getFlags() & newTask);
        assertEquals(LoginActivity.class.getName(), started());
        // Logout must clear the stored sign-in and finish the dashboard.
        assertFalse(AppManager.getInstance(activity).getLoginStatus());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backAsksBeforeLeavingTheApp() {
        // Back only shows the prompt. The screen finishes only after the positive button is
        // pressed.
        activity.onBackPressed();
        assertEquals("Do you want to exit app?", alertMessage());
        assertFalse(activity.isFinishing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(activity::isFinishing);
    }
}
