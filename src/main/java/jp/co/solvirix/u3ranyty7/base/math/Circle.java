/*
 * Stores a mutable circle as a center vector and a radius, and tests whether a point lies in a
 * band of a given width around the circle's outline.
 */
package jp.co.solvirix.u3ranyty7.base.math;

public class Circle {
	Vector center;
	float radius;
	
	public Circle(){}

	public Circle(Vector c, float r) {
		center = c;
		radius = r;
	}

	public Circle(int x, int y, float r) {
		center = new Vector(x, y);
		radius = r;
	}

	public Vector getCenter() { return center; }
	public float getRadius() { return radius; }
	
	public void setCenter( Vector c ) { center = c; }
	public void setRadius( float r ) { radius = r; }
	public void setCircle( Vector c, float r ) { center = c; radius = r; }
	
	/**
	 * 指定した点を内包しているかを判定します。
	 * 指定したメモリ幅内なら、線上を含むとみなします。
	 * @param point 指定点
	 * @param memory メモリ幅
	 * @return true 内包, false 非内包
	 */
	public boolean isContain( Vector point, float memory ) {
		// This is true only when the distance is strictly between radius - memory and radius +
		// memory. For example, radius 10 with memory 2 gives true at 9, and false at 5 and at 12.
		if( !(point.distance( center ) <= (radius - memory) ) &&
				!(point.distance( center ) >= (radius + memory) ) )
			return true;
		
		return false;
	}
}
