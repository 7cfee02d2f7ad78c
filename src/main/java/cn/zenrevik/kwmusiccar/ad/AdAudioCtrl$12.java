/*
 * Click listener that closes the audio ad: it clears the shown flag, hides the ad view, then asks
 * TencentAudioAdMgr to close the ad.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.view.View;

class AdAudioCtrl$12 implements View.OnClickListener {
    AdAudioCtrl ctrl;

    AdAudioCtrl$12(AdAudioCtrl adAudioCtrl) {
        this.ctrl = adAudioCtrl;
    }

    @Override
    public void onClick(View v) {
        ctrl.adShown = false;
        ctrl.updateAdVisibility(false);
        TencentAudioAdMgr.getInstance().closeAd();
    }
}
