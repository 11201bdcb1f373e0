package co.fenmetra;

import android.os.Bundle;

/**
 * The server has no list of its own for top courses: this is the all-courses list under its own
 * title, buying included.
 */
public class TopCoursesActivity extends AllCoursesActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Top Courses");
    }
}
