/*
 * Dialog of four buttons. Each reports its index to the listener and then dismisses the dialog,
 * and the order of the ids decides which index each button sends.
 */
package jp.co.solvirix.u3ranyty7;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Asks what to do after a measurement: 0 continue measuring, 1 resume the preview, 2 end
 * measuring, 3 save.
 */
public class NextOperationFragment extends DialogFragment {
    public interface NextOperationCallbackListener {
        void onButtonClicked(int button);
    }

    private NextOperationCallbackListener listener;

    public static NextOperationFragment newInstance() {
        return new NextOperationFragment();
    }

    public void setCallbackListener(NextOperationCallbackListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_next_operation, container, false);
        int[] ids = {R.id.continueButton, R.id.resumeButton, R.id.endButton, R.id.saveButton};
        for (int i = 0; i < ids.length; i++) {
            // The anonymous listener needs a final copy of i to capture. Each click listener keeps
            // its own index, so the save button sends 3.
            final int button = i;
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onButtonClicked(button);
                    dismiss();
                }
            });
        }
        return view;
    }
}
