/*
 * Draws a stroked circle and hit-tests touches through a Circle helper that mirrors the centre and
 * radius. A shape is built either from a centre and radius or by fitting a circle through three
 * points. Moves shift the centre in place and then call onShapeChanged to refresh the helper.
 * Equality compares the centre with Vector.equals and the radius exactly.
 */
package jp.co.solvirix.u3ranyty7.base.Shape;

import android.graphics.Canvas;
import android.graphics.Paint;

import jp.co.solvirix.u3ranyty7.base.math.Circle;
import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class CircleShape extends Shape {
    private final float DEFAULT_STROKE_WIDTH = 5;
    private final float DEFAULT_TEXT_SIZE = 5;
    private final float DEFAULT_THRESHOLD = 50;
    private float radius;
    private Circle circle;

    public CircleShape(Vector position, float radius, int color, float textSize) {
        this.radius = radius;
        this.position = position;
        this.color = color;
        this.textSize = textSize;
        this.circle = new Circle(position, radius);
        threshold = DEFAULT_THRESHOLD;
    }

    public CircleShape(Vector pointA, Vector pointB, Vector pointC, int color, float textSize) {
        // If the three points are collinear, calculateCenterAndRadius returns early and leaves
        // position, radius and circle unassigned.
        calculateCenterAndRadius(pointA, pointB, pointC);
        this.color = color;
        this.textSize = textSize;
        threshold = DEFAULT_THRESHOLD;
    }

    // Center is the circumcenter of the three points; radius is their mean distance to it.
    private void calculateCenterAndRadius(Vector p1, Vector p2, Vector p3) {
        float dx1 = p2.getX() - p1.getX();
        float dy1 = p2.getY() - p1.getY();
        float dx2 = p3.getX() - p1.getX();
        float dy2 = p3.getY() - p1.getY();

        // The determinant dx1*dy2 - dy1*dx2 is zero when the three points lie on one line, so the
        // division below would be by zero.
        if (dx1 * dy2 - dy1 * dx2 == 0) {
            return;
        }

        // Solves the two perpendicular-bisector equations for x. For p1=(0,0), p2=(2,0), p3=(0,2):
        // dx1=2, dy1=0, dx2=0, dy2=2 and the determinant is 4, so cx=(4*2-4*0)/4/2=1.
        float cx = p1.getX() + ((dx1 * dx1 + dy1 * dy1) * dy2 - (dx2 * dx2 + dy2 * dy2) * dy1) / (dx1 * dy2 - dy1 * dx2) / 2;
        float cy;
        // cy comes from the perpendicular bisector of whichever chord has a nonzero y-step,
        // because that equation divides by it. In the example dy1 is 0, so the p1-p3 chord is used
        // and cy=(0+2*2)/2/2=1, which gives centre (1,1).
        if (dy1 != 0) {
            cy = (dx1*(p1.getX()+p2.getX()-cx-cx)+(p1.getY()+p2.getY())*dy1)/dy1/2;
        } else {
            cy = (dx2*(p1.getX()+p3.getX()-cx-cx)+(p1.getY()+p3.getY())*dy2)/dy2/2;
        }

        // In exact arithmetic the three distances are equal. In the example each one is sqrt(2),
        // so the radius is sqrt(2).
        float radius = (float) (Math.sqrt((cx-p1.getX())*(cx-p1.getX())+(cy-p1.getY())*(cy-p1.getY()))
                +Math.sqrt((cx-p2.getX())*(cx-p2.getX())+(cy-p2.getY())*(cy-p2.getY()))
                +Math.sqrt((cx-p3.getX())*(cx-p3.getX())+(cy-p3.getY())*(cy-p3.getY())))/3;

        this.position = new Vector(cx,cy);
        this.radius = radius;
        this.circle = new Circle(position, radius);
    }

    public float getRadius() {
        return radius;
    }

    @Override
    public void draw(Canvas canvas, Paint paint) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setTextSize(DEFAULT_TEXT_SIZE);
        paint.setStrokeWidth(DEFAULT_STROKE_WIDTH);
        paint.setColor(color);
        canvas.drawCircle(position.getX(), position.getY(), radius, paint);
    }

    public boolean isEqual(CircleShape circleShape) {
        return circleShape.getPosition().equals(position) && radius == circleShape.getRadius();
    }

    @Override
    public boolean isContain(Vector touchPosition) {
        return circle.isContain(touchPosition, threshold);
    }

    @Override
    public void onShapeChanged() {
        circle.setCircle(position, radius);
    }

    @Override
    public void movePosition(Vector delta) {
        // Shifts the centre object in place, then pushes the centre and radius into the hit-test
        // circle.
        position.add(delta);
        onShapeChanged();
    }
}
