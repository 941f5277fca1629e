/*
 * Exercises each measuring mode on the canvas with taps at screen coordinates, then reads the
 * resulting drawing back through the recorded canvas calls. Each shape takes a fixed number of
 * taps, the last of which places its label. With the default 1 pixel calibration, lengths equal
 * pixel distances. After a finished shape, a tap at (10, 10) brings up the dialog that asks for
 * the next operation.
 */
package jp.co.solvirix.u3ranyty7.app;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import jp.co.solvirix.u3ranyty7.ColorFontFragment;
import jp.co.solvirix.u3ranyty7.ColorFontSetting;
import jp.co.solvirix.u3ranyty7.DrawTextFragment;
import jp.co.solvirix.u3ranyty7.NextOperationFragment;
import jp.co.solvirix.u3ranyty7.R;

public class MeasureTest extends AppTestBase {
    @Test
    public void measurePanelSlidesAndAllClearEndsMeasuring() {
        click(R.id.measureToggleButton);
        assertTrue(activity.measureToggleButton.isActivated());
        // While measuring, the shutter is disabled.
        assertFalse(activity.shutterButton.isEnabled());
        click(R.id.lineModeButton);
        tap(100, 100);
        click(R.id.allClearButton);
        assertEquals(MeasuringType.none, activity.canvasView.measuringType);
        assertTrue(activity.canvasView.getTouchPoints().isEmpty());
        assertEquals(View.INVISIBLE, activity.canvasView.getVisibility());
    }

    @Test
    public void lineShowsItsLengthAndAsksWhatNext() {
        measureLine(100, 100, 130, 140);
        ShadowCanvas canvas = draw();
        assertEquals(1, canvas.getLinePaintHistoryCount());
        assertEquals("50.0\u339c", canvas.getDrawnTextEvent(0).text);
        // The label sits at the third tap's x of 600.
        assertEquals(600f, canvas.getDrawnTextEvent(0).x, 0f);
        tap(10, 10);
        // dialog throws unless the next-operation dialog is up.
        dialog(NextOperationFragment.class);
    }

    /** Opens the measure panel, picks the mode and taps each (x, y) pair; returns the last drawing. */
    private ShadowCanvas measure(int modeButton, float... taps) {
        click(R.id.measureToggleButton);
        click(modeButton);
        ShadowCanvas canvas = null;
        // Taps come in x, y pairs, so an odd count would index past the end; with no taps the
        // result is null.
        for (int i = 0; i < taps.length; i += 2) canvas = tap(taps[i], taps[i + 1]);
        return canvas;
    }

    @Test
    public void angleShowsBothArmsAndTheAngle() {
        // The second tap is the vertex. The arms (10, 10) and (-10, 10) from (100, 100) have a dot
        // product of 0, which is a right angle; the fourth tap places the label.
        ShadowCanvas canvas = measure(R.id.angleModeButton, 110, 110, 100, 100, 90, 110, 300, 300);
        assertEquals(2, canvas.getLinePaintHistoryCount());
        assertEquals("90.0\u00b0", canvas.getDrawnTextEvent(0).text);
    }

    @Test
    public void angleOfArmsOnOppositeSidesIsFoldedBelow180() {
        // Here the arms (10, -10) and (10, 10) lie on either side of the horizontal through the
        // vertex, and the angle is still expected to read 90.0.
        assertEquals("90.0\u00b0", measure(R.id.angleModeButton, 110, 90, 100, 100, 110, 110, 300, 300).getDrawnTextEvent(0).text);
    }

    @Test
    public void circleShowsRadiusAreaAndCircumference() {
        // The three points lie on the circle centred at (300, 300) with radius 100; (500, 100)
        // places the label.
        ShadowCanvas canvas = measure(R.id.circleModeButton, 200, 300, 400, 300, 300, 200, 500, 100);
        assertEquals(1, canvas.getCirclePaintHistoryCount());
        List<String> texts = texts(canvas);
        // The radius is 100, and the area π·100² and circumference 2π·100 follow from it, each
        // shown with three decimals.
        assertEquals("R:100.000\u339c", texts.get(0));
        assertEquals("A:31415.926\u339f", texts.get(1));
        assertEquals("G:628.320\u339c", texts.get(2));
        // The third row's baseline is at y 180, below the label tap at y 100.
        assertEquals(180f, canvas.getDrawnTextEvent(2).y, 0f);
    }

