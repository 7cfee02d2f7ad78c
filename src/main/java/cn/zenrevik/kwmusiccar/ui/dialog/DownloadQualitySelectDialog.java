package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

/**
 * Chooses the quality songs are downloaded in, kept as the MusicQuality ordinal under
 * "key_download_quality". Qualities above HIGHQUALITY need VIP, as for listening.
 */
public class DownloadQualitySelectDialog extends ListDialog {

    public DownloadQualitySelectDialog(Context context) {
        super(context, "下载音质");
        int current = ConfMgr.getIntValue("appconfig", "key_download_quality", MusicQuality.HIGHQUALITY.ordinal());
        setAdapter(createAdapter(context, ListeningQualitySelectDialog.qualityItems(), current, (adapter, position) -> {
            dismiss();
            if (position > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isVipUser()) {
                DialogUtils.showVipPayDialog(context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
                return;
            }
            ConfMgr.setIntValue("appconfig", "key_download_quality", position, false);
        }));
    }
}
