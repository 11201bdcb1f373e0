package co.fenmetra.service;

public final class Constants {

    /**
     * Keys carry the package name as a prefix, e.g.
     * "co.fenmetra.service.extra_video_youtube_id".
     */
    public static final String EXTRA_VIDEO_YOUTUBE_ID = Constants.class.getPackage().getName() + ".extra_video_youtube_id";
    public static final String EXTRA_USE_CUSTOM_THEME = Constants.class.getPackage().getName() + ".extra_use_custom_theme";
}
