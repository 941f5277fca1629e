/*
 * Composite shape: a colour or text size set on the group goes to the group and to every child,
 * while drawing and hit tests go through the children in list order. The group has no geometry of
 * its own, so it contains a point only when some child does.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.ArrayList;

import jp.co.solvirix.u3ranyty7.base.math.Vector;

/**
 * Holds child shapes that are drawn, hit-tested and coloured together.
 */
public class GroupShape extends Shape {
    protected ArrayList<Shape> shapes = new ArrayList<Shape>();

    public void addShape(Shape shape) {
        shapes.add(shape);
    }

    public Shape getShape(int index) {
        return shapes.get(index);
    }

    /**
     * Returns the live list, so changes made through it change the group.
     */
    public ArrayList<Shape> getShapes() {
        return shapes;
    }

    /**
     * Throws IndexOutOfBoundsException when the group is empty.
     */
    public Shape first() {
        return shapes.get(0);
    }

    /**
     * The first movable child that contains the point, or null.
     */
    public Shape getMovableShape(Vector point) {
        for (Shape shape : shapes) {
            // List order breaks ties: among overlapping children, the earlier one is returned.
            if (shape.isMovable() && shape.isContain(point)) {
                return shape;
            }
        }
        return null;
    }

    @Override
    public void setColor(int color) {
        super.setColor(color);
        for (Shape shape : shapes) {
            shape.setColor(color);
        }
    }

    @Override
    public void setTextSize(float textSize) {
        super.setTextSize(textSize);
        for (Shape shape : shapes) {
            shape.setTextSize(textSize);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        for (Shape shape : shapes) {
            shape.draw(canvas, paint);
        }
    }

    @Override
    public boolean isContain(Vector touchPosition) {
        for (Shape shape : shapes) {
            if (shape.isContain(touchPosition)) {
                return true;
            }
        }
        return false;
    }
}
