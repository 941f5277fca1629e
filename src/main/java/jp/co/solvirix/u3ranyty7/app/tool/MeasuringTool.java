/*
 * Handles a press of the measure toggle, sliding the measure mode menu in or out and updating the
 * button and the other controls.
 */
package jp.co.solvirix.u3ranyty7.app.tool;

import android.util.Log;
import android.widget.ImageButton;

import jp.co.solvirix.u3ranyty7.app.MainActivity;
import jp.co.solvirix.u3ranyty7.app.MeasuringType;

public class MeasuringTool {

    private MainActivity mainActivity;

    public MeasuringTool(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void start() {
        ImageButton measureToggleButton = mainActivity.measureToggleButton;
        /* 測定ボタンが押されている場合の処理 */
        if (measureToggleButton != null &&
                measureToggleButton.isActivated()) {
            // With the button already active there are three outcomes. If no measuring type is
            // chosen, the captured image is cleared and the menu slides back. If getContinued is
            // true, the measurement is cleared and the menu slides back. Otherwise only the
            // measurement is cleared and the button is deactivated, without sliding the menu.
            if (mainActivity.canvasView.measuringType == MeasuringType.none) {
                Log.d("Location", "measuringType == none");
                mainActivity.clearCapturedImage();
                mainActivity.slideMenuView(mainActivity.measureModeView, measureToggleButton);
                mainActivity.activatedToggle(measureToggleButton);
                mainActivity.setEnableTrue();
            } else if (mainActivity.getContinued()) {
                mainActivity.slideMenuView(mainActivity.measureModeView, measureToggleButton);
                mainActivity.measureModeAllClear();
                mainActivity.activatedToggle(measureToggleButton);
                mainActivity.setEnableTrue();
            }else{
                Log.d("Location", "measuringType != none");
                mainActivity.measureModeAllClear();
                measureToggleButton.setActivated(false);
                mainActivity.setEnableTrue();
            }
        } else {
            // Inactive button: slide the menu in, activate the button and disable the other
            // controls until the next press.
            Log.d("Location", "non Activated");
            /* スライドインさせる。 */
            mainActivity.slideMenuView(mainActivity.measureModeView, measureToggleButton);

            /* measureToggleButton を押した状態にする。 */
            mainActivity.activatedToggle(measureToggleButton);
            mainActivity.setEnableFalseExceptFor(measureToggleButton);

        }
    }
}
