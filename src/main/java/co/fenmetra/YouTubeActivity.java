package co.fenmetra;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import co.fenmetra.service.Constants;

/**
 * Plays a YouTube video through YouTube's embed page in a WebView.
 */
public class YouTubeActivity extends NoMenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_you_tube);
        setTitle(getIntent().getStringExtra("videoTitle"));
        WebView youTubeWebView = findViewById(R.id.youTubeWebView);
        youTubeWebView.getSettings().setJavaScriptEnabled(true);
        // The embed player needs a chrome client to play and to go full screen.
        youTubeWebView.setWebChromeClient(new WebChromeClient());
        youTubeWebView.loadUrl(Constants.YOUTUBE_HOST + "/embed/" + getIntent().getStringExtra(Constants.EXTRA_VIDEO_YOUTUBE_ID));
    }
}
