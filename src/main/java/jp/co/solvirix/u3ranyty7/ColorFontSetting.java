/*
 * Reads and writes the shape colour and text size in a private SharedPreferences file. getInstance
 * returns a new object on each call and falls back to red and 40 when nothing is saved.
 * saveInstance writes both fields back, so the next getInstance sees them.
 */
package jp.co.solvirix.u3ranyty7;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;

/**
 * The colour and text size of the shapes and labels, kept for next time.
 */
public class ColorFontSetting {
    private static final String PREFS = "ColorFontSetting";

    public int currentColor;
    public float currentSize;

    public static ColorFontSetting getInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        ColorFontSetting setting = new ColorFontSetting();
        setting.currentColor = prefs.getInt("currentColor", Color.RED);
        setting.currentSize = prefs.getFloat("currentSize", 40f);
        return setting;
    }

    public void saveInstance(Context context) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putInt("currentColor", currentColor)
                .putFloat("currentSize", currentSize)
                .apply();
    }
}
