/*
 * Switches between the single stream view and a double screen layout that holds a second stream
 * view. start pauses and hides the main stream before starting the second one, and end does the
 * reverse. After either call, the stream that was switched away from is paused. openPhoto pauses
 * the second stream and marks double mode before opening the gallery.
 */
package jp.co.solvirix.u3ranyty7.app.tool;

import android.view.View;

import jp.co.solvirix.u3ranyty7.MStreamView3R;
import jp.co.solvirix.u3ranyty7.app.MainActivity;

public class ComparingTool {

    private MainActivity mainActivity;

    public ComparingTool(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void start() {
        MStreamView3R msView = mainActivity.getMsView();
        MStreamView3R msDoubleView = mainActivity.getMsDoubleView();

        msView.pauseAcquisitionStream();
        msView.setVisibility(View.INVISIBLE);
        mainActivity.backLinearLayout.setVisibility(View.INVISIBLE);
        mainActivity.doubleScreenFrameLayout.setVisibility(View.VISIBLE);
        msDoubleView.startAcquisitionStream();
    }

    public void end() {
        MStreamView3R msView = mainActivity.getMsView();
        MStreamView3R msDoubleView = mainActivity.getMsDoubleView();

        msDoubleView.pauseAcquisitionStream();
        msView.setVisibility(View.VISIBLE);
        mainActivity.backLinearLayout.setVisibility(View.VISIBLE);
        mainActivity.doubleScreenFrameLayout.setVisibility(View.INVISIBLE);
        msView.startAcquisitionStream();
    }

    public void openPhoto() {
        /* doubleMStreamView を停止する。 */
        mainActivity.getMsDoubleView().pauseAcquisitionStream();
        // Double mode is set to true before the gallery opens, unlike PhotoManager.openPhoto which
        // passes false.
        mainActivity.setDouble(true);
        mainActivity.getPhotoManager().showGallery();
    }
}
