package co.fenmetra.framework;

import android.os.AsyncTask;

import co.fenmetra.service.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Finds the streams of a YouTube video off the main thread: it fetches the watch page and reads
 * streamingData.formats from the JSON that the page's script assigns to ytInitialPlayerResponse.
 * onExtractionDone runs on the main thread with the streams, or with an empty list when the page
 * cannot be had or lists none.
 */
public abstract class YTExtractor extends AsyncTask<String, Void, List<YTMedia>> {
    private static final String PLAYER_RESPONSE = "ytInitialPlayerResponse";

    @Override
    protected List<YTMedia> doInBackground(String... videoIds) {
        List<YTMedia> mediaList = new ArrayList<YTMedia>();
        try {
            URL url = new URL(Constants.YOUTUBE_HOST + "/watch?v=" + URLEncoder.encode(videoIds[0], "UTF-8"));
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            InputStream inputStream = connection.getInputStream();
            ByteArrayOutputStream page = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int length;
            while ((length = inputStream.read(buffer)) != -1) {
                page.write(buffer, 0, length);
            }
            inputStream.close();
            String html = page.toString("UTF-8");
            int start = html.indexOf(PLAYER_RESPONSE);
            if (start < 0) {
                return mediaList;
            }
            // The tokener reads one JSON value from the first "{" and ignores the rest of the script.
            JSONObject playerResponse = (JSONObject) new JSONTokener(html.substring(html.indexOf('{', start))).nextValue();
            JSONObject streamingData = playerResponse.optJSONObject("streamingData");
            JSONArray formats = streamingData != null ? streamingData.optJSONArray("formats") : null;
            for (int i = 0; formats != null && i < formats.length(); i++) {
                JSONObject format = formats.getJSONObject(i);
                // Formats without a url need a signature that this extractor does not decipher.
                if (format.has("url")) {
                    mediaList.add(new YTMedia(format.getString("url"), format.optInt("height")));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mediaList;
    }

    @Override
    protected void onPostExecute(List<YTMedia> mediaList) {
        onExtractionDone(mediaList);
    }

    public abstract void onExtractionDone(List<YTMedia> mediaList);
}
