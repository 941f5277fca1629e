/*
 * Unit tests for the geometry behind hit testing. They check a circle through three points,
 * point-to-segment distance, and the margins that decide whether a point hits a line, circle, text
 * block or group. They also check rectangle area and vector projection and normals. Each test
 * builds its own objects through v(), so no state is shared between tests.
 */
package jp.co.solvirix.u3ranyty7.base;

import static org.junit.Assert.*;

import org.junit.Test;

import jp.co.solvirix.u3ranyty7.base.Shape.CircleShape;
import jp.co.solvirix.u3ranyty7.base.Shape.GroupShape;
import jp.co.solvirix.u3ranyty7.base.Shape.LineShape;
import jp.co.solvirix.u3ranyty7.base.Shape.TextGroupShape;
import jp.co.solvirix.u3ranyty7.base.Shape.TextShape;
import jp.co.solvirix.u3ranyty7.base.math.Circle;
import jp.co.solvirix.u3ranyty7.base.math.Line;
import jp.co.solvirix.u3ranyty7.base.math.Rectangle;
import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class GeometryTest {
    private static Vector v(float x, float y) {
        return new Vector(x, y);
    }

    @Test
    public void circleGoesThroughThreePoints() {
        // The circle through (0,0), (2,0) and (0,2) must have centre (1,1), which is sqrt(1+1) =
        // sqrt(2) from each of the three points.
        CircleShape circle = new CircleShape(v(0, 0), v(2, 0), v(0, 2), 0, 5);
        assertEquals(v(1, 1), circle.getPosition());
        assertEquals(Math.sqrt(2), circle.getRadius(), 1e-5);
    }

    @Test
    public void threePointsInALineGiveNoCircle() {
        // Collinear points have no circle through them, so the expected result is a null centre
        // and a zero radius, not an exception.
        CircleShape circle = new CircleShape(v(0, 0), v(5, 0), v(10, 0), 0, 5);
        assertNull(circle.getPosition());
        assertEquals(0f, circle.getRadius(), 0f);
    }

    @Test
    public void distanceToALineIsPerpendicularInsideAndToTheNearestEndOutside() {
        Line line = new Line(v(0, 0), v(10, 0));
        assertTrue(line.isPointInLine(v(5, 0)));
        // (5,3) falls inside the segment, so the distance is its height of 3; (13,4) lies past the
        // end (10,0), giving sqrt(9+16) = 5.
        assertEquals(3f, line.getDistance(v(5, 3)), 1e-5);
        assertEquals(5f, line.getDistance(v(13, 4)), 1e-5);
        // (-1,5) lies before the start (0,0), so the distance is measured to that end: sqrt(1+25).
        assertEquals((float) Math.sqrt(26), line.getDistance(v(-1, 5)), 1e-5);
    }

    @Test
    public void hitTestsUseTheThresholds() {
        LineShape line = new LineShape(v(0, 0), v(100, 0), 0, 5);
        // (50,40) must hit and (50,60) must miss, so the line's hit band reaches at least 40 but
        // less than 60 from the segment.
        assertTrue(line.isContain(v(50, 40)));
        assertFalse(line.isContain(v(50, 60)));
        Circle circle = new Circle(v(0, 0), 10);
        // With a margin of 2, (9,0) is one unit inside the rim of radius 10 and counts, while
        // (5,0) is five units from the rim and does not, so only points near the outline hit.
        assertTrue(circle.isContain(v(9, 0), 2));
        assertFalse(circle.isContain(v(5, 0), 2));

        TextGroupShape labels = new TextGroupShape(v(100, 100), 0);
        labels.addShape(new TextShape(v(100, 100), "abc", 0, 40));
        labels.addShape(new TextShape(v(100, 140), "abc", 0, 40));
        labels.calculateSize();
        // The group must be sized by calculateSize() first; these asserts fix x 240 as included
        // and x 241 and y 69 as outside.
        assertTrue(labels.isContain(v(240, 210)));
        assertFalse(labels.isContain(v(241, 100)));
        assertFalse(labels.isContain(v(100, 69)));

        TextShape text = new TextShape(v(100, 100), "abc", 0, 40);
        // The hit area must follow setPosition, so a point near the new position (500,500) has to
        // count.
        text.setPosition(v(500, 500));
        assertTrue(text.isContain(v(520, 490)));
    }

    @Test
    public void rectangleAtTheOriginHasItsArea() {
        Rectangle rectangle = new Rectangle(0, 0, 3, 4);
        assertEquals(12f, rectangle.getArea(), 0f);
        assertFalse(rectangle.isEmpty());
    }

    @Test
    public void groupGivesItsMovableChildAtThePoint() {
        GroupShape group = new GroupShape();
        CircleShape circle = new CircleShape(v(0, 0), 100, 0, 5);
        TextShape label = new TextShape(v(300, 300), "10.0", 0, 40);
        // A fixed label can still make the group report a hit, but getMovableShape must skip it
        // and give null.
        label.setMovable(false);
        group.addShape(circle);
        group.addShape(label);
        // (100,0) lies on the outline of the radius-100 circle around the origin.
        assertSame(circle, group.getMovableShape(v(100, 0)));
        assertTrue(group.isContain(v(310, 290)));
        assertNull(group.getMovableShape(v(310, 290)));

        // Colour and text size set on the group must reach its child.
        group.setColor(7);
        group.setTextSize(60);
        assertEquals(7, label.getColor());
        assertEquals(60f, label.getTextSize(), 0f);
    }

    @Test
    public void projectionAndNormalOfAVector() {
        // Projecting (3,4) onto (10,0) gives (30/100)·(10,0) = (3,0).
        assertEquals(v(3, 0), Vector.getProjection(v(3, 4), v(10, 0)));
        // Element 1 of getUnitVec() is used as the normal: its dot product with (0,5) must be 0
        // and its length 1.
        Vector normal = v(0, 5).getUnitVec().get(1);
        assertEquals(0f, normal.dot(v(0, 5)), 0f);
        assertEquals(1f, normal.norm(), 1e-6);
    }
}
