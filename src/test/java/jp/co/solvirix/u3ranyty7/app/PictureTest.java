/*
 * Covers the picture side of MainActivity: snapshots of the live stream, photos picked from the
 * gallery, the side-by-side compare screen, stream size changes, and the grid and cross overlays.
 * Native graphics mode gives real bitmaps, so saved JPEGs can be decoded and overlay pixels read.
 * Gallery picks go through returnFromGallery, which replays the stop and restart the activity goes
 * through while the picker is in front.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.solvirix.u3ranyty7.R;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PictureTest extends AppTestBase {
    @Test
    public void shutterSavesTheNewestFrameAndTheNextPressResumes() throws Exception {
        // Waits for a frame so the shutter has one to save.
        nextFrame(activity.getMsView());
        click(R.id.shutterButton);
        File[] files = album();
        assertEquals(1, files.length);
        // Names are eight digits, an underscore, six digits and .jpg.
        assertTrue(files[0].getName().matches("\\d{8}_\\d{6}\\.jpg"));
        Bitmap saved = BitmapFactory.decodeFile(files[0].getPath());
        assertEquals(640, saved.getWidth());
        // The saved picture keeps the stream's 640x480 size.
        assertEquals(480, saved.getHeight());
        // The file is also registered with the media store under its path.
        assertEquals(files[0].getPath(), shadowOf(activity.getContentResolver()).getInsertStatements().get(0)
                .getContentValues().getAsString(MediaStore.Images.Media.DATA));
        assertTrue(shadowOf(activity.getSoundPool()).wasResourcePlayed(R.raw.shutter));
        // After a shot, the view freezes on the stop frame.
        assertEquals(View.VISIBLE, activity.stopModeFrame.getVisibility());

        click(R.id.shutterButton);
        // The second press clears the push flag and goes back to live frames.
        assertFalse(MainActivity.cameraPushFlag);
        assertEquals(View.INVISIBLE, activity.stopModeFrame.getVisibility());
        assertNotNull(nextFrame(activity.getMsView()));
    }

    @Test
    public void aSnapshotThatCannotBeWrittenKeepsTheLiveView() throws Exception {
        // A plain file named 3R takes the album's place, so the directory cannot be created and
        // the save fails; album() then reads as empty.
        new File(Environment.getExternalStorageDirectory(), "3R").createNewFile();
        nextFrame(activity.getMsView());
        click(R.id.shutterButton);
        // The failed save leaves the stream running instead of freezing it.
        assertFalse(MainActivity.cameraPushFlag);
        assertEquals(View.INVISIBLE, activity.stopModeFrame.getVisibility());
        assertNotNull(nextFrame(activity.getMsView()));
    }

    @Test
    public void withoutStoragePermissionTheShutterSavesNothing() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // checkPermission reads the denied state again before the shutter is pressed.
        activity.checkPermission();
        nextFrame(activity.getMsView());
        click(R.id.shutterButton);
        assertEquals("ストレージへのアクセス権限を得られませんでした。", ShadowToast.getTextOfLatestToast());
        assertEquals(0, album().length);
    }

    private Uri photo() throws Exception {
        File file = new File(activity.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 400x300 JPEG at quality 90 in the cache directory, handed over as a file Uri.
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void cameraRollShowsThePickedPhotoAndHidesItOnTheNextPress() throws Exception {
        click(R.id.cameraRollToggleButton);
        // The picker answers with the photo's Uri.
        returnFromGallery(Activity.RESULT_OK, new Intent().setData(photo()));
        assertEquals(View.VISIBLE, activity.photoView.getVisibility());
        assertNotNull(activity.photoView.getDrawable());

        click(R.id.cameraRollToggleButton);
        assertEquals(View.INVISIBLE, activity.photoView.getVisibility());
        // Hiding the photo also ends measuring.
        assertEquals(MeasuringType.none, activity.canvasView.measuringType);

        click(R.id.cameraRollToggleButton);
        // A cancelled pick releases the toggle and enables the shutter again.
        returnFromGallery(Activity.RESULT_CANCELED, null);
        assertFalse(activity.cameraRollToggleButton.isActivated());
        assertTrue(activity.shutterButton.isEnabled());
    }

    @Test
    public void compareScreenShowsTheSecondStreamBesideAPhoto() throws Exception {
        click(R.id.doubleScreenToggleButton);
        // The compare screen takes the place of the main layout.
        assertEquals(View.INVISIBLE, activity.backLinearLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.doubleScreenFrameLayout.getVisibility());
        // The second stream view starts delivering frames.
        assertNotNull(nextFrame(activity.getMsDoubleView()));

        click(R.id.overCameraRollToggleButton);
        returnFromGallery(Activity.RESULT_OK, new Intent().setData(photo()));
        // The photo appears beside the stream while the second view keeps streaming.
        assertNotNull(((android.widget.ImageView) activity.findViewById(R.id.doublePhotoView)).getDrawable());
        assertNotNull(nextFrame(activity.getMsDoubleView()));

        click(R.id.overDoubleScreenToggleButton);
        assertEquals(View.VISIBLE, activity.backLinearLayout.getVisibility());
        assertEquals(View.INVISIBLE, activity.doubleScreenFrameLayout.getVisibility());
        // Leaving compare mode brings back the main stream.
        assertNotNull(nextFrame(activity.getMsView()));
    }

    @Test
    public void useThisSendsTheChosenSizeAndTheStreamComesAtIt() throws Exception {
        click(R.id.menuToggleButton);
        // 600 ms of main-looper time lets the slide animation reach its end position.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(activity.getResources().getDimensionPixelSize(R.dimen.slide_menu_width), activity.menuModeView.getTranslationX(), 0f);

        click(R.id.size1Button);
        assertTrue(activity.size1Button.isActivated());
        assertFalse(activity.size2Button.isActivated());
        // Size button 1 stores resolution 5.
        assertEquals(5, activity.resolution);

        // The stream comes back 320 wide and 240 high.
        assertEquals(240, useThisAndWaitForWidth(320).getHeight());
        click(R.id.size3Button);
        // Size 3 gives 1280 by 960.
        assertEquals(960, useThisAndWaitForWidth(1280).getHeight());
    }

    private Bitmap useThisAndWaitForWidth(int width) throws Exception {
        click(R.id.useThisButton);
        Bitmap frame = null;
        // Up to 20 frames are read, because frames at the old size can still arrive just after the
        // button press.
        for (int i = 0; i < 20 && (frame == null || frame.getWidth() != width); i++) frame = nextFrame(activity.getMsView());
        assertEquals(width, frame.getWidth());
        // Waits for the progress task to finish so the next size change starts from an idle state.
        waitFor(() -> activity.getUseThisProgressDialog().getStatus() == AsyncTask.Status.FINISHED);
        return frame;
    }

    @Test
    public void gridAndCrossAreShownOverThePicture() {
        click(R.id.measureToggleButton);
        click(R.id.gridToggleButton);
        click(R.id.crossToggleButton);
        assertTrue(activity.gridToggleBtn.isActivated());
        assertEquals(View.VISIBLE, activity.gridView.getVisibility());
        assertEquals(View.VISIBLE, activity.crossView.getVisibility());
        int w = activity.gridView.getWidth(), h = activity.gridView.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.gridView.draw(new Canvas(bitmap));
        // The pixel at one eighth of the width near the top is expected to lie on a grid line, and
        // the one at (w/16, h/12) between lines.
        assertNotEquals(Color.TRANSPARENT, bitmap.getPixel((int) (w / 8f), 3));
        assertEquals(Color.TRANSPARENT, bitmap.getPixel(w / 16, h / 12));
        // The cross is drawn onto the same bitmap; its vertical through the centre is green at the
        // top.
        activity.crossView.draw(new Canvas(bitmap));
        assertEquals(Color.GREEN, bitmap.getPixel(w / 2, 3));

        click(R.id.gridToggleButton);
        assertEquals(View.INVISIBLE, activity.gridView.getVisibility());
    }
}
