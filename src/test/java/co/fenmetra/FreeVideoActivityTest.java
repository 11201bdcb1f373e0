package co.fenmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the free video list for user 2 and of how each video type is played. Type
 * 100 rows start a VideoView screen on a link on the test host. Type 200 rows start the ExoPlayer
 * screen with a video id whose streams come from the test YouTube address. Any other type shows a
 * toast and starts nothing.
 */
public class FreeVideoActivityTest extends ServerHarness {
    FreeVideoActivity activity;
    RecyclerView list;

    @Before
    public void openList() {
        signInAs("2", "Ravi Kumar");
        activity = start(FreeVideoActivity.class);
        list = activity.findViewById(R.id.freeVideoRecyclerView);
    }

    private Intent tap(int position) {
        row(list, position).findViewById(R.id.mainLayout).performClick();
        // Returns null when the click started nothing, which the other-type test relies on.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static ExoPlayerActivity play(String videoId) {
        // An explicit intent with an id and a title, for ids that no list row carries.
        Intent intent = new Intent(Intent.ACTION_VIEW).setClassName("co.fenmetra", ExoPlayerActivity.class.getName())
                .putExtra("videoId", videoId).putExtra("videoTitle", "Test");
        return Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
    }

    @Test
    public void listShowsTheFreeVideos() {
        assertEquals("Welcome to Fenmetra", ((TextView) row(list, 0).findViewById(R.id.videoName)).getText().toString());
        assertEquals(3, list.getAdapter().getItemCount());
        // The last video has no picture: a row reused for it shows none, not the first one's.
        assertNull(imageAfterReuse(list.getAdapter(), 0, 2));
    }

    @Test
    public void type100PlaysItsLink() {
        Intent intent = tap(0);
        assertEquals(PlayVideoActivity.class.getName(), intent.getComponent().getClassName());
        VideoView player = Robolectric.buildActivity(PlayVideoActivity.class, intent).setup().get().findViewById(R.id.playVideoView);
        // The link must be played from the host given by the co.fenmetra.host system property.
        assertEquals(System.getProperty("co.fenmetra.host") + "/adminImage/video/lesson.mp4", shadowOf(player).getVideoURIString());
    }

    @Test
    public void type200PlaysTheHighestStreamOfItsId() {
        Intent intent = tap(1);
        assertEquals(ExoPlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("introVideo1", intent.getStringExtra("videoId"));
        ExoPlayerActivity exo = Robolectric.buildActivity(ExoPlayerActivity.class, intent).setup().get();
        Player player = ((PlayerView) exo.findViewById(R.id.exoPlayerView)).getPlayer();
        // The media item is read only once the player has one.
        waitFor(() -> player.getCurrentMediaItem() != null);
        // Of the id's streams, the one at height 240 is expected, the highest the test page
        // offers.
        assertEquals(System.getProperty("co.fenmetra.youtube") + "/videoplayback/introVideo1-240.mp4",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void anUnknownIdCannotBePlayed() {
        ExoPlayerActivity exo = play("noSuchVideo");
        // An id with no streams must finish the player screen and show a toast saying why.
        waitFor(exo::isFinishing);
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anotherTypeCannotBePlayedAndOpensNothing() {
        assertNull(tap(2));
        assertEquals("Can't play this video", ShadowToast.getTextOfLatestToast());
    }
}
