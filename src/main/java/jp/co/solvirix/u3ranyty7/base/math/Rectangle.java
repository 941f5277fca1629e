package jp.co.solvirix.u3ranyty7.base.math;

public class Rectangle {
	Vector position;
	Vector size;
	
	/**
	 * Leaves position and size null; set both before any getter, expandSize or isContain.
	 */
	public Rectangle(){}

	public Rectangle(float x, float y, float width, float height) {
		position = new Vector(x, y);
		size = new Vector(width, height);
	}
	
	public Rectangle(Vector pos, Vector size) {
		this.position = new Vector( pos );
		this.size = new Vector( size );
		// Unlike the float constructor, y moves down by the height: pos (5,20), size (4,8) stores
		// y 12.
		this.position.setY( this.position.getY() - this.size.getY() );
	}

	public float getX() { return position.getX(); }
	public float getY() { return position.getY(); }
	public float getWidth() { return size.getX(); }
	public float getHeight() { return size.getY(); }
	
	public void setX( float x ) { position.setX( x ); }
	public void setY( float y ) { position.setY( y ); }
	public void setWidth( float w ) { size.setX( w ); }
	public void setHeight( float h ) { size.setY( h ); }
	
	public void setPosition( Vector pos ) { position = pos; }
	public void setSize( Vector s ) { size = s; }
	
	public void expandSize( int width, int height ) {
		Vector expand = new Vector( width, height );

		size.add( expand );
		// Half of the growth goes to each side: width 5 moves x by 2.5.
		position.setXY( position.getX() - width/2f, position.getY() - height/2f );
	}
		
	/**
	 * 長方形は座標が左上に定義されている。
	 * この仕様に従って包含関数制作済み
	 * @param point
	 * @return
	 */
	public boolean isContain( Vector point ) {
		// Points on the edges count as inside.
		if( point.getX() < position.getX() || point.getY() < position.getY() )
			return false;
		if( point.getX() > (position.getX() + size.getX()) ||
			point.getY() > (position.getY() + size.getY()) )
			return false;
		
		return true;
	}
	
	/**
	 * 長方形は座標が左上に定義されている。
	 * この仕様に従って包含関数制作済み
	 * @param point
	 * @param left
	 * @param right
	 * @param top 値を大きくすればするほど、自身の矩形から下にシフト
	 * @param bottom 値を大きくすればするほど、自身の矩形から上にシフト
	 * @return
	 */
	public boolean isContain( Vector point, int left, int right, int top, int bottom  ) {
		// left and bottom lower the minimum x and y; right and top raise the maximum x and y.
		if( point.getX() < position.getX()-left || point.getY() < position.getY()-bottom )
			return false;
		if( point.getX() > (position.getX()+size.getX()+right) ||
			point.getY() > (position.getY()+size.getY()+top) )
			return false;
		
		return true;
	}	
	
	/**
	 * 長方形は座標が左上に定義されている。
	 * この仕様に従って包含関数制作済み
	 * @param point
	 * @param marginX
	 * @param marginY
	 * @return
	 */
	public boolean isContain( Vector point, int marginX, int marginY  ) {
		// Each margin applies on both sides, so each range grows by twice the margin.
		if( point.getX() < position.getX()-marginX || point.getY() < position.getY()-marginY )
			return false;
		if( point.getX() > (position.getX()+size.getX()+marginX) ||
			point.getY() > (position.getY()+size.getY()+marginY) )
			return false;
		
		return true;
	}	
	
	public boolean isEmpty() {
		// Only a zero width or height counts as empty; the position does not matter.
		if (size.getX() == 0 || size.getY() == 0)
			return true;
		else
			return false;
	}
	
	public float getArea() {
		return (size.getX() * size.getY());
	}

}
