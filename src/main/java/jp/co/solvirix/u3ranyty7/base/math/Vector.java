/*
 * Mutable 2-D float vector used for screen points. The arithmetic methods change this object in
 * place, while getUnit, getUnitVec, getProjection and distance build new vectors. Callers
 * therefore copy a vector first when the original has to stay unchanged.
 */
package jp.co.solvirix.u3ranyty7.base.math;

import java.util.ArrayList;

/**
 * A point or a vector on the screen. add, sub, multiply and divide change this vector in place.
 */
public class Vector {
	private float x;
	private float y;

	public Vector() {}

	public Vector(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Vector(Vector v) {
		this(v.x, v.y);
	}

	public float getX() { return x; }
	public float getY() { return y; }

	public void setX(float x) { this.x = x; }
	public void setY(float y) { this.y = y; }
	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void add(Vector v) {
		x += v.x;
		y += v.y;
	}

	public void sub(Vector v) {
		x -= v.x;
		y -= v.y;
	}

	public void multiply(float n) {
		x *= n;
		y *= n;
	}

	public void divide(float n) {
		x /= n;
		y /= n;
	}

	public float distance(Vector v) {
		return new Vector(x - v.x, y - v.y).norm();
	}

	public float norm() {
		return (float) Math.sqrt(x * x + y * y);
	}

	public float dot(Vector v) {
		return x * v.x + y * v.y;
	}

	/**
	 * 単位ベクトルを新しいオブジェクトとして返します。
	 */
	public Vector getUnit() {
		Vector unit = new Vector(this);
		// A zero vector has a norm of 0, and the float division then gives NaN components.
		unit.divide(norm());
		return unit;
	}

	/**
	 * @return 0: 単位ベクトル, 1: それを90度回した単位法線ベクトル
	 */
	public ArrayList<Vector> getUnitVec() {
		Vector unit = getUnit();
		ArrayList<Vector> list = new ArrayList<Vector>();
		list.add(unit);
		// (x, y) becomes (-y, x): the unit vector (0.6, 0.8) gives (-0.8, 0.6).
		list.add(new Vector(-unit.y, unit.x));
		return list;
	}

	/**
	 * v を onto へ射影したベクトルを返します。
	 */
	public static Vector getProjection(Vector v, Vector onto) {
		Vector projection = new Vector(onto);
		// Scales onto by (v·onto)/(onto·onto): v = (3, 4) onto (2, 0) gives a factor of 6/4 = 1.5
		// and the result (3, 0).
		projection.multiply(v.dot(onto) / onto.dot(onto));
		return projection;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Vector)) return false;
		Vector v = (Vector) o;
		return x == v.x && y == v.y;
	}

	@Override
	public int hashCode() {
		return 31 * Float.floatToIntBits(x) + Float.floatToIntBits(y);
	}
}
