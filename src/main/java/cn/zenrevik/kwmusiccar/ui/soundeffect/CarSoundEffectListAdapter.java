/*
 * Each outer row holds one brand group: its index letter and an inner four-column grid whose
 * adapter is built anew on every bind. A tap on a brand first writes the brand name to the config
 * and redraws all groups. openPreset then checks that the brand has effects and that the user is a
 * car VIP before storing the first effect as JSON and opening it. The activity passed in is used
 * for inflation, for the inner adapters and for the VIP dialog.
 */
package cn.zenrevik.kwmusiccar.ui.soundeffect;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.mod.audioeffect.CarBrand;
import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.audioeffect.CarEffect;
import cn.zenrevik.mod.audioeffect.SoundEffectModle;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The car brands, one row per index letter: the letter and a grid of that letter's brands. A tap
 * on a brand makes it the default brand ("key_car_sound_effect_brand_default") and, for a car VIP,
 * opens the brand's preset effect, which also becomes the default effect the page's switch turns
 * on ("key_car_sound_effect_module_default"); other users get the VIP prompt.
 */
public class CarSoundEffectListAdapter extends BaseKuwoAdapter {
    private static final int BRAND_COLUMNS = 4;
    private final Activity activity;
    private List<CarBrandGroup> groups = new ArrayList<>();

    public CarSoundEffectListAdapter(Activity activity) {
        this.activity = activity;
    }

    public void setData(List<CarBrandGroup> groups) {
        this.groups = groups == null ? new ArrayList<>() : groups;
        notifyDataSetChanged();
    }

    @Override
    public CarBrandGroup getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.item_car_sound_effect_group, parent, false);
        return new GroupViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        CarBrandGroup group = getItem(position);
        GroupViewHolder groupHolder = (GroupViewHolder) holder;
        groupHolder.indexView.setText(group.getBrandIndex());
        // The colour is read from the skin manager on each bind, so a reused row picks up a skin
        // change.
        groupHolder.indexView.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
        // A fresh inner adapter per bind means no grid state is carried over when rows are
        // recycled for other groups.
        CarSoundEffectBrandListAdapter brandAdapter = new CarSoundEffectBrandListAdapter(activity);
        brandAdapter.setBrands(group.getBrands());
        brandAdapter.setOnItemClickListener((adapter, brandPosition) -> {
            CarBrand brand = (CarBrand) adapter.getItem(brandPosition);
            // The brand is saved as the default before the effect and VIP checks, so even a user
            // who gets the payment prompt changes the default brand.
            ConfMgr.setStringValue("appconfig", "key_car_sound_effect_brand_default", brand.getBrandName(), false);
            // Redraws every group, which rebuilds every inner grid now that the default brand has
            // changed.
            notifyDataSetChanged();
            openPreset(brand);
        });
        groupHolder.brandsView.setAdapter(brandAdapter);
    }

    private void openPreset(CarBrand brand) {
        // A brand without effects stops here, after its name has already become the default.
        if (brand.getEffects().isEmpty()) {
            return;
        }
        if (!UserInfoHelper.isCarVipUser()) {
            DialogUtils.showVipPayDialog(activity, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
            return;
        }
        // Only the first effect is used as the preset; for example, a brand with three effects
        // opens effects.get(0).
        CarEffect effect = brand.getEffects().get(0);
        try {
            // The default effect, stored as a JSON object with keys id, name and carName, is
            // written before the effect is opened.
            ConfMgr.setStringValue("appconfig", "key_car_sound_effect_module_default", new JSONObject().put("id", effect.getId())
                    .put("name", effect.getName()).put("carName", effect.getCarName()).toString(), false);
        } catch (JSONException e) {
            // If building the JSON fails, nothing is saved and the effect is not opened.
            return;
        }
        new SoundEffectModle().openCarEffect(effect, true);
    }

    static class GroupViewHolder extends BaseKuwoViewHolder {
        final TextView indexView;
        final RecyclerView brandsView;

        GroupViewHolder(View view) {
            super(view);
            indexView = view.findViewById(R.id.tv_index);
            brandsView = view.findViewById(R.id.rv_brands);
            brandsView.setLayoutManager(new GridLayoutManager(view.getContext(), BRAND_COLUMNS));
            // Nested scrolling is turned off so the inner grid does not take scroll gestures from
            // the outer list.
            brandsView.setNestedScrollingEnabled(false);
        }
    }
}
