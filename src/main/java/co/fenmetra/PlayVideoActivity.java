/*
 * Plays the videoLink extra in a VideoView, with a MediaController anchored to it for play, pause
 * and seek.
 */
package co.fenmetra;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the videoLink extra in the framework's VideoView, with the standard controls.
 */
public class PlayVideoActivity extends NoMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_play_video);
        VideoView playVideoView = findViewById(R.id.playVideoView);
        MediaController mediaController = new MediaController(this);
        mediaController.setAnchorView(playVideoView);
        playVideoView.setMediaController(mediaController);
        playVideoView.setVideoURI(Uri.parse(getIntent().getStringExtra("videoLink")));
        // start() may be called right after setVideoURI; VideoView begins playing once the stream
        // is prepared.
        playVideoView.start();
    }
}
