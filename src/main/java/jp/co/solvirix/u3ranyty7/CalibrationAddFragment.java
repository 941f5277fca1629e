/*
 * Non-cancelable dialog that collects the real length, title and decimal places of a new
 * calibration and hands them to a callback listener. OK parses the length as a Double and passes
 * the other two fields as raw text, while Close only notifies. Both buttons call the listener
 * before they dismiss the dialog, so setCallbackListener has to be called before the dialog is
 * shown.
 */
package jp.co.solvirix.u3ranyty7;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Takes the real length between the two tapped points, a title and the decimal places of a new
 * calibration.
 */
public class CalibrationAddFragment extends DialogFragment {
    /**
     * Implemented by the host. The dialog keeps nothing itself and leaves storing the calibration
     * to the host.
     */
    public interface CalibrationAddCallbackListener {
        void onCalibrationAddButtonClicked(Double length, String title, String decimalPlace);
        void onCalibrationAddCloseButtonClicked();
    }

    private CalibrationAddCallbackListener listener;

    public static CalibrationAddFragment newInstance() {
        return new CalibrationAddFragment();
    }

    public void setCallbackListener(CalibrationAddCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Back presses and outside taps cannot close it, so it closes through the two buttons
        // here.
        setCancelable(false);
        View view = inflater.inflate(R.layout.fragment_calibration_add, container, false);
        final EditText lengthEdit = (EditText) view.findViewById(R.id.calibrationLengthEdit);
        final EditText titleEdit = (EditText) view.findViewById(R.id.calibrationTitleEdit);
        final EditText decimalEdit = (EditText) view.findViewById(R.id.calibrationDecimalEdit);
        view.findViewById(R.id.calibrationAddOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Double.valueOf throws NumberFormatException for empty or non-numeric text, and
                // in that case the listener is not called.
                listener.onCalibrationAddButtonClicked(Double.valueOf(lengthEdit.getText().toString()),
                        titleEdit.getText().toString(), decimalEdit.getText().toString());
                dismiss();
            }
        });
        view.findViewById(R.id.calibrationAddCloseButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onCalibrationAddCloseButtonClicked();
                dismiss();
            }
        });
        return view;
    }
}
