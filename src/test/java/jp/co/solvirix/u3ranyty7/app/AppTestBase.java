/*
 * Base class for the app's Robolectric tests. Each test gets a fresh ScopeStandIn and a
 * MainActivity driven through create, start and resume, and the helpers feed that activity clicks,
 * canvas touches and lifecycle steps. Helpers that change UI state run the main looper afterwards,
 * so work the activity posts is done before the next assertion. The scope starts before the
 * activity is built and stops after it is destroyed, so the activity's whole lifetime falls within
 * the scope's.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.solvirix.u3ranyty7.MStreamView3R;
import jp.co.solvirix.u3ranyty7.R;

import scope.ScopeStandIn;

/** Starts the scope stand-in and MainActivity as Android would, with storage permission. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w800dp-h480dp-land")
public abstract class AppTestBase {
    protected ScopeStandIn scope;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void launch() throws Exception {
        scope = ScopeStandIn.start(0);
        // Set before the activity is built, so anything read during setup already points at this
        // scope.
        System.setProperty("device.address", scope.getAddress());
        // A static field keeps its value between tests that share a class loader, so the flag is
        // reset before each launch.
        MainActivity.cameraPushFlag = false;
        // Granted before setup, so a permission check during launch finds storage access.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void finish() {
        // The activity is taken down first, while the scope is still running.
        controller.pause().stop().destroy();
        scope.stop();
    }

    /** Runs the main looper until the condition holds, at most 10 s. */
    protected void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms bound the wait to about 10 s. The looper runs each round so results
        // posted from other threads reach the main thread. A timeout throws nothing, so callers
        // must assert the condition themselves.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One last run, so work posted after the condition turned true is also done.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are both now, and meta state is 0. The looper is not run here,
        // so callers follow up with draw or click.
        activity.canvasView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
    }

    /** A tap on the canvas, then the redraw that follows it, as the screen shows it. */
    protected ShadowCanvas tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        return draw();
    }

    protected ShadowCanvas draw() {
        // The bitmap is the same size as the configured 800 by 480 landscape screen, so tap
        // coordinates in tests match drawing coordinates.
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888));
        activity.canvasView.draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        // The shadow keeps a history of drawText, drawLine and drawCircle calls, which tests read
        // back in drawing order.
        return Shadow.extract(canvas);
    }

    protected static List<String> texts(ShadowCanvas canvas) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < canvas.getTextHistoryCount(); i++) texts.add(canvas.getDrawnTextEvent(i).text);
        return texts;
    }

    /** The shown dialog of that class. */
    protected <T extends DialogFragment> T dialog(Class<T> type) {
        // Idles first, so a dialog committed by the last action is already in the fragment
        // manager; the first fragment of that type is returned.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
        }
        throw new AssertionError(type.getSimpleName() + " is not shown");
    }

    protected void clickIn(DialogFragment dialog, int id) {
        dialog.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void measureLine(float x1, float y1, float x2, float y2) {
        click(R.id.measureToggleButton);
        click(R.id.lineModeButton);
        tap(x1, y1);
        tap(x2, y2);
        // The third tap places the length label; MeasureTest later finds it at x 600.
        tap(600, 400);
    }

    /** Waits for the next frame of that stream view and returns it, or null. */
    protected Bitmap nextFrame(MStreamView3R view) throws InterruptedException {
        view.getLastFrameByBMP();
        // If no bitmap is saved within waitFor's 10 s, getSavedBmp's value at that point is
        // returned.
        waitFor(() -> view.getSavedBmp() != null);
        return view.getSavedBmp();
    }

    /** The gallery that the app opened returns, with the activity stopped and restarted around it. */
    protected void returnFromGallery(int resultCode, Intent data) {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Fails the test unless the intent the app last started for a result is a document picker.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, request.getAction());
        // The result is delivered between restart and resume, the order Android uses when an
        // activity comes back from another one.
        controller.pause().stop().restart();
        shadowOf(activity).receiveResult(request, resultCode, data);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected File[] album() {
        File[] files = new File(Environment.getExternalStorageDirectory(), "3R").listFiles();
        // listFiles gives null when the directory is missing or 3R is a plain file; both cases
        // count as an empty album.
        return files == null ? new File[0] : files;
    }
}
