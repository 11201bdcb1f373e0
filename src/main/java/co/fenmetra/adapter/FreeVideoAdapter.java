/*
 * Lists videos from a JSON array, one row per element with its name and an optional thumbnail.
 * Tapping a row chooses a player from "videoSourceType": "100" opens PlayVideoActivity with the
 * link, "200" opens ExoPlayerActivity with the link passed as the video id and the name as title,
 * and any other value shows a short toast. Both players start only while Util reports a
 * connection, and a JSON error in one element is printed and leaves that row partly bound.
 */
package co.fenmetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.ExoPlayerActivity;
import co.fenmetra.PlayVideoActivity;
import co.fenmetra.R;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.ObjectUtil;
import co.fenmetra.util.Util;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeVideoAdapter extends RecyclerView.Adapter<FreeVideoAdapter.ViewHolder> {
    private Context context;
    /**
     * Read on every bind and count; a null array gives an empty list.
     */
    private JSONArray jsonArray;

    public FreeVideoAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);
            // getString throws when a key is absent, so a row without any of these three fields
            // stops binding at that read.
            final String videoName = jsonObject.getString("videoName");
            final String videoLink = jsonObject.getString("videoLink");
            final String videoSourceType = jsonObject.getString("videoSourceType");
            holder.videoName.setText(videoName);
            if (jsonObject.has("videoImg") && ObjectUtil.jsonStringNotNull(jsonObject.getString("videoImg"))) {
                // The thumbnail name is appended to the video image host, then the image is
                // resized to 640 x 360 and center-cropped, with a placeholder while loading.
                Picasso.get().load(UserFunction.VIDEO_IMAGE_HOST + jsonObject.getString("videoImg")).placeholder(R.drawable.ic_list_placeholder).resize(640, 360).centerCrop().into(holder.imageView);
            } else {
                // A reused row drops the picture, loaded or pending, of the item it showed before.
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }

            // Replaced on each bind so a recycled row plays the video it now shows.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Codes are compared as strings, and "100" and "200" are the only values
                    // handled; "300" or an empty value reaches the toast.
                    if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("100")) {
                        Intent videoIntent = new Intent(context, PlayVideoActivity.class);
                        videoIntent.putExtra("videoLink", videoLink);
                        if (Util.isInternetConnected(context)) {
                            context.startActivity(videoIntent);
                        }
                    } else if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("200")) {
                        Intent videoIntent = new Intent(context, ExoPlayerActivity.class);
                        // The link travels under the "videoId" key here, not "videoLink" as in the
                        // first branch.
                        videoIntent.putExtra("videoId", videoLink);
                        videoIntent.putExtra("videoTitle", videoName);
                        if (Util.isInternetConnected(context)) {
                            context.startActivity(videoIntent);
                        }
                    } else {
                        Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Finds the row views once per inflated layout so binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView videoName;
        public RelativeLayout videoRelativeLayout, imageRelativeLayout;
        public LinearLayout mainLayout;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            videoName = v.findViewById(R.id.videoName);
            videoRelativeLayout = v.findViewById(R.id.videoRelativeLayout);
            imageRelativeLayout = v.findViewById(R.id.imageRelativeLayout);
            mainLayout = v.findViewById(R.id.mainLayout);
        }
    }
}
