/*
 * Gives a ListView one single-choice row per calibration map and shows that map's TITLE value. The
 * position doubles as the item id, and recycled row views are reused.
 */
package jp.co.solvirix.u3ranyty7;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the calibrations by their TITLE.
 */
public class CalibrationAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<HashMap<String, String>> choices;

    public CalibrationAdapter(Context context, ArrayList<HashMap<String, String>> choices) {
        this.context = context;
        this.choices = choices;
    }

    /**
     * Only the field is replaced, so the ListView shows the new list after notifyDataSetChanged is
     * called.
     */
    public void setChoices(ArrayList<HashMap<String, String>> choices) {
        this.choices = choices;
    }

    @Override
    public int getCount() {
        return choices.size();
    }

    @Override
    public Object getItem(int position) {
        return choices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when no recycled row is given. The root of this platform layout is a
        // CheckedTextView, which the cast below relies on.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        ((TextView) convertView).setText(choices.get(position).get("TITLE"));
        return convertView;
    }
}
