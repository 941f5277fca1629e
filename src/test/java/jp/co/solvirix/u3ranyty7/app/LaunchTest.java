/*
 * Checks that launch builds the full layout, starts FTPServerService and begins showing 640x480
 * frames from the scope. It also checks that frames stop while the activity is paused and come
 * back after a restart.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;

import com.daltara.acquisitonstream.FTPServerService;

import org.junit.Test;

import jp.co.solvirix.u3ranyty7.R;

public class LaunchTest extends AppTestBase {
    @Test
    public void launchShowsTheScopeStream() throws Exception {
        int[] ids = {R.id.backLinearLayout, R.id.measureScrollView, R.id.menuScrollView, R.id.centerFrameLayout,
                R.id.doubleScreenFrameLayout, R.id.stopFrame, R.id.playFrame, R.id.MSView, R.id.MSDoubleView,
                R.id.canvasView, R.id.photoView, R.id.doublePhotoView, R.id.crossView, R.id.gridView};
        for (int id : ids) assertNotNull(activity.findViewById(id));
        assertSame(activity, MainActivity.getInstance());
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(FTPServerService.class.getName(), started.getComponent().getClassName());

        Bitmap frame = nextFrame(activity.getMsView());
        assertEquals(640, frame.getWidth());
        assertEquals(480, frame.getHeight());
        assertEquals(View.VISIBLE, activity.playModeFrame.getVisibility());

        // While paused, a requested frame is still missing after 500 ms.
        controller.pause();
        activity.getMsView().getLastFrameByBMP();
        Thread.sleep(500);
        assertNull(activity.getMsView().getSavedBmp());
        // Going through stop and restart before resume is the path Android takes when an activity
        // comes back from the background.
        controller.stop().restart().resume();
        assertNotNull(nextFrame(activity.getMsView()));
    }
}
