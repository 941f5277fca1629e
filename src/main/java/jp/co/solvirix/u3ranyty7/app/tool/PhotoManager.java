/*
 * Captures still images from the stream and opens or closes the photo gallery through the system
 * picker. snap is a two-press cycle kept by the static MainActivity.cameraPushFlag. The first
 * press grabs the latest frame, draws the visible grid and cross overlays onto it, saves it to the
 * album and freezes the stream; the next press restarts the stream and re-enables the controls.
 * openPhoto and showGallery start a picker activity whose result returns to MainActivity under the
 * getRequestChooser request code.
 */
package jp.co.solvirix.u3ranyty7.app.tool;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import java.io.IOException;

import jp.co.solvirix.u3ranyty7.CrossView;
import jp.co.solvirix.u3ranyty7.GridView;
import jp.co.solvirix.u3ranyty7.MStreamView3R;
import jp.co.solvirix.u3ranyty7.app.MainActivity;

public class PhotoManager {

    private MainActivity mainActivity;

    public PhotoManager(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void snap() {
        /* ストレージへの書き込み許可が取れなかったらエラーメッセージを出力して，処理を終了する。 */
        if (!mainActivity.isAllowed_write_external_storage()) {
            Toast.makeText(mainActivity,
                    "ストレージへのアクセス権限を得られませんでした。", Toast.LENGTH_SHORT)
                    .show();
            return;
        }

        // Locking on the activity stops two snap calls from interleaving the frame grab, the flag
        // check and the flag update.
        synchronized (mainActivity) {
            MStreamView3R msView = mainActivity.getMsView();
            /* ストリームが非表示なら処理を終了する。 */
            if (msView.getVisibility() == View.INVISIBLE)
                return;

            /* 静止画表示されていない（AcquisitionStreamビューが表示されている）場合 */
            if (!MainActivity.cameraPushFlag) {
                try {
                    /* 最新フレームを保存する */
                    msView.getLastFrameByBMP();
                    // bitmapが取得できるまで待機する
                    Bitmap bitmap = null;
                    // Polls up to 13 times with 33 ms sleeps, about 429 ms in all, because the
                    // frame requested above is picked up later through getSavedBmp; the sleeps
                    // block the calling thread.
                    for (int i = 0; i <= 12; i++) {
                        Thread.sleep(33);
                        bitmap = msView.getSavedBmp();
                        if (bitmap != null) {
                            break;
                        }
                    }
                    // If no frame arrived, it returns without pausing or setting the flag, so the
                    // stream keeps running and the next press tries again.
                    if (bitmap == null) {
                        Log.e("Error", "bitmap is null");
                        return;
                    }

                    /* 画像を固定する。 */
                    msView.pauseAcquisitionStream();

                    /* シャッター音を再生する。 */
                    mainActivity.getSoundPool().play(
                            mainActivity.getSoundID(),
                            1.0f,
                            1.0f,
                            0,
                            0,
                            1.0f);


                    /* 撮影画像にグリッドとクロスを合成し，静止画像とする */
                    int w = bitmap.getWidth();
                    // The output takes the frame's size; the overlays captured at view size are
                    // stretched to w by h without filtering so they line up with the frame.
                    int h = bitmap.getHeight();
                    // 最新フレームのARGB_8888形式のコピーを生成する
                    Bitmap copy = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                    // bitmapをcopyに上書きするcanvas
                    Canvas srcCanvas = new Canvas(copy);
                    // 最新フレームを画像に上書き
                    srcCanvas.drawBitmap(bitmap, 0, 0, null);
                    //Scale Grid
                    GridView gView = mainActivity.gridView;
                    // Only overlays visible on screen are burned in, the grid first and then the
                    // cross on top.
                    if (gView.getVisibility() == View.VISIBLE) {
                        Bitmap gridBitmap = mainActivity.getViewCapture(gView);
                        gridBitmap = Bitmap.createScaledBitmap(gridBitmap, w, h, false);
                        srcCanvas.drawBitmap(gridBitmap, 0, 0, null);
                    }
                    //Cross Scope
                    CrossView cView = mainActivity.crossView;
                    if (cView.getVisibility() == View.VISIBLE) {
                        Bitmap crossBitmap = mainActivity.getViewCapture(cView);
                        crossBitmap = Bitmap.createScaledBitmap(crossBitmap, w, h, false);
                        srcCanvas.drawBitmap(crossBitmap, 0, 0, null);
                    }
                    // 合成したビットマップをアルバムに保存する。保存できなければ下のcatchへ。
                    if (!mainActivity.saveToAlbum(copy)) throw new IOException("not saved");

                    // Set only after the save succeeded, so the next press takes the resume branch.
                    MainActivity.cameraPushFlag = true;

                    // Swaps the play frame for the stop frame while the still is shown.
                    mainActivity.hidePlayFrame();
                    mainActivity.showStopFrame();
                    // シャッターボタンの使用を不可能にする
                    mainActivity.setEnableFalseShutter();
                } catch (Exception e) {
                    // Any failure, including an InterruptedException from the sleep or a failed
                    // save, restarts the stream; cameraPushFlag stays false, so the next press
                    // captures again.
                    Log.i("exception", String.valueOf(e.getMessage()));
                    msView.startAcquisitionStream();
                }
            } else {
                /* ストリーミングを再開する */
                msView.startAcquisitionStream();
                // Clearing the flag makes the next press capture again.
                MainActivity.cameraPushFlag = false;
                mainActivity.hideStopFrame();
                mainActivity.showPlayFrame();

                // シャッターボタンの使用を許可する
                mainActivity.setEnableTrue();
            }
        }
    }

    /**
     * activatedToggle runs first, and the stream is paused whichever way the toggle ends up.
     */
    public void openPhoto() {
        mainActivity.activatedToggle(mainActivity.cameraRollToggleButton);
        /* MStreamView3Rを止める */
        mainActivity.getMsView().pauseAcquisitionStream();
        mainActivity.setDouble(false);

        /* cameraRollToggleButton が押されている場合の処理 */
        if (mainActivity.cameraRollToggleButton.isActivated()) {
            // Disables and dims exactly these four buttons, using getAlphaFromBool(false) for the
            // dimmed alpha.
            mainActivity.doubleScreenToggleButton.setEnabled(false);
            mainActivity.menuToggleButton.setEnabled(false);
            mainActivity.shutterButton.setEnabled(false);
            mainActivity.calibrationToggleButton.setEnabled(false);
            mainActivity.doubleScreenToggleButton.setAlpha(mainActivity.getAlphaFromBool(false));
            mainActivity.menuToggleButton.setAlpha(mainActivity.getAlphaFromBool(false));
            mainActivity.shutterButton.setAlpha(mainActivity.getAlphaFromBool(false));
            mainActivity.calibrationToggleButton.setAlpha(mainActivity.getAlphaFromBool(false));
            showGallery();
        } else {
            hideGallery();
            mainActivity.setEnableTrue();
        }
    }

    public void showGallery() {
        /* ギャラリからの画像表示処理 */
        // 写真を選択する
        Intent intent;
        // ACTION_OPEN_DOCUMENT exists only from API 19, so older devices use ACTION_GET_CONTENT
        // for any image type; newer ones get the document picker limited to openable JPEG files.
        if (Build.VERSION.SDK_INT < 19) {
            intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
        } else {
            intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("image/jpeg"); // Filter to show only JPEG images.
        }
        // The picked image comes back through MainActivity's onActivityResult with this request
        // code.
        mainActivity.startActivityForResult(intent, MainActivity.getRequestChooser());
    }

    public void hideGallery() {
        // photoViewを非表示にする
        mainActivity.photoView.setVisibility(View.INVISIBLE);
        // Also calls measureModeAllClear, the same clearing MeasuringTool uses when it ends a
        // measurement.
        mainActivity.measureModeAllClear();
    }
}
