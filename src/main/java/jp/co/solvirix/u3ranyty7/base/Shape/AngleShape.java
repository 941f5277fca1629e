/*
 * Models an angle as two joined segments, start to middle and middle to end, which are drawn as
 * two lines and hit-tested against both. Two Line objects mirror the three vertices, and
 * onShapeChanged rebuilds them after every move so that hit tests see current coordinates. The
 * position field starts out as the same object as end.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.solvirix.u3ranyty7.base.math.Line;
import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class AngleShape extends Shape {
    private final float DEFAULT_STROKE_WIDTH = 5;
    private final float DEFAULT_TEXT_SIZE = 5;
    private final float DEFAULT_THRESHOLD = 50;
    /**
     * Segment helpers used for hit testing. They match the vertices only after onShapeChanged has
     * run.
     */
    private Line lineA, lineB;
    private Vector start, middle, end;

    public AngleShape(Vector start, Vector middle, Vector end, int color, float textSize) {
        this.start = start;
        this.middle = middle;
        this.end = end;
        this.color = color;
        this.textSize = textSize;
        this.position = end;
        lineA = new Line(start, middle);
        lineB = new Line(middle, end);
        threshold = DEFAULT_THRESHOLD;
    }

    public Vector getStart() {
        return start;
    }

    public void setStart(Vector start) {
        this.start = start;
    }

    public Vector getMiddle() {
        return middle;
    }

    public void setMiddle(Vector middle) {
        this.middle = middle;
    }

    public Vector getEnd() {
        return end;
    }

    public void setEnd(Vector end) {
        this.end = end;
    }

    @Override
    public void setPosition(Vector position) {
        Vector delta = new Vector(position);
        delta.sub(this.position);
        this.position = position;
        start.add(delta);
        middle.add(delta);
        end.add(delta);
        onShapeChanged();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        // Uses the fixed constants, not the textSize passed to the constructor.
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        paint.setColor(color);
        canvas.drawLine(start.getX(), start.getY(), middle.getX(), middle.getY(), paint);
        canvas.drawLine(middle.getX(), middle.getY(), end.getX(), end.getY(), paint);
    }

    @Override
    public boolean isContain(Vector touchPosition) {
        // A touch is a hit when it lies within threshold of either segment, and a distance exactly
        // equal to threshold counts.
        if (lineA.getDistance(touchPosition) > threshold && lineB.getDistance(touchPosition) > threshold) {
            return false;
        }
        return true;
    }

    public boolean isEqual(AngleShape angleShape) {
        return angleShape.getStart().equals(start) && angleShape.getMiddle().equals(middle) && angleShape.getEnd().equals(end);
    }

    @Override
    public void onShapeChanged() {
        lineA.setStartEnd(start, middle);
        lineB.setStartEnd(middle, end);
    }

    @Override
    public void movePosition(Vector delta) {
        start.add(delta);
        middle.add(delta);
        end.add(delta);
        // Once the vertices have shifted, position points back at end so that it follows the end
        // vertex.
        position = end;
        onShapeChanged();
    }
}
