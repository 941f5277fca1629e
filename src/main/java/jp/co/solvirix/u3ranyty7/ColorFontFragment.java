/*
 * Dialog with two spinners filled from string-array resources: colour strings that
 * Color.parseColor reads, and text sizes. It preselects both spinners from the stored
 * ColorFontSetting. Change parses the chosen items back into an int colour and a float size, saves
 * them, tells the listener and then dismisses the dialog. Close only notifies the listener.
 */
package jp.co.solvirix.u3ranyty7;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;
import java.util.List;

/**
 * Chooses the colour and text size of the shapes; Change saves them in ColorFontSetting.
 */
public class ColorFontFragment extends DialogFragment {
    public interface ColorFontCallbackListener {
        void onColorFontChangeButtonClicked();
        void onColorFontCloseButtonClicked();
    }

    private ColorFontCallbackListener listener;

    public static ColorFontFragment newInstance() {
        return new ColorFontFragment();
    }

    public void setCallbackListener(ColorFontCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_color_font, container, false);
        final List<String> colors = Arrays.asList(getResources().getStringArray(R.array.color_names));
        final List<String> sizes = Arrays.asList(getResources().getStringArray(R.array.font_sizes));
        final Spinner colorSpinner = (Spinner) view.findViewById(R.id.colorSpinner);
        final Spinner sizeSpinner = (Spinner) view.findViewById(R.id.sizeSpinner);
        colorSpinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, colors));
        sizeSpinner.setAdapter(new ArrayAdapter<String>(getContext(), android.R.layout.simple_spinner_dropdown_item, sizes));

        final ColorFontSetting setting = ColorFontSetting.getInstance(getContext().getApplicationContext());
        // Compares parsed colours rather than strings so that the row matching the saved int is
        // found. If no row matches, the spinner stays on its first row; if several match, the last
        // one wins.
        for (int i = 0; i < colors.size(); i++) {
            if (Color.parseColor(colors.get(i)) == setting.currentColor) colorSpinner.setSelection(i);
        }
        // The stored float is cut to an int before the lookup, so a stored 40.0f is looked up as
        // "40". indexOf gives -1 when nothing matches, and Math.max turns that into the first row.
        sizeSpinner.setSelection(Math.max(0, sizes.indexOf(String.valueOf((int) setting.currentSize))));

        view.findViewById(R.id.colorFontChangeButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setting.currentColor = Color.parseColor((String) colorSpinner.getSelectedItem());
                // Float.parseFloat throws NumberFormatException if the chosen size entry is not a
                // number, and then nothing is saved.
                setting.currentSize = Float.parseFloat((String) sizeSpinner.getSelectedItem());
                setting.saveInstance(getContext().getApplicationContext());
                listener.onColorFontChangeButtonClicked();
                dismiss();
            }
        });
        view.findViewById(R.id.colorFontCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onColorFontCloseButtonClicked();
                dismiss();
            }
        });
        return view;
    }
}
