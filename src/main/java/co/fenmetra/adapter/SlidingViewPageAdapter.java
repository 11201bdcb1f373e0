/*
 * Feeds a ViewPager from a JSONArray of banners. Each page gets a center-cropped ImageView whose
 * image Picasso loads from BANNER_IMAGE_HOST plus the banner's bannerImg. Each page's view is also
 * its key object, which isViewFromObject and destroyItem rely on.
 */
package co.fenmetra.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import co.fenmetra.R;
import co.fenmetra.service.UserFunction;

import com.squareup.picasso.Picasso;

import org.json.JSONArray;

/**
 * The dashboard's banner carousel: one page per banner, showing its bannerImg.
 */
public class SlidingViewPageAdapter extends PagerAdapter {
    private Activity activity;
    private JSONArray jsonArray;

    public SlidingViewPageAdapter(Activity activity, JSONArray jsonArray) {
        this.activity = activity;
        this.jsonArray = jsonArray;
    }

    @Override
    public int getCount() {
        // A null array yields zero pages instead of failing.
        return jsonArray != null ? jsonArray.length() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the ImageView itself as the key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A banner without bannerImg keeps the placeholder.
        Picasso.get().load(UserFunction.BANNER_IMAGE_HOST + jsonArray.optJSONObject(position).optString("bannerImg"))
                .placeholder(R.drawable.ic_list_placeholder).into(imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key object is the view that instantiateItem added, so removing it takes the page out
        // of the container.
        container.removeView((View) object);
    }
}
