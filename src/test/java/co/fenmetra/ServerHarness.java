package co.fenmetra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.util.AppManager;

import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every test shares: the server stand-in, started once per JVM on a free port of 127.0.0.1
 * with both settings pointed at it, the manifest's providers set up as a device would, and a wait
 * that runs the main looper until an answer has arrived.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerHarness {
    static final String SEED_MOBILE = "9876543210", SEED_PASSWORD = "asha1234";

    /**
     * Starts the stand-in afresh for each test class, so that no class sees another's purchases
     * or new accounts. The port stays the same: the app reads the setting once per JVM.
     */
    @BeforeClass
    public static void startServer() throws Exception {
        // System properties outlive Robolectric's class loaders, so they hold the server's state.
        Process running = (Process) System.getProperties().get("co.fenmetra.server");
        if (running != null) {
            running.destroy();
            running.waitFor();
        }
        int port;
        if (System.getProperty("co.fenmetra.host") != null) {
            port = Integer.parseInt(System.getProperty("co.fenmetra.host").replaceAll(".*:", ""));
        } else {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
        }
        File log = File.createTempFile("server", ".log");
        log.deleteOnExit();
        final Process server = new ProcessBuilder("python3", "stubs/server.py", String.valueOf(port))
                .redirectErrorStream(true).redirectOutput(log).start();
        Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
        for (int i = 0; !new String(Files.readAllBytes(log.toPath())).contains("stand-in on"); i++) {
            if (i > 100 || !server.isAlive()) throw new IllegalStateException("the server stand-in did not start");
            Thread.sleep(100);
        }
        String address = "http://127.0.0.1:" + port;
        System.setProperty("co.fenmetra.host", address);
        System.setProperty("co.fenmetra.youtube", address);
        System.setProperty("co.fenmetra.serverLog", log.getPath());
        System.getProperties().put("co.fenmetra.server", server);
    }

    @Before
    public void setUpProviders() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // A device without Google Play services, whose advertising id Razorpay asks for.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    /** Runs the main looper (and its clock) until the condition holds, or fails after 10 s. */
    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** The row at position of a list once the server's answer has filled it. */
    static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Binds one holder to the row at withImage and then, as a list reusing it does, to the row at
     * withoutImage; returns what that holder shows once the first row's picture has arrived.
     */
    static <VH extends RecyclerView.ViewHolder> Drawable imageAfterReuse(RecyclerView.Adapter<VH> adapter, int withImage, int withoutImage) {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        VH reused = adapter.createViewHolder(parent, 0), other = adapter.createViewHolder(parent, 0);
        adapter.bindViewHolder(reused, withImage);
        adapter.bindViewHolder(other, withImage);
        adapter.bindViewHolder(reused, withoutImage);
        ImageView arrived = other.itemView.findViewById(R.id.imageView);
        // The placeholder is a plain BitmapDrawable, the picture that Picasso delivers a subclass.
        waitFor(() -> arrived.getDrawable() != null && arrived.getDrawable().getClass() != BitmapDrawable.class);
        return ((ImageView) reused.itemView.findViewById(R.id.imageView)).getDrawable();
    }

    /** What the stand-in has printed so far (OTPs, orders). */
    static String serverLog() throws Exception {
        return new String(Files.readAllBytes(new File(System.getProperty("co.fenmetra.serverLog")).toPath()));
    }

    /** The last OTP the stand-in "sent" to mobile, read from its output. */
    static String otpFor(String mobile) throws Exception {
        Matcher matcher = Pattern.compile("OTP for " + mobile + " \\(\\w+\\): (\\d{6})").matcher(serverLog());
        String otp = null;
        while (matcher.find()) {
            otp = matcher.group(1);
        }
        return otp;
    }

    /** Stores a session as sign-in does, for tests that start behind it. */
    static void signInAs(String userId, String name) {
        AppManager appManager = AppManager.getInstance(RuntimeEnvironment.getApplication());
        appManager.setLoginStatus(true);
        appManager.setUserId(userId);
        appManager.setProfileName(name);
        appManager.setProfileEmail(name.toLowerCase().replace(' ', '.') + "@example.com");
        appManager.setProfileMobile("9000000000");
    }

    static <T extends Activity> T start(Class<T> activity) {
        return Robolectric.buildActivity(activity).setup().get();
    }
}
