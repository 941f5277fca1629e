/*
 * Draws one string at a point and hit-tests it against a Rectangle sized as the text length times
 * the text size. onShapeChanged rebuilds that rectangle from the current position, size and
 * thresholds. Both movePosition and setTextSize end by calling it.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.solvirix.u3ranyty7.base.math.Rectangle;
import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class TextShape extends Shape {
    private final int THRESHOLD_WIDTH = 15;
    private final int THRESHOLD_HEIGHT = 50;
    /**
     * Hit margins. They are passed to the rectangle test and also offset the rectangle's origin.
     */
    private int thresholdWidth, thresholdHeight;
    private Rectangle rectangle;

    public TextShape(Vector position, String str, int color, float fontSize) {
        this.position = position;
        this.text = str;
        this.color = color;
        this.textSize = fontSize;
        // Each character counts as textSize wide, so "abc" at size 30 gives a 90 by 30 box.
        Vector size = new Vector(str.length() * textSize, textSize);
        // Until the first onShapeChanged, the rectangle sits at position without the threshold
        // offset.
        rectangle = new Rectangle(position, size);
        thresholdHeight = THRESHOLD_HEIGHT;
        thresholdWidth = THRESHOLD_WIDTH;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setThresholdWidthAndHeight(int width, int height)  {
        // The next hit test uses the new values directly. The rectangle offset updates at the next
        // onShapeChanged.
        thresholdWidth = width;
        thresholdHeight = height;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStrokeWidth(3);
        paint.setTextSize(textSize);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        // Per Canvas.drawText, the y coordinate is the text baseline.
        canvas.drawText(text, position.getX(), position.getY(), paint);
    }

    public boolean isEqual(TextShape textShape) {
        return textShape.getPosition().equals(position) && textShape.getText().equals(text);
    }

    @Override
    public boolean isContain(Vector touchPosition) {
        return rectangle.isContain(touchPosition, thresholdWidth, thresholdHeight);
    }

    @Override
    public void setTextSize(float textSize) {
        this.textSize = textSize;
        onShapeChanged();
    }

    @Override
    public void onShapeChanged() {
        Vector size = new Vector(textSize * text.length(), textSize);
        // Uses integer halves of the thresholds, so with 15 and 50 the origin moves 7 left and 25
        // up.
        Vector position = new Vector(this.position.getX() - thresholdWidth / 2, this.position.getY() - thresholdHeight / 2);
        rectangle.setPosition(position);
        rectangle.setSize(size);
    }

    @Override
    public void movePosition(Vector delta) {
        // Shifts the stored position object in place, then recomputes the rectangle around it.
        position.add(delta);
        onShapeChanged();
    }
}
