package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the quality songs are played in. Qualities above HIGHQUALITY need VIP: for other users
 * the pick brings up the VIP prompt and the setting stays.
 */
public class ListeningQualitySelectDialog extends ListDialog {
    static final String[] QUALITY_NAMES = {"流畅", "高品质", "超品", "无损"};

    public ListeningQualitySelectDialog(Context context) {
        super(context, "试听音质");
        setAdapter(createAdapter(context, qualityItems(), ModMgr.getSettingMgr().getDownloadWhenPlayQuality(), (adapter, position) -> {
            dismiss();
            if (position > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isVipUser()) {
                DialogUtils.showVipPayDialog(context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
                return;
            }
            ModMgr.getSettingMgr().setDownloadWhenPlayQuality(position);
        }));
    }

    /**
     * One item per quality, its id the MusicQuality ordinal.
     */
    static List<ListDialogAdapter.ListDialogItem> qualityItems() {
        List<ListDialogAdapter.ListDialogItem> items = new ArrayList<>();
        for (int i = 0; i < QUALITY_NAMES.length; i++) {
            items.add(new ListDialogAdapter.ListDialogItem(i, QUALITY_NAMES[i]));
        }
        return items;
    }
}
