/*
 * Collects taps into a list of points and turns them into drawn measurement shapes: a text label,
 * a line with its length, an angle, a circle with radius, area and circumference, two circles with
 * the distance between their centres, or a calibration distance. onTouchEvent adds a point on each
 * ACTION_UP and redraws, and onDraw checks the point count for the current measuringType. When the
 * count is reached, onDraw builds the shapes through makeShapes and sets lastTap. A later draw
 * with lastTap set hands control to MainActivity.chooseNextOperation and clears the points. The
 * flags lastTap, needUpdate, alertShown and isShapeMovementMode are shared by the touch handler,
 * the draw pass and the arrow-button handler updateDots, and their values decide whether a draw
 * builds shapes, finishes the measurement or only repaints. Once a measurement is complete, a
 * touch can pick an existing shape and drag or nudge it, and any distance label tied to it is
 * recalculated.
 */
package jp.co.solvirix.u3ranyty7.app;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;

import jp.co.solvirix.u3ranyty7.CalibrationAdapter;
import jp.co.solvirix.u3ranyty7.CalibrationSetting;
import jp.co.solvirix.u3ranyty7.ColorFontSetting;
import jp.co.solvirix.u3ranyty7.R;
import jp.co.solvirix.u3ranyty7.app.tool.CalibrationTool;
import jp.co.solvirix.u3ranyty7.base.Shape.AngleShape;
import jp.co.solvirix.u3ranyty7.base.Shape.CircleShape;
import jp.co.solvirix.u3ranyty7.base.Shape.GroupShape;
import jp.co.solvirix.u3ranyty7.base.Shape.LineShape;
import jp.co.solvirix.u3ranyty7.base.Shape.Shape;
import jp.co.solvirix.u3ranyty7.base.Shape.TextGroupShape;
import jp.co.solvirix.u3ranyty7.base.Shape.TextShape;
import jp.co.solvirix.u3ranyty7.base.math.Vector;

public class CanvasView extends View {
	private Paint paint;
	/**
	 * Taps for the measurement in progress, kept in tap order; its size is the state that onDraw
	 * and touchActionUp switch on. It is cleared by onLastTap, by calibration completion and by
	 * allClear.
	 */
	private ArrayList<Vector> touchPoints;
	public Vector currentPos;
	public Vector prevPos;
	/**
	 * Set once a measurement has all its points. The next draw with it set finishes the
	 * measurement, and ACTION_DOWN only hit-tests shapes while it is set.
	 */
	public Boolean lastTap;
	public Boolean needUpdate;//選択操作中にfalse、update時ｔｒｕｅ
	public Boolean alertShown;//テキスト入力ダイアログ表示済みでtrue
	private ColorFontSetting colorFontSetting;
	public CalibrationSetting calibrationSetting;
	public MeasuringType measuringType;//測定モードの種類
	public Boolean touchEnabled;
	
	/**
	 * Pixel distance between the two calibration taps, written by calculateCalibrationNum and read
	 * by setCalibrationSetting; it is null until the first calibration measurement.
	 */
	private Double ptDistance;
	
	/**
	 * Everything that gets drawn and hit-tested, in insertion order, including the parameter label
	 * groups, which also sit in parameterShapes.
	 */
	private ArrayList<Shape> shapes;
	private Shape movementShape;//移動させる一つの図形
	private Shape currentShape;//描画に使う現在処理中の図形
	private ArrayList<TextGroupShape> parameterShapes;//計測　パラメータ用の図形群
	/**
	 * True between building the first circle group in CircleDistance mode and adding the second
	 * circle, so that repeated draws at four points do not rebuild the first circle.
	 */
	private Boolean isEnableSecondDraw = false;
	
	public Boolean isShapeMovementMode = false;
	private Toast requestSelectToast;
	
	public MainActivity mainActivity;
	
	/**
	 * Only the three-argument constructor sets up paint, the lists, the flags and mainActivity;
	 * this one only calls the superclass.
	 */
	public CanvasView(Context context) {
		super(context);
	}
	
	public CanvasView(Context context, AttributeSet attrs) {
		// Passes R.attr.actionBarStyle as the default style attribute.
		this(context, attrs, R.attr.actionBarStyle);
	}
	
