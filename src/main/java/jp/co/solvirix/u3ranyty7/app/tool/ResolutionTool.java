/*
 * Opens and closes the resolution menu and applies one of three resolutions to the main stream.
 * start slides the menu and toggles its button, disabling the other controls while the menu is
 * open and restarting the stream when it closes. setResolution marks the matching size button,
 * passes a resolution number to the stream and stores the same number on MainActivity.
 */
package jp.co.solvirix.u3ranyty7.app.tool;

import android.util.Log;
import android.widget.ImageButton;
import android.widget.ScrollView;

import jp.co.solvirix.u3ranyty7.MStreamView3R;
import jp.co.solvirix.u3ranyty7.app.MainActivity;
import jp.co.solvirix.u3ranyty7.app.ResolutionType;

public class ResolutionTool {

    private MainActivity mainActivity;

    public ResolutionTool(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public void start() {
        MStreamView3R msView = mainActivity.getMsView();

        ImageButton menuToggleButton = mainActivity.menuToggleButton;
        ScrollView menuModeBtnView = mainActivity.menuModeView;
        mainActivity.slideMenuView(menuModeBtnView, menuToggleButton);
        mainActivity.activatedToggle(menuToggleButton);

        /* menuToggleButton が押されている場合の処理 */
        if (menuToggleButton.isActivated()) {
            mainActivity.setEnableFalseExceptFor(menuToggleButton);
            /* menuToggleButton が押されていない場合の処理 */
        } else {
            // On close, the stream is paused and then started again, in that order.
            mainActivity.setEnableTrue();

            /* mStreamView を再生する。 */
            msView.pauseAcquisitionStream();
            msView.startAcquisitionStream();
        }
    }

    public void end() {
        MStreamView3R msView = mainActivity.getMsView();
        MStreamView3R msDoubleView = mainActivity.getMsDoubleView();
    }

    public void setResolution(ResolutionType type) {
        mainActivity.size1Button.setActivated(false);
        mainActivity.size2Button.setActivated(false);
        mainActivity.size3Button.setActivated(false);

        // Stays 0 if type is null, so every size button ends inactive and 0 is sent and stored.
        int resolutionNum = 0;

        // Small maps to 5, Medium to 3 and Large to 4; all three buttons were cleared above, so
        // only the chosen one ends up active.
        if (type == ResolutionType.Small) {
            mainActivity.size1Button.setActivated(true);
            resolutionNum = 5;
        } else if (type == ResolutionType.Medium) {
            mainActivity.size2Button.setActivated(true);
            resolutionNum = 3;
        } else if (type == ResolutionType.Large) {
            mainActivity.size3Button.setActivated(true);
            resolutionNum = 4;
        }

        mainActivity.getMsView().setResolution(resolutionNum, 1, 0);
        // Stored after the stream has been given the new value, so mainActivity.resolution matches
        // what was last applied.
        mainActivity.resolution = resolutionNum;
    }

    public void useThisDevice() {
        Log.i("useThis", "active");
        // Each call fetches the dialog object from MainActivity and calls execute on it; the work
        // itself runs there.
        mainActivity.getUseThisProgressDialog().execute();
    }
}
