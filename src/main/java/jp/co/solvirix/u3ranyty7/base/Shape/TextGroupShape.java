/*
 * Stacks text children as rows below a pivot, with every row at the first child's text size and in
 * the group's colour. designSubComponent spreads the style from the first child and
 * layoutSubComponents places the rows. Both finish with calculateSize, which updates the width and
 * height that isContain uses. Drawing delegates to each child in list order.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class TextGroupShape extends GroupShape {
    /**
     * Bounding size of the stacked rows, recomputed by calculateSize.
     */
    float width = 0, height;

    public TextGroupShape(Vector pivot, int color) {
        this.position = pivot;
        this.color = color;
    }

    public void layoutSubComponents() {
        if (shapes.isEmpty()) {
            return;
        }
        Shape base = shapes.get(0);
        base.setPosition(position);

        // The first child takes the group position and the pivot is read back from it, so every
        // row shares its x.
        Vector pivot = new Vector(base.getPosition());
        for (int i = 0; i < shapes.size(); i++) {
            Vector delta = new Vector(pivot);
            // Row i sits i text sizes below the pivot, so at size 40 the rows land at y, y+40 and
            // y+80.
            delta.setY(pivot.getY() + (i * textSize));
            shapes.get(i).setPosition(delta);
        }
        calculateSize();
    }

    public void designSubComponent() {
        if (shapes.isEmpty()) {
            return;
        }
        // The first child decides the text size and the others copy it.
        textSize = shapes.get(0).getTextSize();
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).setTextSize(textSize);
            shapes.get(i).setColor(color);
        }
        calculateSize();
    }

    @Override
    public void setTextSize(float textSize) {
        // Needs at least one child, because get(0) runs before any empty check. The size goes to
        // the first child and is then copied to all children.
        shapes.get(0).setTextSize(textSize);
        designSubComponent();
    }

    public void calculateSize() {
        if (shapes.isEmpty()) {
            return;
        }
        textSize = shapes.get(0).getTextSize();
        // With 3 rows at size 40, height is 120. Width is the longest child's text length times
        // textSize, and every child's text must be non-null.
        height = shapes.size() * textSize;
        width = 0;
        for (int i = 0; i < shapes.size(); i++) {
            width = Math.max(width, shapes.get(i).text.length() * textSize);
        }
    }

    @Override
    public boolean isContain(Vector touchPosition) {
        // The bounding box is padded by 20 horizontally and 30 vertically. With position
        // (100,200), width 160 and height 120, hits lie in x 80..280 and y 170..350.
        if (touchPosition.getX() < position.getX() - 20) return false;
        if (touchPosition.getX() > position.getX() + width + 20) return false;
        if (touchPosition.getY() < position.getY() - 30) return false;
        if (touchPosition.getY() > position.getY() + height + 30) return false;
        return true;
    }

    @Override
    public void movePosition(Vector delta) {
        // Notifies before the move, then changes position in place and lays the rows out again
        // from it. The list must not be empty.
        onShapeChanged();
        position.setXY(position.getX() + delta.getX(), position.getY() + delta.getY());
        shapes.get(0).setPosition(position);
        layoutSubComponents();
    }

    @Override
    public void setPosition(Vector touchPosition) {
        position = touchPosition;
        layoutSubComponents();
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (int i = 0; i < shapes.size(); i++) {
            shapes.get(i).draw(canvas, paint);
        }
    }
}