	public CanvasView(Context context, AttributeSet attrs, int defStyle) {
		//XML指定のため
		super(context, attrs, defStyle);
		
		//メインアクティビティ
		mainActivity = (MainActivity)this.getContext();
		
		//キャリブレーションの設定取得
		calibrationSetting = CalibrationSetting.getInstance(getContext().getApplicationContext());
		
		//カラーフォント設定の取得
		colorFontSetting = ColorFontSetting.getInstance(getContext().getApplicationContext());
		
		// 描画色の設定
		paint = new Paint();
		
		touchPoints = new ArrayList<Vector>();
		
		lastTap = false;
		needUpdate = false;
		alertShown = false;
		touchEnabled = true;
		
		shapes = new ArrayList<Shape>();
		currentShape = null;
		
		parameterShapes = new ArrayList<TextGroupShape>();
		
		measuringType = MeasuringType.none;
		
		setFocusable(true);//キーボードイベント可
		
		updateCalibrationSetting();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Log.i("touchPoints.size", "" + touchPoints.size());
		switch (measuringType) {
			case Text:
				if (touchPoints.size() == 1) {
					Log.i("lastTap", "" + lastTap);
					mainActivity.setEnableColorFont(true);
					if (lastTap && !isShapeMovementMode) {
						// Returns before drawAllData while no text shape has been made from the
						// dialog yet.
						if (currentShape == null) { return; }
						
						onLastTap();
					} else {//座標セット時	//文字描画処理待ち時
						// alertShown keeps the dialog to one opening per point; onLastTap clears
						// it for the next text.
						if (!alertShown && !needUpdate) {
							mainActivity.showDrawTextDialog();
							alertShown = true;
						} else {
							alertShown = true;
						}
					}
				}
				drawAllData(canvas);
				break;
			case Line:
				// Line points are the two ends followed by the label position.
				if (touchPoints.size() == 3) {
					mainActivity.setEnableColorFont(true);
					if (lastTap && !isShapeMovementMode) {
						onLastTap();
					} else {//アップデート中以外は描画
						if (!needUpdate) {
							lastTap = true;
							makeShapes(touchPoints, "");
						} else { lastTap = true; }
					}
				}
				drawAllData(canvas);
				break;
			case Angle:
				// Angle points are the first arm end, the vertex, the second arm end and the label
				// position.
				if (touchPoints.size() == 4) {
					mainActivity.setEnableColorFont(true);
					if (lastTap && !isShapeMovementMode) {
						onLastTap();
					} else {//アップデート中以外は描画
						if (!needUpdate) {
							lastTap = true;
							makeShapes(touchPoints, "");
						} else { lastTap = true; }
					}
				}
				drawAllData(canvas);
				break;
			case Circle:
				// Circle points are three points on the circle followed by the label position.
				if (touchPoints.size() == 4) {
					mainActivity.setEnableColorFont(true);
					if (lastTap && !isShapeMovementMode) {
						onLastTap();
					} else {//アップデート中以外は描画
						if (!needUpdate) {
							lastTap = true;
							makeShapes(touchPoints, "");
						} else { lastTap = true; }
					}
				}
				drawAllData(canvas);
				break;
			case Calibration:
				// The first draw at two points measures the distance and sets lastTap; the
				// following draw opens the add dialog and clears the points. Calibration therefore
				// never passes through onLastTap.
				if (touchPoints.size() == 2) {
					mainActivity.setEnableColorFont(true);
					if (lastTap) {
						mainActivity.setEnabledArrowBtns(false);//ボタンを無効化
						mainActivity.setEnableColorFont(false);
						mainActivity.getCalibrationTool().showCalibrationAddDialog();
						lastTap = false;
						touchPoints.clear();//キャリブレーションの時はここでクリア
						
					} else {//測定長さを求める
						calculateCalibrationNum();
						lastTap = true;
					}
				}
				drawAllData(canvas);
				break;
			case CircleDistance:
				// At four points the first circle group is built, and makeShapes guards against
				// duplicates. At eight points the second circle, the connecting line and the
				// distance text are added.
				if (touchPoints.size() == 4) {
					makeShapes(touchPoints, "");
				}
				if (touchPoints.size() == 8) {
					mainActivity.setEnableColorFont(true);
					if (lastTap && !isShapeMovementMode) {
						onLastTap();
					} else {
						if (!needUpdate) {
							lastTap = true;
							makeShapes(touchPoints, "");
						} else { lastTap = true; }
					}
				}
				drawAllData(canvas);
				break;
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false means the view does not consume the gesture, so no MOVE or UP events
		// follow for it.
		if (!touchEnabled) {return false;}
		
		mainActivity.setEnabledArrowBtns(true);
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (measuringType == MeasuringType.Text && touchPoints.size() == 1) {
					//選択は最後の操作時不可。（計測モードからの遷移時）
					//for文の下のlastTapの確認処理でパラメータが選ばれてしまうため
					lastTap = true;
				}
				// The first shape in list order that contains the touch and yields a non-null
				// movable shape is selected. A plain GroupShape hands back one of its sub-shapes,
				// while a TextGroupShape is moved as a whole.
				if (lastTap) {
					isShapeMovementMode = false;
					movementShape = null;
					
					for (int i = 0; i < shapes.size(); i++) {
						Vector tmp = new Vector(event.getX(), event.getY());
						
						//移動可能かチェック
						if (shapes.get(i).isContain(tmp)) {
							if (shapes.get(i) instanceof GroupShape && !(shapes.get(i) instanceof TextGroupShape)) {
								movementShape = ((GroupShape)shapes.get(i)).getMovableShape(tmp);
							} else {
								movementShape = shapes.get(i);
							}
							isShapeMovementMode = true;
							// Baseline for the deltas computed on ACTION_MOVE.
							prevPos = new Vector(event.getX(), event.getY());//初期値
							if (movementShape == null) { isShapeMovementMode = false; } else { break; }
						} else {
							isShapeMovementMode = false;
						}
					}
				}
				break;
			// While dragging, lifting the finger adds no point. A tap that selects nothing still
			// triggers a redraw, and with lastTap set that redraw finishes the measurement.
			case MotionEvent.ACTION_UP:
				if (lastTap) {
					if (!isShapeMovementMode) {
						touchActionUp(event.getX(), event.getY());
						invalidate();
					}
				} else {
					touchActionUp(event.getX(), event.getY());
					invalidate();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				if (isShapeMovementMode) {
					currentPos = new Vector(event.getX(), event.getY());
					// For example, prevPos (100,100) and a touch at (103,98) give a move of
					// (3,-2).
					Vector move = new Vector(currentPos);
					move.sub(prevPos);
					moveShape(move);
					prevPos = currentPos;
				}
				break;
			default:
				return true;
		}
		return true;
	}
	
	
	private void touchActionUp(float x, float y) {
		// The caps make taps beyond the completion count do nothing. For example, Line accepts a
		// tap only at sizes 0 to 2, so the third tap brings it to 3 and later taps are ignored.
		switch (measuringType) {
			case Text:
				if (touchPoints.size() == 0) {
					addDotToDots(x, y);
				}
				break;
			case Line:
				if (touchPoints.size() <= 2) {
					addDotToDots(x, y);
				}
				break;
			case Angle:
				if (touchPoints.size() <= 3) {
					addDotToDots(x, y);
				}
				break;
			case Circle:
				if (touchPoints.size() <= 3) {
					addDotToDots(x, y);
				}
				break;
			case Calibration:
				if (touchPoints.size() <= 1) {
					addDotToDots(x, y);
				}
				break;
			case CircleDistance:
				if (touchPoints.size() <= 7) {
					addDotToDots(x, y);
				}
				break;
			default:
				break;
		}
	}
	
	
	//-------------------------------------------------------------------------------
	//描画関係
	//-------------------------------------------------------------------------------
	private void addDotToDots(float x, float y) {
		Vector p = new Vector(x, y);
		touchPoints.add(p);
		// The first point of a measurement closes the measure-mode panel if it is open.
		if (touchPoints.size() == 1 && mainActivity.getIsOpenMeasureModeView()) {
			mainActivity.closeSlideView(mainActivity.getMeasureModeView());
		}
	}
	
	private void drawAllData(Canvas canvas) {
		//現在のShapesを描画
		for (Shape shape : shapes) {
			shape.draw(canvas, paint);
		}
		
		//座標値の描画
		if ((!lastTap && measuringType != MeasuringType.Text && !needUpdate) ||
				measuringType == MeasuringType.Calibration) {
			drawDots(canvas);
		}
		
		//状態のリセット
		if (measuringType == MeasuringType.CircleDistance && (touchPoints.size() == 4)) {
			//処理を継続
		} else {
			needUpdate = false;
		}
	}
	
	
	public void drawTextFromMainActivity(String text) {
		// Called with the text entered in the dialog, which is placed at the single touch point.
		makeShapes(touchPoints, text);
	}
	
	//Shapesを格納（描画）
	private void makeShapes(ArrayList<Vector> pt, String text) {
		// Each branch skips the new shape when an equal one already exists, so repeated draws at
		// the completion count do not duplicate it. A shape that is added becomes currentShape,
		// which updateTextPosition and the Text flow use.
		if (this.measuringType == MeasuringType.Text) {//テキストの描画
			TextShape ts = new TextShape(pt.get(0), text, colorFontSetting.currentColor, colorFontSetting.currentSize);
			
			Boolean isNoneEqualShape = true;
			for (Shape shape : shapes) {
				if (shape instanceof TextShape && ((TextShape)shape).isEqual(ts)) { isNoneEqualShape = false; }
			}
			if (isNoneEqualShape) {
				this.shapes.add(ts);
				currentShape = ts;
			}
			
		} else if (this.measuringType == MeasuringType.Line) {//線の描画
			Vector p1 = this.touchPoints.get(0);
			Vector p2 = this.touchPoints.get(1);
			
			int col = this.colorFontSetting.currentColor;
			// The pixel length is converted by the calibration tool, and the label uses the
			// millimetre sign and sits at the third touch point.
			float lineDistance = p1.distance(p2);
			LineShape ls = new LineShape(p1, p2, col, 5);
			
			Boolean isNoneEqualShape = true;
			for (Shape shape : shapes) {
				if (shape instanceof LineShape && ((LineShape)shape).isEqual(ls)) { isNoneEqualShape = false; }
			}
			if (isNoneEqualShape) {
				this.shapes.add(ls);
				currentShape = ls;
				
				//文字パラメータを描画
				ArrayList<String> textList = new ArrayList<String>();
				textList.add(String.valueOf(mainActivity.getCalibrationTool().calculateDistance(lineDistance)) + "\u339c");
				makeParameterShapes(textList, this.touchPoints.get(2));
			}
			
		} else if (this.measuringType == MeasuringType.Angle) {//角度の描画
			Vector p1 = this.touchPoints.get(0);
			Vector p2 = this.touchPoints.get(1);
			Vector p3 = this.touchPoints.get(2);
			
			int col = this.colorFontSetting.currentColor;
			
			AngleShape as = new AngleShape(p1, p2, p3, col, 5);
			
			Boolean isNoneEqualShape = true;
			for (Shape shape : shapes) {
				if (shape instanceof AngleShape && ((AngleShape)shape).isEqual(as)) { isNoneEqualShape = false; }
			}
			if (isNoneEqualShape) {
				this.shapes.add(as);
				currentShape = as;
				
				//文字パラメータを描画
				ArrayList<String> textList = new ArrayList<String>();
				// The label is the angle at the vertex followed by the degree sign.
				textList.add(String.valueOf(getAngle(p1, p2, p3)) + "\u00b0");
				makeParameterShapes(textList, this.touchPoints.get(3));
			}
			
		} else if (this.measuringType == MeasuringType.Circle) {//円の描画
			Vector p1 = this.touchPoints.get(0);
			Vector p2 = this.touchPoints.get(1);
			Vector middle = this.touchPoints.get(2);
			
			int col = this.colorFontSetting.currentColor;
			
			CircleShape cs = new CircleShape(p1, p2, middle, col, 5);
			// Clearing both touchPoints and lastTap makes the user tap all four points again.
			if (cs.getPosition() == null) { touchPoints.clear(); lastTap = false; return; }//一直線の3点では円がないので取り直す
			
			Boolean isNoneEqualShape = !isShapeMovementMode;//移動モード時は判定させない
			for (Shape shape : shapes) {
				if (shape instanceof CircleShape && ((CircleShape)shape).isEqual(cs)) { isNoneEqualShape = false; }
			}
			if (isNoneEqualShape) {
				this.shapes.add(cs);
				currentShape = cs;
				
				ArrayList<String> textList = getCircleParameters(cs.getRadius());
				makeParameterShapes(textList, this.touchPoints.get(3));//文字パラメータを描画
			}
			
		} else if (this.measuringType == MeasuringType.CircleDistance) {
			// The first circle is built only once; isEnableSecondDraw blocks rebuilding it on
			// draws between the fourth and eighth taps.
			if (touchPoints.size() >= 4) {
				Vector p1 = this.touchPoints.get(0);
				Vector p2 = this.touchPoints.get(1);
				Vector middle = this.touchPoints.get(2);
				
				int col = this.colorFontSetting.currentColor;
				
				CircleShape cs = new CircleShape(p1, p2, middle, col, 5);
				
				if (pt.size() == 4 && !isEnableSecondDraw) {
					if (cs.getPosition() == null) { touchPoints.clear(); return; }//一直線の3点では円がないので取り直す
					GroupShape gs = new GroupShape();//グループに追加
					gs.addShape(cs);
					
					ArrayList<String> textList = getCircleParameters(cs.getRadius());//文字パラメータを描画
					makeParameterShapes(textList, this.touchPoints.get(3));
					
					this.shapes.add(gs);
					currentShape = this.shapes.get(this.shapes.size() - 1);
					isEnableSecondDraw = true;
				}
				
				//2つ目の円と中心間の距離をグループに追加
				if (pt.size() == 8 && !isShapeMovementMode) {
					// This relies on the first-circle group being the last element of shapes,
					// because makeParameterShapes added its label before the group was added.
					GroupShape gs = (GroupShape)this.shapes.get(this.shapes.size() - 1);
					CircleShape cs2 = new CircleShape(touchPoints.get(4), touchPoints.get(5), touchPoints.get(6), col, 5);
					// Only points five to eight are dropped, so the user re-taps just the second
					// circle.
					if (cs2.getPosition() == null) { touchPoints.subList(4, 8).clear(); lastTap = false; return; }//2つ目の円を取り直す
					// Sub-shape order in the group is first circle, second circle, line, text;
					// updateLineDistancePara reads them by these indices.
					LineShape ls = new LineShape(gs.getShape(0).getPosition(), cs2.getPosition(), col, 5);
					
					float lineDistance = gs.getShape(0).getPosition().distance(cs2.getPosition());
					// The distance text is placed 70 px from the line's midpoint, along the
					// direction given by calculateTextPosition.
					TextShape ts = new TextShape(calculateTextPosition(ls, 70), String.valueOf(this.mainActivity.getCalibrationTool().calculateDistance(lineDistance)) + "\u339c", this.colorFontSetting.currentColor, this.colorFontSetting.currentSize);
					ts.setMovable(false);
					ls.setMovable(false);
					
					if (this.isEnableSecondDraw) {
						gs.addShape(cs2);
						gs.addShape(ls);
						gs.addShape(ts);
						gs.setMovable(false);
						
						currentShape = this.shapes.get(this.shapes.size() - 1);
						
						ArrayList<String> textList = getCircleParameters(cs2.getRadius());//文字パラメータを描画
						makeParameterShapes(textList, this.touchPoints.get(7));
						
						this.isEnableSecondDraw = false;
					}
				}
			}
		}
	}
	
	
	//文字パラメータを描画
	private void makeParameterShapes(ArrayList<String> text, Vector pos) {
		// Lines are stacked by the text size. For example, size 30 at y = 100 gives lines at y
		// 100, 130 and 160. The group goes into parameterShapes for relayout and into shapes for
		// drawing and hit-testing.
		float textSize = this.colorFontSetting.currentSize;
		
		TextGroupShape gs = new TextGroupShape(pos, this.colorFontSetting.currentColor);
		for (int i = 0; i < text.size(); i++) {
			Vector textPos = new Vector(pos);
			textPos.setY(pos.getY() + textSize * i);
			TextShape tmpShape = new TextShape(textPos, text.get(i), this.colorFontSetting.currentColor, textSize);
			tmpShape.setMovable(false);
			gs.addShape(tmpShape);
		}
		gs.calculateSize();
		parameterShapes.add(gs);
		shapes.add(gs);
	}
	
	
	private void calculateCalibrationNum() {
		//距離算出
		Float x1 = this.touchPoints.get(0).getX();
		Float y1 = this.touchPoints.get(0).getY();
		Float x2 = this.touchPoints.get(1).getX();
		Float y2 = this.touchPoints.get(1).getY();
		Double dx = x1.doubleValue() - x2.doubleValue();
		Double dy = y1.doubleValue() - y2.doubleValue();
		// Euclidean pixel distance; for example, taps at (0,0) and (30,40) give 50.
		this.ptDistance = Math.sqrt((dx * dx) + (dy * dy));
	}
	
	
	//ポイントを直接描画
	private void drawDots(Canvas canvas) {
		Log.d("drawDots", "start");
		
		paint.setStrokeWidth(5);
		paint.setColor(colorFontSetting.currentColor);
		
		if (this.touchPoints.size() > 0) {
			for (Vector pt : this.touchPoints) {
				canvas.drawPoint(pt.getX(), pt.getY(), paint);
			}
		}
	}
	
	
	//------------------------------------------------------------------------------------
	//移動系
	//------------------------------------------------------------------------------------
	public void updateDots(String direction) {
		Log.i("updateDots", "" + lastTap);
		//座標が０個ならupdate処理を行わない==線が描画されていない
		if (this.touchPoints.isEmpty()) {
			return;
		}
		
		// With no shape selected, the last point is nudged by 1 px: the label position, the text
		// anchor, or the second calibration point. Removing and re-adding it keeps it last.
		// needUpdate true with lastTap false stops the next draw from rebuilding or finishing, and
		// that draw sets lastTap again.
		if (!isShapeMovementMode) {
			int last = touchPoints.size() - 1;
			Vector p = touchPoints.get(last);
			touchPoints.remove(last);	//最後の座標を取り除く（touchPointsに処理後に格納するため既存のものを取り除く）
			
			switch (direction) {
				case "left":
					p.setX(p.getX() - 1);//1px動かす
					break;
				case "right":
					p.setX(p.getX() + 1);//1px動かす
					break;
				case "up":
					p.setY(p.getY() - 1);//1px動かす
					break;
				case "down":
					p.setY(p.getY() + 1);//1px動かす
					break;
			}
			
			touchPoints.add(p);
			
			switch (measuringType) {
				case Text:
					if (this.touchPoints.size() == 1) {
						needUpdate = true;
						lastTap = false;
						updateTextPosition(p);
					}
					break;
				case Line:
					if (this.touchPoints.size() == 3) {
						needUpdate = true;
						lastTap = false;
						updateTextPosition(p);
					}
					break;
				case Angle:
					if (this.touchPoints.size() == 4) {
						needUpdate = true;
						lastTap = false;
						updateTextPosition(p);
					}
					break;
				case Circle:
					if (this.touchPoints.size() == 4) {
						needUpdate = true;
						lastTap = false;
						updateTextPosition(p);
					}
					break;
				case Calibration:
					// Clearing lastTap makes the next draw take the measuring branch, which
					// recomputes ptDistance from the moved point.
					if (this.touchPoints.size() == 2) {
						needUpdate = true;
						lastTap = false;
					}
					break;
				case CircleDistance:
					// The moved eighth point is stored, but no label is repositioned here; only
					// the toast appears.
					if (this.touchPoints.size() == 8) {
						needUpdate = true;
						lastTap = false;
						showToast();
					}
					break;
			}
		} else {
			isShapeMovementMode = true;
			// movementShape is set together with isShapeMovementMode on ACTION_DOWN, and this
			// branch depends on it being set. An unknown direction gives a zero move.
			Vector direct = new Vector();
			switch (direction) {
				case "left":
					direct.setXY(-1, 0);
					break;
				case "right":
					direct.setXY(1, 0);
					break;
				case "up":
					direct.setXY(0, -1);
					break;
				case "down":
					direct.setXY(0, 1);
					break;
			}
			
			movementShape.movePosition(direct);
			updateLineDistancePara();

			needUpdate = true;
			lastTap = false;
		}
		
		//再描画
		invalidate();
	}
	
	
	//イベントからコール : 汎用
	private void updateLineDistancePara() {
		// For every group that holds the moved shape, this recomputes the distance between the
		// positions of its first two sub-shapes and rewrites and moves its text. It assumes the
		// circle, circle, line, text layout built in CircleDistance mode.
		for (int i = 0; i < shapes.size(); i++) {
			if (shapes.get(i) instanceof GroupShape) {//選択時にリセットするのでgroupShape可
				if (((GroupShape)shapes.get(i)).getShapes().contains(movementShape)) {
					GroupShape gs = (GroupShape)shapes.get(i);
					Vector p1 = gs.getShape(0).getPosition();
					Vector p2 = gs.getShape(1).getPosition();
					LineShape ls = (LineShape)gs.getShape(2);
					
					TextShape ts = (TextShape)gs.getShape(3);
					
					float lineDistance = p1.distance(p2);
					ts.setText(String.valueOf(mainActivity.getCalibrationTool().calculateDistance(lineDistance)) + "\u339c");
					ts.setPosition(calculateTextPosition(ls, 70));
				}
			}
		}
	}
	
	//タイトルテキスト位置更新
	private void updateTextPosition(Vector v) {
		if (currentShape == null) { return; }
		
		// Text mode moves the text itself. Other modes move the first line of the newest parameter
		// group and lay out the rest under it; every non-text branch of makeShapes that sets
		// currentShape also adds such a group.
		if (measuringType == MeasuringType.Text) {
			currentShape.setPosition(v);
		} else {
			int last = parameterShapes.size() - 1;
			TextGroupShape gs = parameterShapes.get(last);
			gs.first().setPosition(v);
			gs.designSubComponent();
			gs.layoutSubComponents();
		}
	}
	
	//選択時に図形を移動
	private void moveShape(Vector v) {
		if (movementShape != null) {
			movementShape.movePosition(v);
			updateLineDistancePara();
			
			invalidate();
		}
	}
	
	
	/**
	 * R and G are cut to three decimals in pixels and then converted. A squares the converted
	 * radius, multiplies it by pi and cuts to three decimals, using the square-millimetre sign.
	 */
	private ArrayList<String> getCircleParameters(float _r) {
		ArrayList<String> tArr = new ArrayList<String>();
		CalibrationTool calibrationTool = mainActivity.getCalibrationTool();
		Log.i("getCircleParameters:r", "" + _r);
		float r = calibrationTool.calculateDistance(_r);
		tArr.add("R:" + String.valueOf(calibrationTool.calculateDistance(((int)(_r * 1000.0f)) / 1000.0f)) + "\u339c");
		tArr.add("A:" + String.valueOf(((int)(r * r * Math.PI * 1000.0)) / 1000.0f) + "\u339f");
		tArr.add("G:" + String.valueOf(calibrationTool.calculateDistance(((int)(_r * 2.0f * Math.PI * 1000.0)) / 1000.0f)) + "\u339c");
		for (int i = 0; i < tArr.size(); i++) {
			//小数点以下が3けた、単位はその後
			String[] s = tArr.get(i).split("\\.");
			String unit = s[1].substring(s[1].length() - 1);
			s[1] = s[1].substring(0, s[1].length() - 1);
			while (s[1].length() < 3) {
				s[1] = s[1] + "0";
			}
			tArr.set(i, s[0] + "." + s[1] + unit);//「.」だけではエラー><
		}
		return tArr;
	}
	
	
	/**
	 * Returns the angle at vertex p2, cut to one decimal. For example, p2 (0,0), p1 (10,10) and p3
	 * (-10,10) give ray angles 135 and 45; both y values are positive, so the result is |135-45| =
	 * 90.0.
	 */
	private String getAngle(Vector p1, Vector p2, Vector p3) {
		float vec1x = p1.getX() - p2.getX();
		float vec1y = p1.getY() - p2.getY();
		float vec2x = p3.getX() - p2.getX();
		float vec2y = p3.getY() - p2.getY();
		
		// A zero x is replaced by 1 so the slope divisions below do not divide by zero.
		if (vec1x == 0) { vec1x = 1; }
		if (vec2x == 0) { vec2x = 1; }
		
		float vec1m = vec1y / vec1x;
		float vec2m = vec2y / vec2x;
		float vec1Angle = getEachAngle(vec1x, vec1y, vec1m);
		float vec2Angle = getEachAngle(vec2x, vec2y, vec2m);
		
		float lastAngle;
		// When the rays lie on the same side of the horizontal, their angles are subtracted.
		// Otherwise they are added, and a sum above 180 is folded to 360 minus the sum.
		if (vec1y > 0 && vec2y > 0 || vec1y < 0 &&  vec2y < 0) {
			lastAngle = Math.abs(vec1Angle - vec2Angle);
		} else {
			lastAngle = vec1Angle + vec2Angle;
			if (lastAngle > 180) {
				lastAngle = 360 - lastAngle;
			}
		}
		
		return String.valueOf(((int)(lastAngle * 10) / 10.0));
	}
	
	
	private float getEachAngle(float x, float y, float m) {
		// atan gives -90 to 90 degrees, and the branches map it by quadrant: 180-a for x>0 and
		// y>0, 180+a for x>0 and y<=0, -a for x<=0 and y>0, and a unchanged otherwise.
		float angle = (float)Math.atan(m) / (float)Math.PI * 180.0f;
		Log.i("preAngle", "" + angle);
		if (x > 0) {
			if (y > 0) {
				angle = 180 - angle;
			} else {
				angle = 180 - angle * (-1);
			}
		} else {
			if (y > 0) {
				angle = angle * (-1);
			}
		}
		
		return angle;
	}
	
	
	//Lineの法線方向にnmの位置のテキスト座標を算出
	public Vector calculateTextPosition(LineShape ls, float n) {
		// With n = 70 the CircleDistance text is placed 70 px from the line's midpoint.
		Vector p = new Vector(ls.getLine().getMiddle());
		Vector v = new Vector(ls.getLine().getLineVec());
		Vector uv = new Vector(v.getUnitVec().get(1));//ほかのベクトルが使わなければ不変でいい
		uv.multiply(n);
		uv.add(p);
		return uv;
	}
	
	
	//全てのデータをクリア
	public void allClear() {
		// Mode becomes none, so onDraw draws nothing until a mode is chosen again.
		touchPoints.clear();
		lastTap = false;
		alertShown = false;
		measuringType = MeasuringType.none;
		touchEnabled = true;
		shapes.clear();
		parameterShapes.clear();
		currentShape = null;
		this.calibrationSetting = CalibrationSetting.getInstance(this.getContext().getApplicationContext());
		this.isShapeMovementMode = false;
		this.isEnableSecondDraw = false;
		
		invalidate();
	}
	
	
	//キャリブレーション
	public void updateCalibrationSetting() {
		this.calibrationSetting = CalibrationSetting.getInstance(this.getContext().getApplicationContext());
	}
	
	public void setCalibrationSetting(Double length, String title, String decimalPlace) {
		// Pixels per unit length: for example, ptDistance 50 and length 10 give "5.0". This needs
		// calculateCalibrationNum to have run first. All values are stored as strings under these
		// three keys, appended and saved.
		String calibrationNum = String.valueOf(this.ptDistance.doubleValue() / length.doubleValue());
		Log.i("add_calibration_num", calibrationNum);
		HashMap<String, String> hashElem = new HashMap<>();
		hashElem.put("TITLE", title);
		hashElem.put("CALIBRATION_NUM", calibrationNum);
		hashElem.put("DECIMAL_PLACE", decimalPlace);
		this.calibrationSetting.choices.add(hashElem);
		this.calibrationSetting.saveInstance(this.getContext().getApplicationContext());
	}
	
	
	//キャリブレーション削除
	public void deleteCalibrationSetting(CalibrationAdapter adapter) {
		//設定読み込み
		this.calibrationSetting = CalibrationSetting.getInstance(this.getContext().getApplicationContext());
		
		//選択しているものを削除
		Log.i("deleteCalibration", "" + this.calibrationSetting.currentChoice);
		this.calibrationSetting.choices.remove(this.calibrationSetting.currentChoice);
		
		//先頭を選択
		this.calibrationSetting.currentChoice = 0;
		
		this.calibrationSetting.saveInstance(this.getContext().getApplicationContext());
		
		//アダプタ側の更新
		adapter.setChoices(this.calibrationSetting.choices);
		adapter.notifyDataSetChanged();
	}
	
	
	//カラーフォント
	public void updateColorFontSetting() {
		this.colorFontSetting = ColorFontSetting.getInstance(this.getContext().getApplicationContext());
		
		//色・文字サイズアップデート(全部)
		for (Shape shape : shapes) {
			shape.setColor(colorFontSetting.currentColor);
			shape.setTextSize(colorFontSetting.currentSize);
			
		}
		layoutParameterShapes();
		
		// These flags make the next draw repaint without rebuilding or finishing the measurement.
		this.needUpdate = true;
		this.lastTap = false;
	}
	
	
	private void layoutParameterShapes() {
		//文字の位置を再設定
		for (TextGroupShape shape : parameterShapes) {
			shape.designSubComponent();
			shape.layoutSubComponents();
			shape.setColor(colorFontSetting.currentColor);
		}
	}
	
	
	//カラーフォントの状態更新
	public void closeColorFontSetting() {
		this.needUpdate = true;
		this.lastTap = false;
	}
	
	
	
	//最後のタップ時の処理
	private void onLastTap() {
		// Shapes stay on screen; only the point list and lastTap reset, after the activity picks
		// the next step.
		if (this.measuringType == MeasuringType.Text) {
			this.alertShown = false;//テキスト描画時は常にリセットして何回も出るようにする
		}
		mainActivity.chooseNextOperation();
		lastTap = false;
		touchPoints.clear();
	}
	
	
	//移動に関するトースト
	private void showToast() {
		// Cancelling the previous toast keeps repeated nudges from queuing toasts.
		if (requestSelectToast != null) {
			requestSelectToast.cancel();
		}
		requestSelectToast = Toast.makeText(getContext(), R.string.request_draw_shape, Toast.LENGTH_SHORT);
		requestSelectToast.show();
	}
	
	
	public ArrayList<Vector> getTouchPoints() {
		// Returns the live list, so changes made by callers change the state this view switches
		// on.
		return touchPoints;
	}
}
