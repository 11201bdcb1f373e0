package co.fenmetra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import co.fenmetra.service.DownloadTask;
import co.fenmetra.service.UserFunction;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Robolectric tests of the free PDF list for user 2: the rows shown, viewing a PDF in the web view
 * screen, and downloading with and without storage permissions. The expected file lives in the
 * app's external files directory under Career Classes and is named after the row's title plus
 * .pdf. A successful download must copy the server's bytes, post a notification, and make a tap on
 * it open the file through a content URI.
 */
public class FreePdfActivityTest extends ServerHarness {
    FreePdfActivity activity;
    File saved;

    @Before
    public void openList() {
        signInAs("2", "Ravi Kumar");
        activity = start(FreePdfActivity.class);
        // The path is fixed before any click, so each test can check whether the download wrote
        // it.
        saved = new File(activity.getExternalFilesDir("Career Classes"), "Sample Paper.pdf");
    }

    private View firstRow() {
        return row(activity.findViewById(R.id.freePdfRecyclerView), 0);
    }

    @Test
    public void listShowsThePdfsAndViewLoadsTheFile() {
        assertEquals("Sample Paper", ((TextView) firstRow().findViewById(R.id.pdfNameTextView)).getText().toString());
        assertEquals(2, ((androidx.recyclerview.widget.RecyclerView) activity.findViewById(R.id.freePdfRecyclerView)).getAdapter().getItemCount());
        firstRow().findViewById(R.id.viewPdfRelativeLayout).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        WebView webView = Robolectric.buildActivity(ViewPdfWebViewActivity.class, intent).setup().get().findViewById(R.id.viewPdfWebView);
        // The web view loads PDF_HOST joined to the file name on the server, not the local copy.
        assertEquals(UserFunction.PDF_HOST + "sample-paper.pdf", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadWithoutPermissionsAsksForBothAndSavesNothing() {
        firstRow().findViewById(R.id.downloadPdfRelativeLayout).performClick();
        // Without grants, the click must ask for both storage permissions in one request, and no
        // file may be written yet.
        assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved.exists());
    }

    @Test
    public void downloadSavesTheFileAndPostsANotificationThatOpensIt() throws Exception {
        // Granting both permissions up front lets the click go straight to the download.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        firstRow().findViewById(R.id.downloadPdfRelativeLayout).performClick();
        waitFor(() -> "Downloaded Successfully.".equals(ShadowToast.getTextOfLatestToast()));
        // The saved bytes must match the file under stubs byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/adminImage/pdfFile/sample-paper.pdf").toPath()), Files.readAllBytes(saved.toPath()));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 is the one the download is expected to post.
        Notification notification = shadowOf(manager).getNotification(0);
        assertTrue(notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("Career Classes"));
        Intent chooser = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's intent is a chooser wrapping a view intent. Its data is the content
        // URI, with the space in the name encoded as %20.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content://co.fenmetra.provider/career_classes/Sample%20Paper.pdf", view.getData().toString());
    }

    @Test
    public void aFileTheServerDoesNotHaveFailsToDownload() {
        // The constructor alone starts the download here. A name the server does not have must end
        // in the failure toast.
        new DownloadTask(activity, UserFunction.PDF_HOST + "no-such-file.pdf", "Missing.pdf");
        waitFor(() -> "Download Failed!".equals(ShadowToast.getTextOfLatestToast()));
    }
}
