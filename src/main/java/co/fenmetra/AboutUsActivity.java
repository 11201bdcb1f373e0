/*
 * Shows the about-us layout inside the frame inherited from MenuActivity, titled "About Us".
 */
package co.fenmetra;

import android.os.Bundle;

public class AboutUsActivity extends MenuActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFrameView(R.layout.activity_about_us);
        setTitle("About Us");
    }
}
