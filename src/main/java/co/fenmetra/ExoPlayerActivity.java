/*
 * Builds an ExoPlayer bound to the layout's PlayerView, then hands the videoId extra to a
 * YTExtractor whose callback picks one stream and starts playback. The player field is shared
 * between that callback and onDestroy, which releases the player and nulls the field so that a
 * late callback can tell the screen is gone.
 */
package co.fenmetra;

import android.os.Bundle;

import co.fenmetra.framework.YTExtractor;
import co.fenmetra.framework.YTMedia;
import co.fenmetra.framework.utils.SortByHeight;

import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.Collections;
import java.util.List;

/**
 * Plays a YouTube video (extra videoId) in ExoPlayer, at the highest stream the watch page lists.
 */
public class ExoPlayerActivity extends NoMenuActivity {
    ExoPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_exo_player);
        setTitle(getIntent().getStringExtra("videoTitle"));
        final PlayerView exoPlayerView = findViewById(R.id.exoPlayerView);
        player = new ExoPlayer.Builder(context).build();
        exoPlayerView.setPlayer(player);

        new YTExtractor() {
            @Override
            public void onExtractionDone(List<YTMedia> mediaList) {
                // Extraction finishes asynchronously, possibly after the user has left, so this
                // check pairs with onDestroy clearing the field.
                if (isFinishing() || player == null) {
                    return;
                }
                if (mediaList.isEmpty()) {
                    showToast("Can't play this video");
                    finish();
                    return;
                }
                // SortByHeight sorts ascending, so the highest stream is the last.
                Collections.sort(mediaList, new SortByHeight());
                // With stream heights 360, 720 and 1080, the sort leaves 1080 at index size() - 1,
                // so that stream's URL is the one played.
                player.setMediaItem(MediaItem.fromUri(mediaList.get(mediaList.size() - 1).getUrl()));
                player.prepare();
                player.setPlayWhenReady(true);
            }
        }.execute(getIntent().getStringExtra("videoId"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulling the field after release is what the extraction callback tests to skip a
        // destroyed player.
        player.release();
        player = null;
    }
}
