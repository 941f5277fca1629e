package scope;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.daltara.acquisitonstream.FTPServerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Arrays;

import jp.co.solvirix.u3ranyty7.MStreamView3R;
import jp.co.solvirix.u3ranyty7.app.MainActivity;

/**
 * Stand-in for the Android host: starts the app under Robolectric as Android would (MainActivity
 * created and resumed, the storage permission granted, the FTP service it asks for started)
 * against the scope stand-in, prints what the screen shows, and keeps running for
 * -Dapp.seconds (default 5), printing each picture saved to the album, e.g. after an FTP login
 * on port 2121. Start: mvn -B test -Dtest=AppHost -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public class AppHost {
    @Test
    public void run() throws Exception {
        ScopeStandIn scope = ScopeStandIn.start(0);
        System.setProperty("device.address", scope.getAddress());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Robolectric only records the service intent that MainActivity starts, so the service is
        // built from that intent and started here by hand.
        Robolectric.buildService(FTPServerService.class, shadowOf(activity).getNextStartedService()).create().startCommand(0, 1);
        System.out.println("Scope stand-in at " + scope.getAddress() + "; FTP receiver on port " + FTPServerService.PORT);

        System.out.println("Buttons on screen:");
        print(activity.getWindow().getDecorView());
        MStreamView3R msView = activity.getMsView();
        msView.getLastFrameByBMP();
        for (int i = 0; i < 100 && msView.getSavedBmp() == null; i++) idle(50);
        Bitmap frame = msView.getSavedBmp();
        System.out.println("Live view: " + (frame == null ? "no frame" : "frame " + frame.getWidth() + "x" + frame.getHeight()));

        File album = new File(Environment.getExternalStorageDirectory(), "3R");
        int saved = 0;
        for (long end = System.currentTimeMillis() + Long.getLong("app.seconds", 5) * 1000; System.currentTimeMillis() < end; ) {
            idle(100);
            File[] files = album.listFiles();
            if (files != null && files.length > saved) {
                Arrays.sort(files);
                System.out.println("Saved to the album: " + files[files.length - 1].getName());
                saved = files.length;
            }
        }
        scope.stop();
    }

    /**
     * The main looper runs queued messages only when this is called, after each sleep, so posted
     * UI work and broadcasts wait up to 50 or 100 ms; on Android it runs them as they come.
     */
    private static void idle(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(View view) {
        if (view instanceof ImageButton && view.getGlobalVisibleRect(new Rect())) {
            String name = view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + name + (view.isEnabled() ? "" : " (disabled)"));
        } else if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
