/*
 * Non-cancelable dialog that lists the stored calibrations through CalibrationAdapter. Each
 * handler reloads CalibrationSetting from preferences instead of holding one copy. A row tap saves
 * the tapped index as currentChoice, and Delete passes the adapter and the current choice's TITLE
 * to the listener, which does the deletion. Add and Close notify the listener and dismiss the
 * dialog. setBtn checks the current row and switches Delete on or off, and it can be called again
 * after the listener changes the list.
 */
package jp.co.solvirix.u3ranyty7;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * Lists the calibrations: a tap selects one, and Delete, Add and Close go to the listener.
 */
public class CalibrationListFragment extends DialogFragment {
    /**
     * Selecting and deleting leave the dialog open, while adding and closing dismiss it.
     */
    public interface CalibrationListCallbackListener {
        void onCalibrationListSelected();
        void onCalibrationListDeleteButtonClicked(CalibrationAdapter adapter, String calibrationName);
        void onCalibrationListAddButtonClicked();
        void onCalibrationListCloseButtonClicked();
    }

    private CalibrationListCallbackListener listener;
    private ListView listView;
    private View deleteButton;

    public static CalibrationListFragment newInstance() {
        return new CalibrationListFragment();
    }

    public void setCallbackListener(CalibrationListCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_calibration_list, container, false);
        // The adapter gets the choices of one loaded setting. Each getInstance call builds new
        // objects, so the rows change only when the listener hands the adapter a new list through
        // setChoices.
        final CalibrationAdapter adapter = new CalibrationAdapter(getContext(),
                CalibrationSetting.getInstance(getContext().getApplicationContext()).choices);
        listView = (ListView) view.findViewById(R.id.calibrationListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                CalibrationSetting setting = CalibrationSetting.getInstance(getContext().getApplicationContext());
                // The tapped position is used as the index into choices, since the adapter shows
                // the choices in list order.
                setting.currentChoice = position;
                setting.saveInstance(getContext().getApplicationContext());
                listener.onCalibrationListSelected();
            }
        });
        deleteButton = view.findViewById(R.id.calibrationDeleteButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CalibrationSetting setting = CalibrationSetting.getInstance(getContext().getApplicationContext());
                // currentChoice is read from preferences and used as an index, so it has to lie
                // within the current list.
                listener.onCalibrationListDeleteButtonClicked(adapter, setting.choices.get(setting.currentChoice).get("TITLE"));
            }
        });
        view.findViewById(R.id.calibrationAddButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCalibrationListAddButtonClicked();
                dismiss();
            }
        });
        view.findViewById(R.id.calibrationCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCalibrationListCloseButtonClicked();
                dismiss();
            }
        });
        setBtn();
        return view;
    }

    /**
     * Shows the current choice; Delete stays off while only one calibration is left.
     */
    public void setBtn() {
        CalibrationSetting setting = CalibrationSetting.getInstance(getContext().getApplicationContext());
        listView.setItemChecked(setting.currentChoice, true);
        // With one calibration left, Delete is switched off, so this button cannot remove the last
        // one.
        deleteButton.setEnabled(setting.choices.size() > 1);
    }
}
