package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.open.KwApiV2;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.base.Cancellable;
import cn.zenrevik.statistics.SourceType;

import java.util.Calendar;
import java.util.List;

/**
 * The daily recommendation card at the head of the recommend tab. A tap fetches today's songs
 * and plays them from the first one.
 */
public class PersonalView {
    private final Activity activity;
    private final View contentView;
    private final TextView titleText;
    private final TextView dateText;
    private SourceType parentPagePath;
    private Cancellable request;

    public PersonalView(Activity activity) {
        this.activity = activity;
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_personal_recommend, null);
        titleText = contentView.findViewById(R.id.tv_title);
        dateText = contentView.findViewById(R.id.tv_desc);
        dateText.setText(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
        contentView.setOnClickListener(v -> playDailyRecommend());
    }

    public View getContentView() {
        return contentView;
    }

    public void setParentPagePath(SourceType parentPagePath) {
        this.parentPagePath = parentPagePath;
    }

    public void applyDarkMode(boolean isDeepMode) {
        titleText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
        dateText.setTextColor(SkinMgr.getInstance().getColor(isDeepMode ? R.color.deep_text_c1 : R.color.shallow_text_c1));
    }

    public void release() {
        if (request != null) {
            request.cancel();
            request = null;
        }
    }

    private void playDailyRecommend() {
        if (!NetworkStateUtil.isConnected()) {
            KwToastUtil.show(activity.getString(R.string.network_error));
            return;
        }
        final SourceType sourceType = SourceType.makeSourceTypeWithRoot(parentPagePath)
                .appendChild(SourceType.getDailyRecommendStatistics());
        request = KwApiV2.fetchDailyRecommend(new KwApiV2Listener<List<Music>>() {
            @Override
            public void onResult(DataResult<List<Music>> result) {
                if (result.success() && result.getData() != null && !result.getData().isEmpty()) {
                    MusicListUtils.applySourceType(result.getData(), sourceType, true);
                    KwPlayController.getInstance().play(result.getData(), 0);
                    ServiceLogUtils.logClick(sourceType.generatePath(true), "PLAY");
                } else {
                    KwToastUtil.show(activity.getString(R.string.server_error));
                }
            }
        });
    }
}
