/*
 * Base screen for pages with a menu. It sets a shared layout with a header and a right-side
 * navigation drawer, and subclasses put their own content into the content frame. A subclass calls
 * super.onCreate first, then setFrameView, and optionally setTitle and showBackButton, because
 * those methods use views found here. The drawer lists one row per IActiivty.getMenus() entry and
 * launches the matching action, and Back closes an open drawer before leaving the screen.
 */
package co.fenmetra;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import co.fenmetra.menu.IActiivty;
import co.fenmetra.util.AppManager;
import co.fenmetra.util.ObjectUtil;
import co.fenmetra.util.Util;

import com.google.android.material.navigation.NavigationView;

public class MenuActivity extends BaseActivity {

    FrameLayout mainLayout;
    ImageView headerBackButton, headerLogoImageView;
    TextView headerTitleTextView;
    DrawerLayout mDrawerLayout;
    LinearLayout menusLinearLayout;
    LinearLayout logoutButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        mainLayout = findViewById(R.id.content_frame);
        mDrawerLayout = findViewById(R.id.drawer_layout);
        ImageView headerMenuButton = findViewById(R.id.headerMenuButton);
        headerBackButton = findViewById(R.id.headerBackButton);
        headerTitleTextView = findViewById(R.id.headerTitleTextView);
        headerLogoImageView = findViewById(R.id.headerLogoImageView);

        headerMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is attached at Gravity.RIGHT, so each open, close and check uses that
                // side.
                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                } else {
                    mDrawerLayout.openDrawer(Gravity.RIGHT);
                }
            }
        });

        headerBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routes through onBackPressed, so the header arrow also closes an open drawer
                // before leaving.
                onBackPressed();
            }
        });

        NavigationView navigationView = findViewById(R.id.nav_view);

        TextView nav_profileName = navigationView.findViewById(R.id.nav_profileName);
        // Falls back to "Guest User" when ObjectUtil.notNull rejects the stored profile name.
        nav_profileName.setText(ObjectUtil.notNull(AppManager.getInstance(context).getProfileName()) ? AppManager.getInstance(context).getProfileName() : "Guest User");

        logoutButton = navigationView.findViewById(R.id.logoutButton);

        logoutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When offline, the tap does nothing and the user stays signed in.
                Intent intent = new Intent(context, LoginActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                if (Util.isInternetConnected(context)) {
                    // Only the login flag is cleared; the stored user id and profile values stay
                    // in AppManager until a later login overwrites them. The intent's flags clear
                    // the back stack, so Back from login cannot reach a menu page.
                    AppManager.getInstance(context).setLoginStatus(false);
                    startActivity(intent);
                    finish();
                }
            }
        });

        menusLinearLayout = navigationView.findViewById(R.id.menusLinearLayout);
        createMenu();
    }

    public void setFrameView(View view) {
        mainLayout.removeAllViews();
        mainLayout.addView(view);
    }

    public void setFrameView(int layout) {
        // Inflating against mainLayout with attachToRoot false lets the root take FrameLayout
        // layout params; the old content is then removed before the new view is added.
        View view = getLayoutInflater().inflate(layout, mainLayout, false);
        mainLayout.removeAllViews();
        mainLayout.addView(view);
    }

    public void setTitle(String title){
        // A null or empty title keeps the logo. Otherwise the logo is made INVISIBLE, which keeps
        // its space in the header, and the title text is shown.
        if(title != null && !title.isEmpty()){
            headerLogoImageView.setVisibility(View.INVISIBLE);
            headerTitleTextView.setVisibility(View.VISIBLE);
            headerTitleTextView.setText(title);
        }
    }

    public void showBackButton(){
        // Only shows the arrow; there is no matching hide, so it stays visible for the life of the
        // screen.
        headerBackButton.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    private void createMenu(){
        // Cleared first so that calling this again does not duplicate rows.
        menusLinearLayout.removeAllViews();

        for(final IActiivty item: IActiivty.getMenus()) {
            View view = getLayoutInflater().inflate(R.layout.item_header_menu, null, false);

            ImageView iconImageView = view.findViewById(R.id.iconImageView);
            TextView titleTextView = view.findViewById(R.id.titleTextView);

            iconImageView.setImageResource(item.getIcon());
            titleTextView.setText(item.getTitle());

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Rows are told apart by their title text: two titles get built-in actions,
                    // and any other entry is opened as an activity by its class path.
                    if(item.getTitle().equals("Share App")){
                        Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Let me recommend you this application\n\n" +  getResources().getString(R.string.application_url));

                        // In each branch, nothing happens when offline and the drawer stays open;
                        // when online, the drawer is closed before the new screen appears.
                        if (Util.isInternetConnected(context)) {
                            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                            }
                            startActivity(Intent.createChooser(sharingIntent, "Choose one"));
                        }
                    }else  if(item.getTitle().equals("Join Telegram Group")){
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://t.me/joinchat/INVITE_CODE"));
                        if (Util.isInternetConnected(context)) {
                            if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                mDrawerLayout.closeDrawer(Gravity.RIGHT);
                            }
                            startActivity(intent);
                        }
                    }else{
                        try {
                            // Class.forName resolves the entry's class path at tap time; an
                            // unknown path only logs the stack trace.
                            Class menuClass = Class.forName(item.getClassPath());
                            Intent intent = new Intent(context, menuClass);
                            // CLEAR_TOP brings an instance already on the back stack to the front
                            // and finishes the screens above it, instead of stacking a second
                            // copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            if (Util.isInternetConnected(context)) {
                                if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
                                    mDrawerLayout.closeDrawer(Gravity.RIGHT);
                                }
                                startActivity(intent);
                            }
                        } catch (ClassNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            menusLinearLayout.addView(view);
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer and leaves the screen only when the drawer is already
        // closed.
        if (mDrawerLayout.isDrawerOpen(Gravity.RIGHT)) {
            mDrawerLayout.closeDrawer(Gravity.RIGHT);
        } else {
            super.onBackPressed();
        }
    }
}
