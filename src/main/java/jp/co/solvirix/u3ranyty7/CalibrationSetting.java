/*
 * Loads and stores the calibration list and the selected index in a private SharedPreferences
 * file. The list is kept as a JSON array of objects with string values for TITLE, CALIBRATION_NUM
 * and DECIMAL_PLACE. getInstance builds a fresh object on every call, so a change shows elsewhere
 * only after saveInstance and a new getInstance.
 */
package jp.co.solvirix.u3ranyty7;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The saved calibrations: each choice has TITLE, CALIBRATION_NUM (pixels per unit) and
 * DECIMAL_PLACE; currentChoice is the one in use.
 */
public class CalibrationSetting {
    private static final String PREFS = "CalibrationSetting";

    public ArrayList<HashMap<String, String>> choices = new ArrayList<HashMap<String, String>>();
    public int currentChoice = 0;

    public static CalibrationSetting getInstance(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        CalibrationSetting setting = new CalibrationSetting();
        setting.currentChoice = prefs.getInt("currentChoice", 0);
        try {
            // A missing key reads as an empty array. An entry that lacks any of the three keys
            // throws JSONException, and the catch then drops every entry loaded so far.
            JSONArray array = new JSONArray(prefs.getString("choices", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                HashMap<String, String> choice = new HashMap<String, String>();
                choice.put("TITLE", obj.getString("TITLE"));
                choice.put("CALIBRATION_NUM", obj.getString("CALIBRATION_NUM"));
                choice.put("DECIMAL_PLACE", obj.getString("DECIMAL_PLACE"));
                setting.choices.add(choice);
            }
        } catch (JSONException e) {
            setting.choices.clear();
        }
        // The default is added only while the key has never been saved; once saveInstance has run,
        // the stored list is used as it is.
        if (!prefs.contains("choices")) {
            // 初回は1ピクセル=1の設定を用意する
            HashMap<String, String> choice = new HashMap<String, String>();
            choice.put("TITLE", "1 pixel");
            choice.put("CALIBRATION_NUM", "1");
            choice.put("DECIMAL_PLACE", "2");
            setting.choices.add(choice);
        }
        return setting;
    }

    public void saveInstance(Context context) {
        JSONArray array = new JSONArray();
        for (HashMap<String, String> choice : choices) {
            // JSONObject(Map) takes each key and string value, so the array has the same shape
            // that getInstance reads back.
            array.put(new JSONObject(choice));
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a getInstance right after this sees the new values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("choices", array.toString())
                .putInt("currentChoice", currentChoice)
                .apply();
    }
}
