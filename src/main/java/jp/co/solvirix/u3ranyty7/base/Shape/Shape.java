/*
 * Base for drawable, touchable figures. It holds position, colour, text, sizes and a hit-test
 * threshold. Each setter for position, colour, text size or stroke width calls the onShapeChanged
 * hook, so subclasses can refresh their cached geometry. draw is the only abstract method;
 * isContain defaults to false, and movePosition only notifies.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.solvirix.u3ranyty7.base.math.Vector;

public abstract class Shape {
    protected Vector position;
    protected float textSize;
    protected int color;
    protected String text;
    protected float strokeWidth;
    /**
     * Hit-test tolerance. Subclasses assign it in their constructors.
     */
    protected float threshold;
    /**
     * Shapes are movable unless setMovable(false) is called. Here the flag is only stored.
     */
    protected boolean isMovable = true;

    public Vector getPosition() {
        return position;
    }

    /**
     * The notify runs after the new position is stored, so an override here sees the new position.
     */
    public void setPosition(Vector position) {
        this.position = position;
        onShapeChanged();
    }

    public void movePosition(Vector delta) {
        // Moves nothing by itself. Subclasses override it to shift their points before notifying.
        onShapeChanged();
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
        onShapeChanged();
    }

    public float getTextSize() {
        return textSize;
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        onShapeChanged();
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setStrokeWidth(float width) {
        strokeWidth = width;
        onShapeChanged();
    }

    public void setMovable(boolean movable) {
        this.isMovable = movable;
    }

    public boolean isMovable() {
        return isMovable;
    }

    /**
     * Empty hook that subclasses override to rebuild hit-test geometry from their fields.
     */
    public void onShapeChanged() {

    }

    public void onShapeChanged(float height) {

    }

    public abstract void draw(Canvas canvas, Paint paint);

    public boolean isContain(Vector touchPosition) {
        return false;
    }
}
