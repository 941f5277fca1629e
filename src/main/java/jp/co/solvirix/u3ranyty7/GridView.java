/*
 * Draws white 1-pixel lines that divide the view into 8 equal columns and 6 equal rows. The edge
 * lines are skipped, so 7 vertical and 5 horizontal lines are drawn.
 */
package jp.co.solvirix.u3ranyty7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Grid lines over the picture, 8 columns by 6 rows; transparent elsewhere.
 */
public class GridView extends View {
    private static final int COLUMNS = 8, ROWS = 6;
    private final Paint paint = new Paint();

    public GridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 1; i < COLUMNS; i++) {
            // The float division keeps the spacing even: with a width of 1280, i = 1 gives x = 160
            // and i = 7 gives x = 1120.
            float x = getWidth() * i / (float) COLUMNS;
            canvas.drawLine(x, 0, x, getHeight(), paint);
        }
        for (int i = 1; i < ROWS; i++) {
            float y = getHeight() * i / (float) ROWS;
            canvas.drawLine(0, y, getWidth(), y, paint);
        }
    }
}