    @Test
    public void threeTapsInALineGiveNoCircleAndAreTakenAgain() {
        // The first three taps are collinear, so no circle exists; they are expected to be dropped
        // and the following taps to start over.
        ShadowCanvas canvas = measure(R.id.circleModeButton, 100, 100, 200, 200, 300, 300, 500, 100);
        assertEquals(0, canvas.getCirclePaintHistoryCount());
        tap(200, 300);
        tap(400, 300);
        tap(300, 200);
        assertEquals(1, tap(500, 100).getCirclePaintHistoryCount());

        click(R.id.allClearButton);
        // First circle: (100, 100), (300, 100), (100, 300), with its label at (100, 420). The
        // second set (500, 100), (600, 200), (700, 300) is collinear, so only the first circle and
        // its four points remain.
        canvas = measure(R.id.doubleCircleDistanceModeButton, 100, 100, 300, 100, 100, 300, 100, 420, 500, 100, 600, 200, 700, 300, 650, 420);
        assertEquals(1, canvas.getCirclePaintHistoryCount());
        assertEquals(4, activity.canvasView.getTouchPoints().size());
    }

    @Test
    public void redrawBeforeTheSecondCircleAddsNoCopyOfTheFirst() {
        measure(R.id.doubleCircleDistanceModeButton, 100, 100, 300, 100, 100, 300, 100, 420);
        // The up arrow forces a redraw while only the first circle exists, and that circle must
        // still be drawn once.
        click(R.id.upButton);
        assertEquals(1, draw().getCirclePaintHistoryCount());
    }

    @Test
    public void labelsAreDraggedByTheirLongestRow() {
        measure(R.id.circleModeButton, 200, 300, 400, 300, 300, 200, 500, 100);
        // The press at x 960 is expected to hit the label only through its longest row, the area
        // text. Moving 10 px shifts the label from 500 to 510.
        touch(MotionEvent.ACTION_DOWN, 960, 140);
        touch(MotionEvent.ACTION_MOVE, 970, 140);
        assertEquals(510f, draw().getDrawnTextEvent(0).x, 0f);
    }

    private ShadowCanvas measureCircleDistance() {
        // Circles centred at (200, 200) and (600, 200), each with radius √(100²+100²) ≈ 141.42,
        // with labels at (100, 420) and (650, 420).
        return measure(R.id.doubleCircleDistanceModeButton, 100, 100, 300, 100, 100, 300, 100, 420, 500, 100, 700, 100, 500, 300, 650, 420);
    }

    @Test
    public void circleDistanceShowsBothCirclesAndTheDistanceBetweenCentres() {
        ShadowCanvas canvas = measureCircleDistance();
        assertEquals(2, canvas.getCirclePaintHistoryCount());
        assertEquals(1, canvas.getLinePaintHistoryCount());
        List<String> texts = texts(canvas);
        int distance = texts.indexOf("400.0\u339c");
        // The distance label sits at x 400, midway between the two centres, and 70 px off the line
        // y 200 that joins them.
        assertEquals(400f, canvas.getDrawnTextEvent(distance).x, 1e-3);
        assertEquals(70f, Math.abs(canvas.getDrawnTextEvent(distance).y - 200), 1e-3);
        // Both circles have radius 141.420, so that text appears twice.
        assertEquals(2, texts.stream().filter(t -> t.equals("R:141.420\u339c")).count());
    }

