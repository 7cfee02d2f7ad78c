/*
 * Shows a four-column grid of galaxy sound effects and a header that displays, opens or closes the
 * chosen one. buildEffectList keeps only recommended effects whose id appears in effectEntries,
 * and setupEffectList restores the last chosen id from ConfMgr. applyEffect is the single path
 * that updates the header views, stores the chosen id and name, and opens or closes the effect
 * through soundEffectModle. Grid clicks always open the clicked item, while header clicks toggle
 * the item held in switcherTipView's tag. carEffectObserver is attached in onViewCreated and
 * detached in onDestroyView, so it only touches views while they exist.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.ResourceUtils;
import cn.zenrevik.core.messagemgr.IObserverBase;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ICarSoundEffectObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.bean.GalaxySoundEffectItem;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.SoundEffectModle;
import cn.zenrevik.mod.audioeffect.supersound.bean.KwSuperSoundItem;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;

import java.util.ArrayList;
import java.util.List;

/**
 * 星域音效
 */
public class GalaxySoundEffectFragment extends BaseKuwoFragment implements
        BaseKuwoAdapter.OnItemClickListener, View.OnClickListener {

    public GalaxySoundEffectFragment() {
        setContentLayoutRes(R.layout.fragment_galaxy_sound_effect);
    }

    // 控件
    private ImageView cakeImageView;// 背景图
    private ImageView iconImageView;// 效果图标
    private TextView effectNameView;// 效果名称
    /**
     * Its tag carries the currently shown GalaxySoundEffectItem, or null when nothing is shown;
     * onClick reads the item back from here.
     */
    private TextView switcherTipView; // 开启/关闭提示

    private GalaxySoundEffectAdapter effectAdapter;

    /**
     * Each entry pairs an effect id with its grid selector drawable and header icon, and the array
     * order sets the grid order built by buildEffectList.
     */
    private Vec3[] effectEntries = {
            new Vec3(501,R.drawable.galaxy_chaozhongdiyin_selector,R.drawable.icon_chaozongyin),
            new Vec3(500,R.drawable.galaxy_quanjinghuanrao_selector,R.drawable.icon_quanjinghuanrao),
            new Vec3(996,R.drawable.galaxy_zhinengyinxiao_selector,R.drawable.icon_zhinengyinxiao),
            new Vec3(807,R.drawable.galaxy_51huanrao_selector,R.drawable.icon_51huanrao),
            new Vec3(604,R.drawable.galaxy_dianyin_selector,R.drawable.icon_dianyin),
            new Vec3(601,R.drawable.galaxy_kuanchanghuanrao_selector,R.drawable.icon_kuanchanghuanrao),
            new Vec3(600,R.drawable.galaxy_jinchanghuanrao_selector,R.drawable.icon_jinchanghuanrao),
            new Vec3(7,R.drawable.galaxy_luyinpenghuanrao_selector,R.drawable.icon_luyinpenghuanrao),
            new Vec3(16,R.drawable.galaxy_3d_selector,R.drawable.icon_3d),
            new Vec3(2,R.drawable.galaxy_3drensheng_selector,R.drawable.icon_3drensheng),
            new Vec3(14,R.drawable.galaxy_liushengji_selector,R.drawable.icon_liushengji),
            new Vec3(502,R.drawable.galaxy_qingcherensheng_selector,R.drawable.icon_qingcherensheng),
            new Vec3(504,R.drawable.galaxy_xianchanglvdong_selector,R.drawable.icon_xianchanglvdong),
            new Vec3(13,R.drawable.galaxy_chaogaobaozhen_selector,R.drawable.icon_chaogaobaozhen),
            new Vec3(505,R.drawable.galaxy_hualifugu_selector,R.drawable.icon_hualifugu),
            new Vec3(506,R.drawable.galaxy_kaikuokuanyin_selector,R.drawable.icon_kaikuokuanyin),
            new Vec3(20,R.drawable.galaxy_ch_selector,R.drawable.icon_ch),
            new Vec3(19,R.drawable.galaxy_yaogun_selector,R.drawable.icon_yaogun),
            new Vec3(9,R.drawable.galaxy_minyao_selector,R.drawable.icon_minyao),
            new Vec3(50,R.drawable.galaxy_ktv_selector,R.drawable.icon_ktv),
            new Vec3(51,R.drawable.galaxy_yushi_selector,R.drawable.icon_yushi),
            new Vec3(53,R.drawable.galaxy_yinyueting_selector,R.drawable.icon_yinyueting),
            new Vec3(52,R.drawable.galaxy_qijushi_selector,R.drawable.icon_qijushi),
            new Vec3(54,R.drawable.galaxy_xiaoxiangzi_selector,R.drawable.icon_xiaoxiangzi),
            new Vec3(55,R.drawable.galaxy_tingchechang_selector,R.drawable.icon_tingchechang),
            new Vec3(58,R.drawable.galaxy_gongzuoshi_selector,R.drawable.icon_gongzuoshi)
    };

    private SoundEffectModle soundEffectModle = new SoundEffectModle();

    /**
     * When a local car sound effect change arrives, the tip reverts to the "open" text, because
     * the galaxy effect is no longer shown as running.
     */
    private IObserverBase carEffectObserver = new ICarSoundEffectObserver() {

        @Override
        public void onCarSoundEffectChanged(CarEffect carEffect, boolean isLocal) {
            // The null check covers callbacks that arrive before onViewCreated has found the view.
            if (isLocal && switcherTipView != null) {
                switcherTipView.setText(R.string.galaxy_sound_effect_open);
            }
        }

        @Override
        public void onGalaxySoundEffectChanged(KwSuperSoundItem effectItem, boolean isUpdate) {
        }
    };

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        cakeImageView = view.findViewById(R.id.cake_img);

        iconImageView = view.findViewById(R.id.icon);
        iconImageView.setOnClickListener(this);

        effectNameView = view.findViewById(R.id.galaxy_effect_name);
        effectNameView.setOnClickListener(this);

        switcherTipView = view.findViewById(R.id.switcher_tip);
        switcherTipView.setOnClickListener(this);

        RecyclerView rvContent = view.findViewById(R.id.rv_content);
        GridLayoutManager manager = new GridLayoutManager(getContext(), 4);
        manager.setOrientation(RecyclerView.VERTICAL);
        rvContent.setLayoutManager(manager);

        // Builds the adapter and applies the restored selection before the observer is attached,
        // so the header is already filled when the first car effect callback can arrive.
        setupEffectList(rvContent, savedInstanceState == null);

        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_CAR_EFFECT, carEffectObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaching here mirrors the attach in onViewCreated, so the observer never writes to
        // views that have been destroyed.
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_CAR_EFFECT, carEffectObserver);
    }

    private void setupEffectList(RecyclerView rvContent, boolean isInit) {
        effectAdapter = new GalaxySoundEffectAdapter();

        effectAdapter.setOnItemClickListener(this);

        rvContent.setAdapter(effectAdapter);

        List<GalaxySoundEffectItem> itemList = buildEffectList();
        effectAdapter.setData(itemList);

        // Stays null when the list is null or no item matches the stored id, for example on first
        // launch where the default -1 is returned; applyEffect then shows the "select effect"
        // state.
        GalaxySoundEffectItem sIns = null;
        if (itemList != null) {
            int prevId = ConfMgr.getIntValue("appconfig", "key_galaxy_effect_id", -1);
            for (int i = 0; i < itemList.size(); i++) {
                GalaxySoundEffectItem star = itemList.get(i);
                if (star.superSoundItem.id == prevId) {
                    sIns = star;
                    effectAdapter.setSelectedPosition(i);
                    break;
                }
            }
        }

        // While the car effect switcher is on, the restored galaxy item is shown but applied
        // closed; otherwise its stored open/closed state is reapplied.
        if (ConfMgr.getBooleanValue("appconfig", "key_car_effect_switcher", false)) {
            applyEffect(sIns, false);
        } else {
            boolean isOpen = ConfMgr.getBooleanValue("appconfig", "key_galaxy_effect_switcher", false);
            applyEffect(sIns, isOpen);
        }
    }

    /**
     * @return 0 成功, -1 未选择音效, -2 设备不支持, -3 非车载会员
     */
    private short applyEffect(GalaxySoundEffectItem galaxyItem, boolean isOpen) {
        // The reset path is taken both when nothing is selected and when sound effects are
        // unavailable, so the header is cleared and the grid selection is dropped in either case.
        // Only the stored name is cleared, not the stored id. The return code then picks the
        // reason: -2 if the device lacks galaxy support, -1 for a car VIP user, otherwise -3. For
        // example, a null item on a supported device for a non-VIP user gives -3.
        if (galaxyItem == null || !PlayMusicUtils.isSoundEffectAvailable()) {
            cakeImageView.setImageResource(R.drawable.galaxy_def_cake_bg);

            switcherTipView.setPadding(0, ResourceUtils.getDimensionPixelSize2(getContext(), R.dimen.y30), 0, 0);
            switcherTipView.setText(R.string.galaxy_select_effect);
            // Clearing the tag makes a later header click pass null to toggleEffect, which leads
            // back into this reset path.
            switcherTipView.setTag(null);

            Utils.hideView(iconImageView);
            Utils.hideView(effectNameView);

            if (effectAdapter != null) {
                effectAdapter.setSelectedPosition(-1);
            }
            ConfMgr.setStringValue("appconfig", "key_galaxy_effect_name", "", false);
            if (!ExDeviceUtils.isGalaxySupported()) {
                return -2;
            } else if (UserInfoHelper.isCarVipUser()) {
                return -1;
            } else {
                return -3;
            }
        }

        KwSuperSoundItem superSoundItem = galaxyItem.superSoundItem;

        cakeImageView.setImageResource(R.drawable.galaxy_cake_bg);// 背景图

        // 效果
        switcherTipView.setPadding(0, 0, 0, 0);
        // Storing the item lets any of the three header views toggle this same effect later.
        switcherTipView.setTag(galaxyItem);
        iconImageView.setImageResource(galaxyItem.iconRid);
        effectNameView.setText(superSoundItem.name);

        Utils.showView(iconImageView);
        Utils.showView(effectNameView);

        ConfMgr.setIntValue("appconfig", "key_galaxy_effect_id", galaxyItem.superSoundItem.id, false);
        ConfMgr.setStringValue("appconfig", "key_galaxy_effect_name", superSoundItem.name, false);

        // When opening, the tip offers "close" and the open is logged against the page source path
        // plus the effect name. When closing, the tip offers "open" again.
        if (isOpen) {
            soundEffectModle.openGalaxyEffect(superSoundItem, true);
            switcherTipView.setText(R.string.galaxy_sound_effect_close);
            ServiceLogUtils.logClick(SourceType
                    .makeSourceTypeWithRoot(getPageSourceType())
                    .appendChild(superSoundItem.name).generatePath(), "OPEN_PAGE");
        } else {
            soundEffectModle.closeGalaxyEffect(true);
            switcherTipView.setText(R.string.galaxy_sound_effect_open);
        }
        return 0;
    }

    /**
     * Inverts the stored galaxy switcher flag and applies the effect in the opposite state.
     */
    private short toggleEffect(GalaxySoundEffectItem galaxyItem) {
        boolean isOpen = ConfMgr.getBooleanValue("appconfig", "key_galaxy_effect_switcher", false);
        return applyEffect(galaxyItem, !isOpen);
    }

    /**
     * Only -2 (toast) and -3 (car effect dialog) give feedback; 0 and -1 are silent.
     */
    private void handleResultCode(short result) {
        if (result == -2) {
            KwToastUtil.showToast(getString(R.string.device_not_galaxy));
        } else if (result == -3) {
            DialogUtils.showUseCarEffectDialog(getActivity(), null);
        }
    }

    @Override
    public void onItemClick(BaseKuwoAdapter adapter, int position) {
        if (effectAdapter == null) {
            return;
        }

        // 选中位置
        effectAdapter.setSelectedPosition(position);

        GalaxySoundEffectItem item = effectAdapter.getItem(position);
        short result = applyEffect(item, true);

        handleResultCode(result);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon, the name and the tip all act as one toggle for the effect shown in the header.
        if (id == R.id.galaxy_effect_name || id == R.id.icon || id == R.id.switcher_tip) {
            GalaxySoundEffectItem item = (GalaxySoundEffectItem) switcherTipView.getTag();

            short result = toggleEffect(item);
            handleResultCode(result);
        }
    }

    /**
     * Returns null when no recommended list is available, and otherwise a list in effectEntries
     * order. Entries with no recommended match are skipped, and only the first match per entry is
     * used. For example, if the recommendations hold ids 7 and 500, the result is [500, 7],
     * because 500 comes earlier in effectEntries.
     */
    private List<GalaxySoundEffectItem> buildEffectList() {
        // 推荐的星域音效
        List<KwSuperSoundItem> superSoundItems = soundEffectModle.getRecommendGalaxyEffects();

        if (superSoundItems != null) {
            List<GalaxySoundEffectItem> data = new ArrayList<>();
            for (Vec3 v : effectEntries) {
                for (KwSuperSoundItem superSoundItem : superSoundItems) {
                    if (v.effectId == superSoundItem.id) {
                        GalaxySoundEffectItem item = new GalaxySoundEffectItem();
                        item.superSoundItem = superSoundItem;
                        item.drawableRid = v.drawableRes;
                        item.iconRid = v.iconRes;

                        data.add(item);
                        break;
                    }
                }
            }
            return data;
        }
        return null;
    }

    public static class Vec3 {
        public int effectId;
        public int drawableRes;
        public int iconRes;

        public Vec3(int effectId, int drawableRes, int iconRes) {
            this.effectId = effectId;
            this.drawableRes = drawableRes;
            this.iconRes = iconRes;
        }
    }
}
