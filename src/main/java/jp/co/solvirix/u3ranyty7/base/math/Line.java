/*
 * Represents a segment by its start and end vectors and computes its midpoint, direction vector,
 * point-on-segment test and point-to-segment distance; getDistance chains isPointInLine,
 * isOutOfStart and Vector.getProjection.
 */
package jp.co.solvirix.u3ranyty7.base.math;

public class Line {
	private Vector start; 
	private Vector end; 
	
	/**
	 * コンストラクタ
	 */
	public Line(){}

	/**
	 * コンストラクタ
	 * @param start 始点
	 * @param end 終点
	 */
	public Line(Vector start, Vector end) {
		this.start = start;
		this.end = end;
	}

	public Vector getStart() { return start; }
	public Vector getEnd() { return end; }
	
	public void setStart(Vector v) { start = v; }
	public void setEnd(Vector v) { end = v; }
	public void setStartEnd(Vector s, Vector e) { 
		start = s; 
		end = e; 
	}
	
	/**
	 * 中点を取得します。
	 * 算出したものは変数として持たず、呼び出される度に計算されます。
	 * @return 中点
	 */
	public Vector getMiddle(){
		// The midpoint is (end + start) / 2, so (0,0) and (4,2) give (2,1).
		Vector middle = new Vector( end );
		middle.add( start );
		middle.divide( 2.0F );
		
		return middle;
	}
	
	/**
	 * 線分ベクトルを取得します。
	 * 算出したものは変数として持たず、呼び出される度に計算されます。
	 * @return 線分ベクトル(end - start)
	 */
	public Vector getLineVec(){
		Vector lineVec = new Vector( end );
		lineVec.sub( start );
		
		return lineVec;
	}
	
	/**
	 * 指定した点が線分上に存在しているのかを判定します。
	 * @param p 指定点
	 * @return true 存在する, false 存在しない
	 */
	public boolean isPointInLine( Vector p ) {
		// This compares references, so a distinct vector with equal coordinates goes on to the
		// direction test.
		if( start == p )
			return true;
		
		Vector lVec = new Vector( end.getX() - start.getX(), end.getY() - start.getY() );
		Vector pVec = new Vector( p.getX() - start.getX(), p.getY() - start.getY() );
		
		// The point counts as on the segment when its offset from start has the same unit
		// direction (checked with equals) and is no longer than the segment.
		if( lVec.getUnit().equals( pVec.getUnit() ) && pVec.norm() <= lVec.norm() )
			return true;
		
		return false;
	}
	
	/**
	 * 指定した点が始点から線分方向ではないかを判定します。
	 * @param p 指定点
	 * @return true 線分方向ではない, false 線分方向
	 */
	public boolean isOutOfStart( Vector p ) {
		Vector lVec = new Vector( end.getX() - start.getX(), end.getY() - start.getY() );
		Vector pVec = new Vector( p.getX() - start.getX(), p.getY() - start.getY() );
		float	judge = lVec.dot( pVec );
		
		// A negative dot product means p lies behind start. With start (0,0), end (4,0) and p
		// (-1,3), the dot product is -4, so this returns true.
		if( judge < 0 )
			return true;
		
		return false;
	}
	
	/**
	 * 点と端の長さを算出します。
	 * 線分上に存在する場合は0を返します。
	 * 射影の範囲外の場合はその端と点の距離を返します。
	 * 射影が可能な場合は、線分と点の垂線の長さを返します。
	 * @param p 指定点
	 * @return 長さ
	 */
	public float getDistance( Vector p  ){
		if( isPointInLine( p ) )
			return 0f;
		if( isOutOfStart( p ) ) {
			return new Vector( p.getX() - start.getX(), p.getY() - start.getY() ).norm();
		} else {
			Vector lVec = new Vector( end.getX() - start.getX(), end.getY() - start.getY() );
			Vector pVec = new Vector( p.getX() - start.getX(), p.getY() - start.getY() );
			Vector outVec = Vector.getProjection( pVec, lVec );
			Vector perpendVec = new Vector( pVec.getX() - outVec.getX(), pVec.getY() - outVec.getY() );
			Vector endPoint = new Vector( p.getX() - end.getX(), p.getY() - end.getY() );
			
			// With start (0,0) and end (4,0), p (2,3) projects to length 2 < 4, giving 3. p (6,3)
			// projects to length 6, giving the distance to end, √13.
			if( lVec.norm() > outVec.norm() )
				return perpendVec.norm();
			else
				return endPoint.norm();
		}
	}
}
