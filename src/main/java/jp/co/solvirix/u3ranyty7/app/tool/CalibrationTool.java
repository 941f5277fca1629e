/*
 * Drives the calibration toggle. It opens a list dialog of saved calibrations, reacts to that
 * list's close, delete, add and select callbacks, and converts pixel distances using the selected
 * calibration. The tool is the listener for both the list fragment and the add fragment, and its
 * callbacks change shared state on MainActivity such as the calibration toggle button, the enabled
 * controls and the canvas view. Choosing add pauses the stream and switches the canvas to
 * Calibration mode. showCalibrationAddDialog restarts the stream and opens the add fragment, whose
 * add button hands the new setting to the canvas view. calculateDistance depends on the canvas
 * view's calibrationSetting having an entry for its current choice.
 */
package jp.co.solvirix.u3ranyty7.app.tool;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

import jp.co.solvirix.u3ranyty7.CalibrationAdapter;
import jp.co.solvirix.u3ranyty7.CalibrationAddFragment;
import jp.co.solvirix.u3ranyty7.CalibrationListFragment;
import jp.co.solvirix.u3ranyty7.app.CanvasView;
import jp.co.solvirix.u3ranyty7.app.MainActivity;
import jp.co.solvirix.u3ranyty7.app.MeasuringType;

public class CalibrationTool implements CalibrationListFragment.CalibrationListCallbackListener, CalibrationAddFragment.CalibrationAddCallbackListener {
    private MainActivity mainActivity;
    /**
     * Cached from mainActivity at construction, so calculateDistance reads the canvas view present
     * then; the other methods go through mainActivity.canvasView on each call.
     */
    private CanvasView canvasView;

    public CalibrationTool(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
        canvasView = mainActivity.canvasView;
    }

    public void start() {
        ImageButton calibrationToggleBtn = mainActivity.calibrationToggleButton;
        // The activated state is read after activatedToggle runs, so the branch below follows the
        // state that call leaves.
        mainActivity.activatedToggle(calibrationToggleBtn);
        if (calibrationToggleBtn.isActivated()) {
            showCalibrationListDialog();
            mainActivity.setEnableFalseExceptFor(calibrationToggleBtn);
        }else {
        /* キャンバスと写真を非表示にして描画をクリアする。 */
            mainActivity.canvasView.setVisibility(View.INVISIBLE);
            mainActivity.photoView.setVisibility(View.INVISIBLE);
            mainActivity.setEnableTrue();
            mainActivity.canvasView.allClear();
            mainActivity.showPlayFrame();
        }
    }
    public void showCalibrationListDialog(){
        CalibrationListFragment calibrationListFragment = CalibrationListFragment.newInstance();
        calibrationListFragment.setCallbackListener(this);
        // This tag is the one the delete callback looks up to refresh the list's buttons, so both
        // strings must match.
        calibrationListFragment.show(mainActivity.getSupportFragmentManager(), "CalibrationListFragment");
    }

    @Override
    public void onCalibrationListCloseButtonClicked() {
        Log.i("onClicked", "close");
        // activatedToggle is called again here, mirroring the call in start that opened the list.
        mainActivity.activatedToggle(mainActivity.calibrationToggleButton);
        mainActivity.setEnableTrue();

    }

    @Override
    public void onCalibrationListDeleteButtonClicked(final CalibrationAdapter adapter, String calibrationName) {
        Log.i("onClicked", "delete");
        // Deletion happens only on the positive button; the negative button has no listener, so
        // cancelling just dismisses the dialog.
        AlertDialog.Builder alertDlg = new AlertDialog.Builder(mainActivity);
        alertDlg.setTitle("削除");
        alertDlg.setMessage(calibrationName + "を削除してよろしいですか");

        alertDlg.setPositiveButton(
                "削除",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK ボタンクリック処理
                        mainActivity.canvasView.deleteCalibrationSetting(adapter);
                        // The list fragment is found by the tag from showCalibrationListDialog; if
                        // it is no longer attached the lookup gives null and only the delete runs.
                        Fragment fragment = mainActivity.getSupportFragmentManager().findFragmentByTag("CalibrationListFragment");
                        if(fragment != null && fragment instanceof CalibrationListFragment) {
                            CalibrationListFragment calibrationListFragment = (CalibrationListFragment)fragment;
                            calibrationListFragment.setBtn();
                        }

                    }
                });
        alertDlg.setNegativeButton(
                "キャンセル",
                null);

        alertDlg.create();
        alertDlg.show();
    }

    @Override
    public void onCalibrationListAddButtonClicked() {
        Log.i("onClicked", "add");
        // Freezes the stream and puts the canvas into Calibration mode; the add dialog is opened
        // separately by showCalibrationAddDialog, which restarts the stream.
        mainActivity.getMsView().pauseAcquisitionStream();
        mainActivity.hidePlayFrame();
        mainActivity.canvasView.measuringType = MeasuringType.Calibration;
        mainActivity.canvasView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onCalibrationListSelected() {
        mainActivity.canvasView.updateCalibrationSetting();
    }

    public void showCalibrationAddDialog(){
        mainActivity.getMsView().startAcquisitionStream();
        CalibrationAddFragment calibrationAddFragment = CalibrationAddFragment.newInstance();
        calibrationAddFragment.setCallbackListener(this);
        // Shown with an empty tag, so unlike the list fragment it cannot be found by the list's
        // tag.
        calibrationAddFragment.show(mainActivity.getSupportFragmentManager(), "");
    }

    @Override
    public void onCalibrationAddCloseButtonClicked() {
        // Unlike the list close, this sets the button inactive directly instead of toggling, so
        // the result does not depend on its prior state.
        mainActivity.calibrationToggleButton.setActivated(false);
        mainActivity.setEnableTrue();
        Log.i("onClicked", "add close");
        Log.i("onClicked", "add close");
    }

    @Override
    public void onCalibrationAddButtonClicked(Double length, String title, String decimalPlace) {
        Log.i("onClicked", "add add");
        // length, title and decimalPlace are passed through unchanged to the canvas view.
        mainActivity.canvasView.setCalibrationSetting(length,title,decimalPlace);
        mainActivity.calibrationToggleButton.setActivated(false);
        mainActivity.setEnableTrue();
    }

    /**
     * Divides a pixel distance by the selected calibration's CALIBRATION_NUM and rounds to
     * DECIMAL_PLACE digits half-up; for example 250 pixels with CALIBRATION_NUM 100 and
     * DECIMAL_PLACE 1 gives 2.5. A missing or non-numeric entry makes a parse throw, and
     * CALIBRATION_NUM 0 gives Infinity or NaN, which the BigDecimal string constructor rejects
     * with NumberFormatException.
     */
    public float calculateDistance(float pixelDistance) {
        // If there is no entry for currentChoice, get returns null and the next line throws.
        Map<String, String> calibrationSetting = canvasView.calibrationSetting.choices.get(canvasView.calibrationSetting.currentChoice);

        float result = pixelDistance / Float.parseFloat(calibrationSetting.get("CALIBRATION_NUM"));
        // Built from the printed digits of the float quotient rather than its binary value, so
        // 2.675 rounds HALF_UP to 2.68, not 2.67.
        BigDecimal bd = new BigDecimal(String.valueOf(result));
        int decimalPlace = Integer.parseInt(calibrationSetting.get("DECIMAL_PLACE"));
        BigDecimal sbd = bd.setScale(decimalPlace, RoundingMode.HALF_UP);
        // Converting back to float can add a tiny binary error, since a value such as 2.68 is
        // stored as the nearest float.
        return sbd.floatValue();
    }
}
