/*
 * Click listener that collapses the owning AdAudioCtrl's expanded icon panel with its width
 * animation.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.view.View;

class AdAudioCtrl$11 implements View.OnClickListener {
    AdAudioCtrl ctrl;

    AdAudioCtrl$11(AdAudioCtrl adAudioCtrl) {
        this.ctrl = adAudioCtrl;
    }

    @Override
    public void onClick(View v) {
        ctrl.collapsePanel(true);
    }
}
