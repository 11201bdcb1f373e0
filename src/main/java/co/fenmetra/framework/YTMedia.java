package co.fenmetra.framework;

/**
 * One playable stream of a YouTube video: its address and its picture height.
 */
public class YTMedia {
    private String url;
    private int height;

    public YTMedia(String url, int height) {
        this.url = url;
        this.height = height;
    }

    public String getUrl() {
        return url;
    }

    public int getHeight() {
        return height;
    }
}
