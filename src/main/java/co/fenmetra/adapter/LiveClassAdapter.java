/*
 * Lists live-class events from a JSON array, one row per element with its name and thumbnail, and
 * extra padding below the last row. A tap plays the event when "access" is "0" or "isPurchased" is
 * "1". The player is chosen by "videoSourceType": "100" goes to PlayEventVideoActivity, "200" to
 * YouTubeActivity, and any other value gets a toast. Otherwise the tap posts a course-info request
 * for the row's "courseId" and, on success, shows a dialog built from the first returned course
 * with its name, image, price and a buy button. That button dismisses the dialog and hands the
 * course to LiveClassActivity.callPayment. After the dialog shows, a 10 ms delayed task resizes
 * its image container to a 16:9 box.
 */
package co.fenmetra.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.LiveClassActivity;
import co.fenmetra.PlayEventVideoActivity;
import co.fenmetra.R;
import co.fenmetra.YouTubeActivity;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.Constants;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.ObjectUtil;
import co.fenmetra.util.Util;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveClassAdapter extends RecyclerView.Adapter<LiveClassAdapter.ViewHolder> {
    /**
     * Used for inflation-independent work: resources, starting activities, building the dialog and
     * the API runner, and the payment cast.
     */
    private Context context;
    /**
     * Read on every bind and count; a null array gives an empty list.
     */
    private JSONArray jsonArray;

    public LiveClassAdapter(Context context, JSONArray jsonArray) {
        this.context = context;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_live_class, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // An index past the end throws JSONException, and each element must be a JSONObject
            // for the cast.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);
            // All six keys are required; the first missing one throws and the rest of this row's
            // bind is skipped.
            final String eventName = jsonObject.getString("eventName");
            final String courseId = jsonObject.getString("courseId");
            final String videoLink = jsonObject.getString("videoLink");
            final String access = jsonObject.getString("access");
            final String videoSourceType = jsonObject.getString("videoSourceType");
            final String isPurchased = jsonObject.getString("isPurchased");
            holder.eventName.setText(eventName);
            // Set in both branches because recycled rows keep old visibility; with 5 events only
            // position 4 shows the padding.
            if (position == getItemCount() - 1) {
                holder.bottomPadding.setVisibility(View.VISIBLE);
            } else {
                holder.bottomPadding.setVisibility(View.GONE);

            }
            if (jsonObject.has("eventImg") && ObjectUtil.jsonStringNotNull(jsonObject.getString("eventImg"))) {
                // The event image name is appended to the event image host, then scaled to 640 x
                // 360 and center-cropped, with a placeholder while loading.
                Picasso.get().load(UserFunction.EVENT_IMAGE_HOST + jsonObject.getString("eventImg")).placeholder(R.drawable.ic_list_placeholder).resize(640, 360).centerCrop().into(holder.imageView);
            } else {
                // A reused row drops the picture, loaded or pending, of the item it showed before.
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }

            // The listener captures this row's final values, so it is replaced on every bind.
            holder.mainLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Either condition alone lets playback go ahead; for example access "1" with
                    // isPurchased "0" goes to the course lookup instead.
                    if (access.equals("0") || isPurchased.equals("1")) {
                        if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("100")) {
                            Intent videoIntent = new Intent(context, PlayEventVideoActivity.class);
                            videoIntent.putExtra("videoLink", videoLink);
                            // The intent is built first but started only when
                            // Util.isInternetConnected returns true.
                            if (Util.isInternetConnected(context)) {
                                context.startActivity(videoIntent);
                            }
                        } else if (ObjectUtil.notNull(videoSourceType) && videoSourceType.equals("200")) {
                            Intent intent = new Intent(context, YouTubeActivity.class);
                            // The YouTube id is sent under the key from Constants rather than a
                            // literal, and that key must match what YouTubeActivity reads.
                            intent.putExtra(Constants.EXTRA_VIDEO_YOUTUBE_ID, videoLink);
                            intent.putExtra("videoTitle", eventName);
                            if (Util.isInternetConnected(context)) {
                                context.startActivity(intent);
                            }
                        } else {
                            Toast.makeText(context, "Can't play this video", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // A new runner is made per tap, and only onSuccess is overridden in the
                        // callback given here.
                        final RunApi runApi = new RunApi(context);
                        runApi.post(new UserFunction().courseInfo(courseId), new ApiCallback() {
                            @Override
                            public void onSuccess(JSONObject result) {
                                try {
                                    // getJSONArray throws when "courses" is missing or not an
                                    // array, which the inner catch prints; an empty array shows no
                                    // dialog.
                                    JSONArray coursesArray = result.getJSONArray("courses");
                                    if (coursesArray != null && coursesArray.length() > 0) {
                                        final Dialog dialog = new Dialog(context);
                                        // The title feature must be requested before
                                        // setContentView, or Android refuses it once content is
                                        // added.
                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        // A transparent window background lets the dialog layout's
                                        // own background and shape show.
                                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        dialog.setContentView(R.layout.dialog_buy_course);
                                        final ImageView imageView = dialog.findViewById(R.id.imageView);
                                        final TextView courseNameText = dialog.findViewById(R.id.courseName);
                                        final TextView courseAmountText = dialog.findViewById(R.id.courseAmount);
                                        final Button buyButton = dialog.findViewById(R.id.buyButton);
                                        // Only the first course in the response is offered, even
                                        // if more are returned.
                                        JSONObject coursesObj = (JSONObject) coursesArray.get(0);
                                        final String courseName = coursesObj.getString("courseName");
                                        final String courseImg = coursesObj.getString("courseImg");
                                        final String coursePrice = coursesObj.getString("coursePrice");
                                        courseNameText.setText(courseName);
                                        // Unlike the list rows, this image is not resized, and the
                                        // container is sized afterwards instead.
                                        Picasso.get().load(UserFunction.COURSE_IMAGE_HOST + courseImg).placeholder(R.drawable.ic_list_placeholder).into(imageView);
                                        // Built the same way as the price in the course list: the
                                        // decoded currency text, a space, then the price.
                                        courseAmountText.setText(Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + coursePrice);

                                        buyButton.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // Dismissed before payment so the dialog is not left
                                                // open over the payment flow.
                                                dialog.dismiss();
                                                // Payment runs only when the context is a
                                                // LiveClassActivity; with any other host the tap
                                                // just closes the dialog.
                                                if (context instanceof LiveClassActivity) {
                                                    ((LiveClassActivity) context).callPayment(courseId, courseName, coursePrice);
                                                }
                                            }
                                        });

                                        dialog.show();
                                        // The no-argument Handler posts to the looper of the
                                        // thread running onSuccess.
                                        Handler handler = new Handler();
                                        handler.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // Looked up 10 ms after show so the container has a
                                                // measured width; a width of 1080 px gives 1080 ×
                                                // 0.5625 = 607.5, truncated by the int cast to 607.
                                                RelativeLayout imageContainerRelativeLayout = dialog.findViewById(R.id.imageContainerRelativeLayout);

                                                // 16:9 image area
                                                int Top_Height = (int) (imageContainerRelativeLayout.getMeasuredWidth() * 0.5625);

                                                ViewGroup.LayoutParams params = imageContainerRelativeLayout.getLayoutParams();
                                                // Only the height changes, and the width keeps
                                                // whatever the layout gave it.
                                                params.height = Top_Height;
                                                // Setting the params again requests a new layout
                                                // pass so the new height takes effect.
                                                imageContainerRelativeLayout.setLayoutParams(params);
                                            }
                                        }, 10);
                                    }
                                } catch (JSONException e) {
                                    // A parse error in the response is printed and no dialog
                                    // appears.
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
            });
        } catch (JSONException e) {
            // A parse error in the row's own element is printed, and the fields bound before it
            // stay set.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null array counts as zero rows.
        return jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Finds the row views once per inflated layout, so later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView eventName;
        public RelativeLayout videoRelativeLayout, imageRelativeLayout;
        public LinearLayout mainLayout;
        public View bottomPadding;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            eventName = v.findViewById(R.id.eventName);
            videoRelativeLayout = v.findViewById(R.id.videoRelativeLayout);
            imageRelativeLayout = v.findViewById(R.id.imageRelativeLayout);
            mainLayout = v.findViewById(R.id.mainLayout);
            bottomPadding = v.findViewById(R.id.bottomPadding);
        }
    }
}
