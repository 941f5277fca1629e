/*
 * Dialog with one text field whose OK button passes the typed text, which may be empty, to the
 * listener and then dismisses the dialog. The dialog stays cancelable, so closing it with back or
 * an outside tap skips the callback. The listener has to be set before OK is pressed.
 */
package jp.co.solvirix.u3ranyty7;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

/**
 * Asks for the text to draw at the tapped point.
 */
public class DrawTextFragment extends DialogFragment {
    public interface DrawTextCallbackListener {
        void onDrawTextOkButtonClicked(String inputText);
    }

    private DrawTextCallbackListener listener;

    public static DrawTextFragment newInstance() {
        return new DrawTextFragment();
    }

    public void setCallbackListener(DrawTextCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_draw_text, container, false);
        final EditText drawTextEdit = (EditText) view.findViewById(R.id.drawTextEdit);
        view.findViewById(R.id.drawTextOkButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text goes to the listener as typed, without trimming.
                listener.onDrawTextOkButtonClicked(drawTextEdit.getText().toString());
                dismiss();
            }
        });
        return view;
    }
}
