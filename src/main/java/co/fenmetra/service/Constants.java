package co.fenmetra.service;

public final class Constants {

    /**
     * Keys carry the package name as a prefix, e.g.
     * "co.fenmetra.service.extra_video_youtube_id".
     */
    public static final String EXTRA_VIDEO_YOUTUBE_ID = Constants.class.getPackage().getName() + ".extra_video_youtube_id";
    /**
     * YouTube's address, for the embed player and the stream extractor. The JVM system property
     * co.fenmetra.youtube points it at another server, such as the stand-in in stubs/.
     */
    public static final String YOUTUBE_HOST = System.getProperty("co.fenmetra.youtube", "https://www.youtube.com");
    public static final String EXTRA_USE_CUSTOM_THEME = Constants.class.getPackage().getName() + ".extra_use_custom_theme";
}
