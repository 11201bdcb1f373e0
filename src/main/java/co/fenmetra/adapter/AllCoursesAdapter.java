/*
 * Binds a JSON array of course objects to a RecyclerView, one card per element, showing the name,
 * the price and an optional image. Each bind reads the fields it needs from the element and picks
 * the buy or purchased look from "assignedId". It then wires two buttons: one opens
 * PlayListActivity with the course id and the activity name given at construction, the other asks
 * the hosting AllCoursesActivity to start a payment. A JSON error on one element is printed and
 * leaves that row as far as it got, without stopping the rest of the list.
 */
package co.fenmetra.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.AllCoursesActivity;
import co.fenmetra.PlayListActivity;
import co.fenmetra.R;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.ObjectUtil;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllCoursesAdapter extends RecyclerView.Adapter<AllCoursesAdapter.ViewHolder> {
    private Context context;
    /**
     * Passed unchanged to PlayListActivity as the "activityName" extra on every play-list tap.
     */
    private String activityName;
    /**
     * Read on every bind and count; a null array gives an empty list.
     */
    private JSONArray jsonArray;

    public AllCoursesAdapter(Context context, JSONArray jsonArray, String activityName) {
        this.context = context;
        this.jsonArray = jsonArray;
        this.activityName = activityName;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_all_courses, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // get throws JSONException for an index past the end; the cast expects every element
            // to be a JSONObject.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);
            // Each getString throws when its key is absent, which ends the bind for this row at
            // that point.
            final String courseId = jsonObject.getString("id");
            final String courseName = jsonObject.getString("courseName");
            final String courseAmount = jsonObject.getString("coursePrice");
            holder.courseName.setText(courseName);
            // The resource text is decoded as HTML, then joined with a space and the price, so
            // "499" shows as the currency symbol followed by " 499"; the concatenation keeps only
            // plain text.
            holder.courseAmount.setText(Html.fromHtml(context.getResources().getString(R.string.Rs)) + " " + courseAmount);
            if (jsonObject.has("courseImg") && ObjectUtil.jsonStringNotNull(jsonObject.getString("courseImg"))) {
                // The image name is appended to the course image host, and the image is scaled and
                // center-cropped to 640 x 360 with a placeholder while loading.
                Picasso.get().load(UserFunction.COURSE_IMAGE_HOST + jsonObject.getString("courseImg")).placeholder(R.drawable.ic_list_placeholder).resize(640, 360).centerCrop().into(holder.imageView);


            } else {
                // A reused row drops the picture, loaded or pending, of the item it showed before.
                Picasso.get().cancelRequest(holder.imageView);
                holder.imageView.setImageDrawable(null);
                holder.imageView.setBackgroundColor(context.getResources().getColor(R.color.grey));
            }

            // getString returns text for any present value, so a JSON null arrives as the string
            // "null"; that value shows Buy, and every other value takes the purchased branch
            // below.
            if (jsonObject.getString("assignedId") != null && "null".equals(jsonObject.getString("assignedId"))) {
                holder.buyButton.setVisibility(View.VISIBLE);
                holder.playListButton.setBackgroundResource(R.drawable.button_buy_bg);
            } else if (jsonObject.getString("assignedId") != null) {
                holder.buyButton.setVisibility(View.GONE);
                holder.playListButton.setBackgroundResource(R.drawable.button_purchased_bg);

            }
            // Set again on each bind so a recycled row opens the course it now shows, through the
            // final locals captured here.
            holder.playListButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent playListIntent = new Intent(context, PlayListActivity.class);
                    playListIntent.putExtra("courseId", courseId);
                    playListIntent.putExtra("activityName", activityName);
                    context.startActivity(playListIntent);
                }
            });
            holder.buyButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Payment runs only when the adapter was built with an AllCoursesActivity;
                    // with any other context the tap does nothing.
                    if (context instanceof AllCoursesActivity) {
                        ((AllCoursesActivity) context).callPayment(courseId, courseName, courseAmount);
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public int getItemCount() {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    /**
     * Looks up the row's views once per inflated layout, so later binds reuse them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public TextView courseName, courseAmount;
        public Button buyButton, playListButton;

        public ViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.imageView);
            courseName = v.findViewById(R.id.courseName);
            courseAmount = v.findViewById(R.id.courseAmount);
            buyButton = v.findViewById(R.id.buyButton);
            playListButton = v.findViewById(R.id.playListButton);
        }
    }


}
