/*
 * Robolectric tests of the course screens: which rows and prices the all, top and own course lists
 * show, whether buy is offered, and what the playlist of a course holds. Each test signs in first,
 * because the lists depend on who owns what. User 1 owns the mathematics course, and user 2 owns
 * none. A playlist is reached by clicking a row's button and building the screen from the intent
 * it started, so the extras the list passes on are exercised too.
 */
package co.fenmetra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.adapter.AllCoursesAdapter;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class CourseListTest extends ServerHarness {

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The not-found layout is waited for first, so the text is read only after the screen has
     * handled the answer.
     */
    private static String notFoundMessage(MenuActivity activity) {
        waitFor(() -> activity.findViewById(R.id.resultNotFoundLinearLayout).isShown());
        return text(activity.getWindow().getDecorView(), R.id.resultNotFoundTextView);
    }

    /** Opens the playlist of the list's row as its playlist button does. */
    private static PlayListActivity playList(MenuActivity list, View row) {
        row.findViewById(R.id.playListButton).performClick();
        // getNextStartedActivity removes the intent from Robolectric's queue, so each playlist
        // click is consumed once.
        Intent intent = shadowOf(list).getNextStartedActivity();
        // Building the playlist from that very intent means it gets exactly the extras the row put
        // in.
        return Robolectric.buildActivity(PlayListActivity.class, intent).setup().get();
    }

    @Test
    public void allCoursesOffersBuyOnlyOnCoursesNotOwned() {
        // Row 0 is a course user 1 owns, so its buy button is gone. Row 1 is not owned and keeps
        // buy visible. The amount is the price after the rupee sign and a space.
        signInAs("1", "Asha Verma");
        AllCoursesActivity activity = start(AllCoursesActivity.class);
        RecyclerView list = activity.findViewById(R.id.allCoursesRecyclerView);
        View owned = row(list, 0);
        assertEquals("Class 10 Mathematics", text(owned, R.id.courseName));
        assertEquals("\u20b9 499", text(owned, R.id.courseAmount));
        assertEquals(View.GONE, owned.findViewById(R.id.buyButton).getVisibility());
        View notOwned = row(list, 1);
        assertEquals("Class 10 Science", text(notOwned, R.id.courseName));
        assertEquals(View.VISIBLE, notOwned.findViewById(R.id.buyButton).getVisibility());
        assertEquals(2, list.getAdapter().getItemCount());
    }

    @Test
    public void aRowReusedForACourseWithoutPictureShowsNone() throws Exception {
        // The first course has a picture and the second has a JSON null courseImg. The test
        // expects no picture left after one row shows position 0 and is then reused for position
        // 1.
        JSONArray courses = new JSONArray("[{id: 1, courseName: A, coursePrice: 1, courseImg: maths.png, assignedId: null},"
                + " {id: 2, courseName: B, coursePrice: 1, courseImg: null, assignedId: null}]");
        assertNull(imageAfterReuse(new AllCoursesAdapter(RuntimeEnvironment.getApplication(), courses, "allCourse"), 0, 1));
    }

    @Test
    public void myCoursesListsTheOwnedOneOrTheServersMessage() {
        signInAs("1", "Asha Verma");
        MyCoursesActivity activity = start(MyCoursesActivity.class);
        RecyclerView list = activity.findViewById(R.id.myCoursesRecyclerView);
        assertEquals("Class 10 Mathematics", text(row(list, 0), R.id.courseName));
        assertEquals(1, list.getAdapter().getItemCount());

        // Switching to user 2, who owns nothing, turns the same screen into the server's message
        // instead of a list.
        signInAs("2", "Ravi Kumar");
        assertEquals("You have not purchased any course yet", notFoundMessage(start(MyCoursesActivity.class)));
    }

    @Test
    public void topCoursesShowsTheListUnderItsTitle() {
        signInAs("1", "Asha Verma");
        TopCoursesActivity activity = start(TopCoursesActivity.class);
        assertEquals("Top Courses", text(activity.getWindow().getDecorView(), R.id.headerTitleTextView));
        // The top courses screen reuses the all-courses list id, so its row 1 is read from
        // allCoursesRecyclerView.
        assertEquals("Class 10 Science", text(row(activity.findViewById(R.id.allCoursesRecyclerView), 1), R.id.courseName));
    }

    @Test
    public void playListOfAnOwnedCourseShowsAllItsItems() {
        signInAs("1", "Asha Verma");
        MyCoursesActivity myCourses = start(MyCoursesActivity.class);
        PlayListActivity activity = playList(myCourses, row(myCourses.findViewById(R.id.myCoursesRecyclerView), 0));
        RecyclerView videos = activity.findViewById(R.id.playListVideoRecyclerView);
        RecyclerView pdfs = activity.findViewById(R.id.playListPdfRecyclerView);
        assertEquals("Linear Equations", text(row(videos, 0), R.id.videoName));
        assertEquals("Quadratic Equations", text(row(videos, 1), R.id.videoName));
        assertEquals("Algebra Notes", text(row(pdfs, 0), R.id.pdfNameTextView));
        assertEquals("Algebra Worksheet", text(row(pdfs, 1), R.id.pdfNameTextView));
    }

    @Test
    public void playListOfACourseNotOwnedShowsOnlyTheFreeItems() {
        signInAs("1", "Asha Verma");
        AllCoursesActivity allCourses = start(AllCoursesActivity.class);
        // Row 1 of all courses is the science course that user 1 does not own. Its playlist keeps
        // only its free video.
        PlayListActivity activity = playList(allCourses, row(allCourses.findViewById(R.id.allCoursesRecyclerView), 1));
        RecyclerView videos = activity.findViewById(R.id.playListVideoRecyclerView);
        assertEquals("Motion", text(row(videos, 0), R.id.videoName));
        assertEquals(1, videos.getAdapter().getItemCount());
        // Its only PDF is paid, so the server answers that none is found.
        assertEquals("No PDFs found", notFoundMessage(activity));
    }
}