    @Test
    public void arrowsAskForASelectionThenMoveTheDraggedCircleAndItsDistance() {
        measureCircleDistance();
        click(R.id.rightButton);
        // With nothing selected, an arrow only shows this toast.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.request_draw_shape), ShadowToast.getTextOfLatestToast());
        draw();
        // (700, 200) is 100 px from the second centre, inside its radius, so this press selects
        // that circle; moving 10 px puts the centres 410 apart.
        touch(MotionEvent.ACTION_DOWN, 700, 200);
        touch(MotionEvent.ACTION_MOVE, 710, 200);
        assertTrue(texts(draw()).contains("410.0\u339c"));
        touch(MotionEvent.ACTION_UP, 710, 200);
        // After the drag the circle stays selected, and one arrow press moves it 1 px further, to
        // 411.
        click(R.id.rightButton);
        assertTrue(texts(draw()).contains("411.0\u339c"));
    }

    @Test
    public void arrowNudgesTheLastPointAndTheLabelFollows() {
        measureLine(100, 100, 130, 140);
        click(R.id.leftButton);
        // The left arrow moves the last point, the label at x 600, by 1 px to 599.
        assertEquals(599f, draw().getDrawnTextEvent(0).x, 0f);
    }

    @Test
    public void textIsDrawnWhereTapped() {
        click(R.id.measureToggleButton);
        click(R.id.textModeButton);
        tap(200, 250);
        DrawTextFragment dialog = dialog(DrawTextFragment.class);
        ((EditText) dialog.getView().findViewById(R.id.drawTextEdit)).setText("crack");
        clickIn(dialog, R.id.drawTextOkButton);
        ShadowCanvas canvas = draw();
        assertEquals("crack", canvas.getDrawnTextEvent(0).text);
        // The text's baseline is the tapped y.
        assertEquals(250f, canvas.getDrawnTextEvent(0).y, 0f);
    }

    @Test
    public void colorAndFontReachEveryShapeAndAreKept() {
        measureLine(100, 100, 130, 140);
        click(R.id.colorFontButton);
        ColorFontFragment dialog = dialog(ColorFontFragment.class);
        ((Spinner) dialog.getView().findViewById(R.id.colorSpinner)).setSelection(2);
        ((Spinner) dialog.getView().findViewById(R.id.sizeSpinner)).setSelection(4);
        // Colour position 2 and size position 4 are expected to give blue and 60 px. The change
        // reaches the line already drawn and its label.
        clickIn(dialog, R.id.colorFontChangeButton);
        ShadowCanvas canvas = draw();
        assertEquals(Color.BLUE, canvas.getDrawnLine(0).paint.getColor());
        assertEquals(60f, canvas.getDrawnTextEvent(0).paint.getTextSize(), 0f);
        // The chosen colour is kept in the ColorFontSetting singleton.
        assertEquals(Color.BLUE, ColorFontSetting.getInstance(activity).currentColor);
    }

    private void chooseNext(int button) {
        // A tap after the finished shape opens the next-operation dialog.
        tap(10, 10);
        clickIn(dialog(NextOperationFragment.class), button);
    }

    @Test
    public void nextOperationContinuesResumesEndsAndSaves() throws Exception {
        measureLine(100, 100, 130, 140);
        chooseNext(R.id.resumeButton);
        assertEquals(View.VISIBLE, activity.playModeFrame.getVisibility());
        activity.getMsView().getLastFrameByBMP();
        waitFor(() -> activity.getMsView().getSavedBmp() != null);
        assertNotNull(activity.getMsView().getSavedBmp());

        // Line mode is still active after resume, so three taps make another line.
        tap(100, 100);
        tap(130, 140);
        tap(600, 400);
        chooseNext(R.id.continueButton);
        assertTrue(activity.getContinued());
        // Continue keeps measuring but clears the points.
        assertTrue(activity.canvasView.getTouchPoints().isEmpty());

        // After continue, the mode has to be picked again.
        click(R.id.lineModeButton);
        tap(100, 100);
        tap(130, 140);
        tap(600, 400);
        chooseNext(R.id.endButton);
        assertEquals(MeasuringType.none, activity.canvasView.measuringType);
        assertFalse(activity.measureToggleButton.isActivated());

        measureLine(100, 100, 130, 140);
        chooseNext(R.id.saveButton);
        assertEquals(1, album().length);
    }
}
