/*
 * Drives the calibration list and add dialogs, and checks how the chosen entry turns pixel lengths
 * into units. Entries are either written straight into the CalibrationSetting singleton or created
 * by measuring a known length on the canvas. Position 0 of the list is the built-in entry titled 1
 * pixel, so an added entry sits at position 1.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import jp.co.solvirix.u3ranyty7.CalibrationAddFragment;
import jp.co.solvirix.u3ranyty7.CalibrationListFragment;
import jp.co.solvirix.u3ranyty7.CalibrationSetting;
import jp.co.solvirix.u3ranyty7.R;

public class CalibrationTest extends AppTestBase {
    /**
     * Appends to the stored choices and saves them, so the list dialog opened afterwards shows the
     * entry. CALIBRATION_NUM is pixels per unit and DECIMAL_PLACE the number of digits kept.
     */
    private void addCalibration(String title, String pixelsPerUnit, String decimalPlace) {
        CalibrationSetting setting = CalibrationSetting.getInstance(activity);
        HashMap<String, String> choice = new HashMap<>();
        choice.put("TITLE", title);
        choice.put("CALIBRATION_NUM", pixelsPerUnit);
        choice.put("DECIMAL_PLACE", decimalPlace);
        setting.choices.add(choice);
        setting.saveInstance(activity);
    }

    private CalibrationListFragment selectInList(int position) {
        click(R.id.calibrationToggleButton);
        CalibrationListFragment list = dialog(CalibrationListFragment.class);
        // Clicking an item makes it the active calibration that getCalibrationTool uses.
        shadowOf((ListView) list.getView().findViewById(R.id.calibrationListView)).performItemClick(position);
        return list;
    }

    @Test
    public void listSelectsDeletesAfterConfirmingAndCloses() {
        addCalibration("3px", "3", "2");
        CalibrationListFragment list = selectInList(1);
        ListView listView = list.getView().findViewById(R.id.calibrationListView);
        assertEquals(2, listView.getCount());
        // 100 px at 3 px per unit is 33.333…, kept to 2 decimals as 33.33.
        assertEquals(33.33f, activity.getCalibrationTool().calculateDistance(100), 0f);

        clickIn(list, R.id.calibrationDeleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The confirmation's positive button deletes the entry; idling lets the list refresh
        // before its count is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, listView.getCount());
        assertEquals("1 pixel", CalibrationSetting.getInstance(activity).choices.get(0).get("TITLE"));
        assertFalse(list.getView().findViewById(R.id.calibrationDeleteButton).isEnabled());

        clickIn(list, R.id.calibrationCloseButton);
        // Closing the list releases the toggle and enables the shutter again.
        assertFalse(activity.calibrationToggleButton.isActivated());
        assertTrue(activity.shutterButton.isEnabled());
    }

    @Test
    public void cancellingTheDeleteKeepsTheCalibration() {
        addCalibration("3px", "3", "2");
        CalibrationListFragment list = selectInList(1);
        clickIn(list, R.id.calibrationDeleteButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(2, CalibrationSetting.getInstance(activity).choices.size());
    }

    @Test
    public void addedCalibrationTakesPixelsPerUnitFromTheTwoTaps() {
        click(R.id.calibrationToggleButton);
        clickIn(dialog(CalibrationListFragment.class), R.id.calibrationAddButton);
        // The add button switches the canvas into calibration measuring.
        assertEquals(MeasuringType.Calibration, activity.canvasView.measuringType);
        tap(100, 100);
        // The two taps are 30 px apart on x and 40 px on y, a segment of 50 px.
        tap(130, 140);
        // A third tap ends the segment and opens the add dialog.
        tap(10, 10);
        CalibrationAddFragment add = dialog(CalibrationAddFragment.class);
        ((EditText) add.getView().findViewById(R.id.calibrationLengthEdit)).setText("10");
        ((EditText) add.getView().findViewById(R.id.calibrationTitleEdit)).setText("5px");
        ((EditText) add.getView().findViewById(R.id.calibrationDecimalEdit)).setText("1");
        // A known length of 10 over 50 px gives 5.0 pixels per unit, stored as text.
        clickIn(add, R.id.calibrationAddOkButton);
        HashMap<String, String> added = CalibrationSetting.getInstance(activity).choices.get(1);
        assertEquals("5.0", added.get("CALIBRATION_NUM"));
        assertEquals("5px", added.get("TITLE"));
        assertEquals("1", added.get("DECIMAL_PLACE"));

        clickIn(selectInList(1), R.id.calibrationCloseButton);
        // This line is 60 by 80 px, so 100 px long; at 5 px per unit with one decimal place it
        // reads 20.0.
        measureLine(100, 100, 160, 180);
        assertEquals("20.0\u339c", draw().getDrawnTextEvent(0).text);
    }

    @Test
    public void lengthsAreRoundedHalfUpToTheDecimalPlaces() {
        addCalibration("100px", "100", "1");
        selectInList(1);
        // 245 px / 100 = 2.45, which rounds half up to 2.5, while 2.44 rounds down to 2.4.
        assertEquals(2.5f, activity.getCalibrationTool().calculateDistance(245), 0f);
        assertEquals(2.4f, activity.getCalibrationTool().calculateDistance(244), 0f);
    }
}
