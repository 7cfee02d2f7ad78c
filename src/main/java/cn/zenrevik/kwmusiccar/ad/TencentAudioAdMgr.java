package cn.zenrevik.kwmusiccar.ad;

import android.text.TextUtils;

import cn.zenrevik.kwmusiccar.ad.entity.AdIconEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.mod.ModMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * State of the audio ad played between songs and of its icons. While no audio ad has been
 * started, isAdMusicTime is false and there are no icons.
 */
public class TencentAudioAdMgr {
    /**
     * How long an expanded icon list stays open, in ms.
     */
    private static final int COLLAPSE_DELAY = 5000;
    private static final TencentAudioAdMgr instance = new TencentAudioAdMgr();

    private final List<AdIconEntity> icons = new ArrayList<>();
    private boolean adMusicTime;
    private int adSkipSecond;

    public static TencentAudioAdMgr getInstance() {
        return instance;
    }

    /**
     * Reports an event of an ad to its tracking URL, e.g. an impression.
     */
    public static void reportEvent(String url, String action) {
        AdserviceLogMgr.enqueueLog(url, TextUtils.isEmpty(action) ? "" : "action=" + action);
    }

    /**
     * Reports the click and opens the ad's landing page.
     */
    public static void onAdClicked(AdImgEntity adInfo) {
        if (adInfo == null) {
            return;
        }
        reportEvent(adInfo.clickReportUrl, "click");
        DialogUtils.showTencentAdDialog(MainActivity.getInstance(), adInfo.clickThrough);
    }

    public boolean isAdMusicTime() {
        return adMusicTime;
    }

    /**
     * Seconds of the ad that must play before it can be skipped.
     */
    public int getAdSkipSecond() {
        return adSkipSecond;
    }

    public int getIconCount() {
        return icons.size();
    }

    public int getCollapseDelay() {
        return COLLAPSE_DELAY;
    }

    public void onIconShown(String trackingData) {
        reportEvent(trackingData, "show");
    }

    public void onPanelExpanded() {
        for (AdIconEntity icon : icons) {
            reportEvent(icon.trackingData, "expand");
        }
    }

    /**
     * The user closed the ad icons.
     */
    public void closeAd() {
        for (AdIconEntity icon : icons) {
            reportEvent(icon.trackingData, "close");
        }
        icons.clear();
    }

    /**
     * Skips the ad playing now once its skip time has passed.
     */
    public void skipAd() {
        if (adMusicTime && ModMgr.getPlayControl().getCurrentPos() >= adSkipSecond * 1000) {
            adMusicTime = false;
            KwPlayController.getInstance().playNext();
        }
    }
}
