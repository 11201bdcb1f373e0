package co.fenmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.LiveClassAdapter;
import co.fenmetra.service.Constants;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Robolectric tests of the live class list and of what a tap on each kind of event does. User 2
 * sees four events. A free type 100 event plays its link, and a paid event not yet bought opens a
 * dialog offering its course, whose buy button starts the payment screen for a result. User 1 has
 * bought the course of event 3, so that type 200 event opens the YouTube embed in a web view.
 */
public class LiveClassActivityTest extends ServerHarness {

    /** Taps the event at position of the signed-in user's live classes. */
    private static LiveClassActivity tap(int position) {
        // Starts a fresh screen for whichever user was signed in before the call.
        LiveClassActivity activity = start(LiveClassActivity.class);
        row(activity.findViewById(R.id.liveClassRecyclerView), position).findViewById(R.id.mainLayout).performClick();
        return activity;
    }

    @Test
    public void listShowsTheEvents() {
        signInAs("2", "Ravi Kumar");
        LiveClassActivity activity = start(LiveClassActivity.class);
        RecyclerView list = activity.findViewById(R.id.liveClassRecyclerView);
        assertEquals("Live Classes", ((TextView) activity.findViewById(R.id.headerTitleTextView)).getText().toString());
        assertEquals("Doubt Clearing Session", ((TextView) row(list, 0).findViewById(R.id.eventName)).getText().toString());
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowReusedForAnEventWithoutPictureShowsNone() throws Exception {
        // Two events, the second with a JSON null eventImg. The row that showed A's picture must
        // show none once it is reused for B.
        JSONArray events = new JSONArray("[{eventName: A, courseId: 1, videoLink: a, access: 0, videoSourceType: 100, isPurchased: 0, eventImg: event.png},"
                + " {eventName: B, courseId: 1, videoLink: b, access: 0, videoSourceType: 100, isPurchased: 0, eventImg: null}]");
        assertNull(imageAfterReuse(new LiveClassAdapter(RuntimeEnvironment.getApplication(), events), 0, 1));
    }

    @Test
    public void aFreeEventOfType100PlaysItsLink() {
        signInAs("2", "Ravi Kumar");
        Intent intent = shadowOf(tap(0)).getNextStartedActivity();
        assertEquals(PlayEventVideoActivity.class.getName(), intent.getComponent().getClassName());
        // Both the extra and the player must carry the link unchanged.
        String link = System.getProperty("co.fenmetra.host") + "/adminImage/video/lesson.mp4";
        assertEquals(link, intent.getStringExtra("videoLink"));
        VideoView player = Robolectric.buildActivity(PlayEventVideoActivity.class, intent).setup().get().findViewById(R.id.playVideoView);
        assertEquals(link, shadowOf(player).getVideoURIString());
    }

    @Test
    public void aBoughtEventOfType200OpensTheYouTubeEmbed() {
        signInAs("1", "Asha Verma");
        Intent intent = shadowOf(tap(3)).getNextStartedActivity();
        assertEquals(YouTubeActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("quadraticEq", intent.getStringExtra(Constants.EXTRA_VIDEO_YOUTUBE_ID));
        YouTubeActivity youTube = Robolectric.buildActivity(YouTubeActivity.class, intent).setup().get();
        assertEquals("Maths Weekly Live", ((TextView) youTube.findViewById(R.id.headerTitleTextView)).getText().toString());
        WebView webView = youTube.findViewById(R.id.youTubeWebView);
        // The embed URL is the co.fenmetra.youtube property, then /embed/, then the id from the
        // extra.
        assertEquals(System.getProperty("co.fenmetra.youtube") + "/embed/quadraticEq", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aPaidEventNotBoughtOffersItsCourseAndBuysIt() {
        signInAs("2", "Ravi Kumar");
        LiveClassActivity activity = tap(2);
        // The dialog is read only once it holds a buy button, so a dialog without one is never
        // taken for the offer.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.buyButton) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Class 10 Science", ((TextView) dialog.findViewById(R.id.courseName)).getText().toString());
        assertEquals("\u20b9 599", ((TextView) dialog.findViewById(R.id.courseAmount)).getText().toString());
        dialog.findViewById(R.id.buyButton).performClick();
        ShadowActivity.IntentForResult buy = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(RazorPayActivity.class.getName(), buy.intent.getComponent().getClassName());
        assertEquals("2", buy.intent.getStringExtra("courseId"));
        assertEquals("599", buy.intent.getStringExtra("coursePrice"));
        // The payment screen is started for a result with request code 2, and the course id and
        // price travel as strings.
        assertEquals(2, buy.requestCode);
    }
}
