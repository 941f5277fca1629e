/*
 * Pulls a motion-JPEG stream over HTTP from the device address and draws the latest frame.
 * startAcquisitionStream runs readStream on a new thread. That thread reads the part headers for a
 * Content-Length, decodes each JPEG and posts a redraw. pauseAcquisitionStream clears streamThread
 * and disconnects, and the loop ends once its thread is no longer the current one. Frames pass
 * between threads through volatile fields: getLastFrameByBMP asks for the next frame to land in
 * savedBmp, and setSnapshot freezes the shown frame.
 */
package jp.co.solvirix.u3ranyty7;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Shows the scope's motion-JPEG stream. Frames are read on a background thread and drawn in 4:3
 * at the full height of the view, centred.
 */
public class MStreamView3R extends View {
    private static final String TAG = "MStreamView3R";

    /**
     * Names the one reader that may publish frames. Each reader compares itself with this field,
     * so a paused or replaced reader stops without a separate flag.
     */
    private volatile Thread streamThread;
    private volatile HttpURLConnection connection;
    private volatile Bitmap frame;
    private volatile Bitmap snapshot;
    private volatile Bitmap savedBmp;
    private volatile boolean frameRequested = false;
    private int resolution = 3, blurLevel = 1, picQuality = 0;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Rect frameRect = new Rect();

    public MStreamView3R(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** スコープのアドレス: システムプロパティ device.address (host または host:port) */
    public static String getDeviceAddress() {
        return System.getProperty("device.address", "10.10.1.1");
    }

    public void startAcquisitionStream() {
        // A reader that is already running is kept, so repeated starts open a single connection.
        if (streamThread != null) return;
        // Clears a frozen snapshot so that onDraw shows live frames again.
        snapshot = null;
        streamThread = new Thread(new Runnable() {
            @Override
            public void run() {
                readStream(Thread.currentThread());
            }
        });
        streamThread.start();
    }

    public void pauseAcquisitionStream() {
        streamThread = null;
        // Reads the volatile field once, so the same connection is checked and disconnected even
        // if another reader sets a new one in between.
        HttpURLConnection conn = connection;
        if (conn != null) conn.disconnect();
    }

    /** 次に届くフレームを getSavedBmp() で受け取れるように要求する */
    public void getLastFrameByBMP() {
        // Cleared first, so a caller polling getSavedBmp gets null until a frame decoded after
        // this call arrives.
        savedBmp = null;
        frameRequested = true;
    }

    public Bitmap getSavedBmp() {
        return savedBmp;
    }

    /** 停止中も今のフレームを表示し続ける */
    public void setSnapshot() {
        snapshot = frame;
        invalidate();
    }

    public void setResolution(int resolution, int blurLevel, int picQuality) {
        this.resolution = resolution;
        this.blurLevel = blurLevel;
        this.picQuality = picQuality;
    }

    /** setResolution で選んだ設定をスコープへ送る */
    public void useThis() {
        // Example: resolution 3, blur 1 and quality 0 give code=3&blur=1&quality=0.
        final String query = "code=" + resolution + "&blur=" + blurLevel + "&quality=" + picQuality;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection conn = open("/setvideo.cgi?" + query);
                    Log.i(TAG, "useThis " + query + ": " + conn.getResponseCode());
                    conn.disconnect();
                } catch (IOException e) {
                    Log.w(TAG, "useThis failed: " + e.getMessage());
                }
            }
        }).start();
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://" + getDeviceAddress() + path).openConnection();
        // スコープのアカウント: システムプロパティ device.user, device.password
        String account = System.getProperty("device.user", "admin") + ":" + System.getProperty("device.password", "PASSWORD");
        conn.setRequestProperty("Authorization", "Basic " + Base64.encodeToString(account.getBytes(), Base64.NO_WRAP));
        return conn;
    }

    @SuppressWarnings("deprecation")
    private void readStream(Thread self) {
        HttpURLConnection conn = null;
        try {
            conn = open("/stream.mjpg");
            connection = conn;
            DataInputStream in = new DataInputStream(new BufferedInputStream(conn.getInputStream()));
            while (streamThread == self) {
                // パートのヘッダーを空行まで読み、Content-Length を得る
                int length = -1;
                String line;
                // Stops at the first empty line after a Content-Length has been seen, so blank
                // lines and boundary text before the header are passed over. A null line means the
                // stream has ended.
                while ((line = in.readLine()) != null && (length < 0 || !line.isEmpty())) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        // 15 is the length of "content-length:", so the rest of the line is the
                        // byte count.
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                if (line == null) break;
                byte[] jpeg = new byte[length];
                // readFully waits for exactly length bytes, which leaves the stream lined up on
                // the next part's header.
                in.readFully(jpeg);
                Bitmap bmp = BitmapFactory.decodeByteArray(jpeg, 0, length);
                // Data that cannot be decoded is skipped, and a reader that is no longer current
                // publishes nothing.
                if (bmp == null || streamThread != self) continue;
                frame = bmp;
                // A requested frame is handed over once and the request is cleared, so savedBmp
                // keeps that frame until the next request.
                if (frameRequested) {
                    savedBmp = bmp;
                    frameRequested = false;
                }
                postInvalidate();
            }
        } catch (Exception e) {
            // 停止時の disconnect で読み込み中の接続が閉じられた場合もここに来る
            Log.i(TAG, "stream stopped: " + e);
        } finally {
            if (conn != null) conn.disconnect();
            // Only the current reader clears the field, so a newer reader started after a pause is
            // not lost.
            if (streamThread == self) streamThread = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bmp = snapshot != null ? snapshot : frame;
        if (bmp == null) return;
        // The integer division comes first: a height of 480 gives 480 / 3 * 4 = 640. The spare
        // width is split evenly on both sides, and a view narrower than that gets a negative x,
        // which crops both sides.
        int width = getHeight() / 3 * 4;
        int x = (getWidth() - width) / 2;
        frameRect.set(x, 0, x + width, getHeight());
        canvas.drawBitmap(bmp, null, frameRect, paint);
    }
}
