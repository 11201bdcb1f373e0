package co.fenmetra;

/**
 * A live class's video: the same player as PlayVideoActivity.
 */
public class PlayEventVideoActivity extends PlayVideoActivity {
}
