/*
 * Draws a green vertical line and a green horizontal line, 3 pixels wide, that cross at the centre
 * of the view and span its full width and height. Nothing else is painted.
 */
package jp.co.solvirix.u3ranyty7;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A cross through the centre of the picture; transparent elsewhere.
 */
public class CrossView extends View {
    private final Paint paint = new Paint();

    public CrossView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStrokeWidth(3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // These are half of each side: for a 1280 by 960 view the lines cross at 640, 480.
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), paint);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
    }
}
