/*
 * Header-only counterpart to MenuActivity. It reuses the same activity_menu layout but hides the
 * menu container, so pages get the header and content frame, and it wires no drawer or back button
 * handlers.
 */
package co.fenmetra;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class NoMenuActivity extends BaseActivity {

    FrameLayout mainLayout;
    ImageView headerLogoImageView;
    TextView headerTitleTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        mainLayout = findViewById(R.id.content_frame);
        RelativeLayout menuRelativeLayout = findViewById(R.id.menuRelativeLayout);
        // Hidden with GONE, so the container takes no space in the header.
        menuRelativeLayout.setVisibility(View.GONE);
        headerTitleTextView = findViewById(R.id.headerTitleTextView);
        headerLogoImageView = findViewById(R.id.headerLogoImageView);
    }

    public void setFrameView(View view) {
        mainLayout.removeAllViews();
        mainLayout.addView(view);
    }

    public void setFrameView(int layout) {
        // Same content swap as MenuActivity: inflate against the frame so its layout params apply,
        // then replace the frame's only child.
        View view = getLayoutInflater().inflate(layout, mainLayout, false);
        mainLayout.removeAllViews();
        mainLayout.addView(view);
    }

    public void setTitle(String title){
        if(title != null && !title.isEmpty()){
            headerLogoImageView.setVisibility(View.INVISIBLE);
            headerTitleTextView.setVisibility(View.VISIBLE);
            headerTitleTextView.setText(title);
        }
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }
}
