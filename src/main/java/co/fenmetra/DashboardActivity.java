/*
 * Home screen that routes taps on its tiles to the course, video, PDF and live-class screens and
 * runs an auto-advancing banner carousel. onCreate lays out the frame, preloads the Checkout
 * library, registers this activity as the click listener for each tile and calls sliding. sliding
 * sizes the carousel container, fetches banners and, once they arrive, drives the ViewPager from a
 * Timer through a Handler. totalBanners, currentPage and timer are the state shared by that loop
 * and by onDestroy, which stops it. The activity also starts course payment, handles its result as
 * AllCoursesActivity does, and asks before exiting on back.
 */
package co.fenmetra;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import co.fenmetra.adapter.SlidingViewPageAdapter;
import co.fenmetra.framework.ApiCallback;
import co.fenmetra.framework.RunApi;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.Util;

import com.google.android.material.tabs.TabLayout;
import com.razorpay.Checkout;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardActivity extends MenuActivity implements View.OnClickListener{
    public static final int CAMERA_ACCESS_REQUEST_CODE=4;
    /**
     * Kept as a field because the banner callback and the carousel runnable both use it.
     */
    ViewPager viewPager;
    /**
     * Count from the last successful banner reply. It stays 0 if no banners arrive, and then the
     * timer never starts.
     */
    int totalBanners = 0;
    /**
     * Index of the next page the carousel will show. It runs from 0 up to totalBanners and then
     * wraps back to 0.
     */
    int currentPage = 0;
    /**
     * Created only after banners load and null otherwise, which is why onDestroy checks it.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_dashboard);

        // Preloading of Razor Pay
        Checkout.preload(getApplicationContext());

        // Each tile is wired to this activity's onClick, which tells the tiles apart by view id.
        RelativeLayout doubtButton = findViewById(R.id.doubtButton);
        RelativeLayout offerButton = findViewById(R.id.offerButton);
        RelativeLayout scanQReButton = findViewById(R.id.scanQReButton);
        LinearLayout myCoursesButton = findViewById(R.id.myCoursesButton);
        LinearLayout liveClassButton = findViewById(R.id.liveClassButton);
        LinearLayout allCoursesButton = findViewById(R.id.allCoursesButton);
        LinearLayout booksButton = findViewById(R.id.booksButton);
        LinearLayout topCoursesButton = findViewById(R.id.topCoursesButton);
        LinearLayout testButton = findViewById(R.id.testButton);
        LinearLayout videoButton = findViewById(R.id.videoButton);
        LinearLayout pdfButton = findViewById(R.id.pdfButton);
        viewPager = findViewById(R.id.viewPager);

        videoButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        doubtButton.setOnClickListener(this);
        offerButton.setOnClickListener(this);
        scanQReButton.setOnClickListener(this);
        myCoursesButton.setOnClickListener(this);
        liveClassButton.setOnClickListener(this);
        allCoursesButton.setOnClickListener(this);
        booksButton.setOnClickListener(this);
        topCoursesButton.setOnClickListener(this);
        testButton.setOnClickListener(this);
        sliding();
    }

    @Override
    public void onClick(View view) {
        // Video, PDF, My Courses, Live Class and Top Courses open only when
        // Util.isInternetConnected returns true. All Courses opens without that check. The doubt,
        // offer, books and test tiles show a notice dialog instead of opening a screen.
        switch (view.getId()){
            case R.id.videoButton:
                Intent videoIntent = new Intent(context,FreeVideoActivity.class);
                if(Util.isInternetConnected(context))
                    startActivity(videoIntent);
                break;
            case R.id.pdfButton:
                Intent pdfIntent = new Intent(context,FreePdfActivity.class);
                if(Util.isInternetConnected(context))
                    startActivity(pdfIntent);
                break;
            case R.id.doubtButton:
                Util.alertDialog(context,"Coming soon!");
                break;
            case R.id.offerButton:
                Util.alertDialog(context,"Currently not available");
                break;

            case R.id.myCoursesButton:
                Intent myCoursesIntent = new Intent(context,MyCoursesActivity.class);
                if(Util.isInternetConnected(context))
                    startActivity(myCoursesIntent);
                break;
            case R.id.liveClassButton:
                Intent liveClassIntent= new Intent(context,LiveClassActivity.class);
                if(Util.isInternetConnected(context))
                    startActivity(liveClassIntent);
                break;
            case R.id.allCoursesButton:
                Intent allCourseIntent = new Intent(context,AllCoursesActivity.class);
                startActivity(allCourseIntent);
                break;
            case R.id.booksButton:
                Util.alertDialog(context,"Currently not available");
                break;
            case R.id.topCoursesButton:
                Intent topCourses = new Intent(context,TopCoursesActivity.class);
                if(Util.isInternetConnected(context))
                    startActivity(topCourses);
                break;
            case R.id.testButton:
                Util.alertDialog(context,"Coming soon!");
                break;
        }
    }
    private void sliding(){
        RelativeLayout slidingContainerRelativeLayout = findViewById(R.id.slidingContainerRelativeLayout);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        // 0.5625 is 9/16, so the container's height becomes nine-sixteenths of the display width.
        // A 1080-pixel-wide screen gives 607.5, which the cast cuts to 607 pixels.
        double screenWidth = display.getWidth() * .5625;
        ViewGroup.LayoutParams layoutParams = slidingContainerRelativeLayout.getLayoutParams();
        layoutParams.height = (int)screenWidth;
        slidingContainerRelativeLayout.setLayoutParams(layoutParams);
        UserFunction userFunction = new UserFunction();
        RunApi runApi = new RunApi(context);

        // Nothing in the carousel starts until onSuccess. onErrorMessage leaves the container
        // empty at the computed size.
        runApi.post(userFunction.banner(), new ApiCallback() {
            @Override
            public void onSuccess(JSONObject response) {
                try{
                    // getJSONArray throws rather than returning null when "banner" is missing, so
                    // that case lands in the catch. An empty array skips the carousel and leaves
                    // timer null.
                    JSONArray bannersArray = response.getJSONArray("banner");
                    if(bannersArray!=null && bannersArray.length()>0){
                        totalBanners = bannersArray.length();
                        viewPager.setAdapter(new SlidingViewPageAdapter(DashboardActivity.this,bannersArray));
                        TabLayout tabLayout = findViewById(R.id.tabIndicator);
                        // Binds the dot indicator to the pager. The true argument lets the
                        // indicator refresh when the adapter changes.
                        tabLayout.setupWithViewPager(viewPager,true);

                        // The Handler is bound to the looper of the thread running this callback.
                        // update therefore moves the pager on that thread, not on the Timer's
                        // background thread.
                        final Handler handler = new Handler();
                        final Runnable update = new Runnable() {
                            public void run() {
                                // The post-increment shows currentPage and then advances it. With
                                // 3 banners, successive ticks show pages 0, 1 and 2; then the
                                // check resets the index to 0 and the cycle repeats.
                                if (currentPage == totalBanners) {
                                    currentPage = 0;
                                }
                                viewPager.setCurrentItem(currentPage++, true);
                            }
                        };

                            timer = new Timer();
                            // The first tick comes after 4000 ms and then one every 4000 ms. The
                            // pager already rests on page 0, so the first visible slide happens on
                            // the second tick.
                            timer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    handler.post(update);
                                }
                            }, 4000, 4000);

                    }

                }catch (JSONException e){
                    e.printStackTrace();
                }

            }

            @Override
            public void onErrorMessage(Context context, String message) {

            }
        });
    }
    private boolean hasCameraPermission() {
        String permissions[] = {
                Manifest.permission.CAMERA
        };
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestCameraPermission() {
        String[] permission = {
                Manifest.permission.CAMERA
        };
        ActivityCompat.requestPermissions((Activity)context, permission, 5);
    }

    /**
     * Request code 2 ties this launch to the check in onActivityResult, as in AllCoursesActivity.
     */
    public void callPayment(String courseId, String courseName, String coursePrice ){
        Intent intent = new Intent(context, RazorPayActivity.class);
        intent.putExtra("courseId", courseId);
        intent.putExtra("courseName", courseName);
        intent.putExtra("coursePrice", coursePrice);
        startActivityForResult(intent, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only code 2 is handled. A true "payment" extra shows the purchase dialog, a false one
        // shows nothing, and any non-OK result shows the failure alert.
        if (requestCode == 2) {
            if (resultCode == Activity.RESULT_OK) {
                boolean payment = data.getBooleanExtra("payment", false);
                if (payment) {
                    final Dialog dialog = new Dialog(context);
                    // The title is removed before setContentView, and the transparent background
                    // leaves only the dialog_alert layout's own background visible.
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                    dialog.setContentView(R.layout.dialog_alert);
                    TextView titleTextView = dialog.findViewById(R.id.titleTextView);
                    titleTextView.setText("Course Purchased");

                    TextView messageTextView = dialog.findViewById(R.id.messageTextView);
                    messageTextView.setText("इस कोर्स को देखने के लिए My Courses पे क्लिक करे।  ");
                    dialog.findViewById(R.id.okButton).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            // OK relaunches DashboardActivity with CLEAR_TOP and CLEAR_TASK and
                            // finishes this instance, so a fresh home screen replaces this one.
                            Intent intent = new Intent(context, DashboardActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                            finish();
                        }
                    });
                    dialog.show();
                }
            } else {
                Util.alertDialog(context, "Payment Failed", "User canceled the payment process, please try again.");
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The carousel's timer thread ends with the screen.
        if (timer != null) {
            timer.cancel();
        }
    }

    private void exitDialog(){
        // The dialog cannot be cancelled, so only Yes or No closes it. Yes finishes this activity.
        new AlertDialog.Builder(this)
                .setTitle("Alert")
                .setMessage("Do you want to exit app?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which){
                        finish();
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create()
                .show();
    }
    @Override
    public void onBackPressed() {
        // Only an instance whose simple name is DashboardActivity asks before exiting. A subclass
        // has a different simple name and gets the default back handling.
        if(this.getClass().getSimpleName().equalsIgnoreCase("DashboardActivity"))
            exitDialog();
        else
            super.onBackPressed();
    }

}
