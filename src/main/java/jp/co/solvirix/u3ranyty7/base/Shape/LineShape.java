/*
 * A single segment drawn between start and end, with a Line kept beside it for distance-based hit
 * tests. The position field is the end vertex object and is reassigned to end after each move.
 * onShapeChanged rebuilds the Line from the current endpoints.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.solvirix.u3ranyty7.base.math.Line;
import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class LineShape extends Shape {
    private final float DEFAULT_STROKE_WIDTH = 5;
    private final float DEFAULT_TEXT_SIZE = 5;
    private final float DEFAULT_THRESHOLD = 50;
    private Line line;
    private Vector start, end;

    public LineShape(Vector start, Vector end, int color, float textSize) {
        this.start = start;
        this.end = end;
        this.color = color;
        this.textSize = textSize;
        this.position = end;
        this.line = new Line(start, end);
        threshold = DEFAULT_THRESHOLD;
    }

    public Vector getStart() {
        return start;
    }

    public void setStart(Vector start) {
        this.start = start;
    }

    public Vector getEnd() {
        return end;
    }

    public void setEnd(Vector end) {
        this.end = end;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        paint.setColor(color);
        canvas.drawLine(start.getX(), start.getY(), end.getX(), end.getY(), paint);
    }

    public boolean isEqual(LineShape lineShape) {
        return lineShape.getStart().equals(start) && lineShape.getEnd().equals(end);
    }

    @Override
    public void onShapeChanged() {
        line.setStartEnd(start, end);
    }

    @Override
    public void movePosition(Vector delta) {
        // Both endpoints move by the same delta, so the segment keeps its length and direction.
        end.add(delta);
        start.add(delta);
        position = end;
        onShapeChanged();
    }

    @Override
    public boolean isContain(Vector touchPosition) {
        // A distance exactly equal to threshold still counts as a hit.
        if (line.getDistance(touchPosition) > threshold) {
            return false;
        }
        return true;
    }

    public Line getLine() {
        // Returns the live Line, whose endpoints change at the next onShapeChanged.
        return line;
    }
}
