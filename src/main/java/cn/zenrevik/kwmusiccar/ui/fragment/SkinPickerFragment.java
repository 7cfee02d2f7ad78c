/*
 * Shows a skin picker with three options: follow the time of day (mode -1), deep (1) or shallow
 * (0). When the view is created, initViews binds the views, sends clicks on any part of an option
 * to onClick, and renders the mode stored in SkinMgr.CURRENT_SKIN_MODE_TYPE. onClick calls
 * applySkinMode only when the tapped mode differs from that stored value. applySkinMode restyles
 * the labels, background, check marks and icons, then hands the choice to SkinMgr.switchDeepMode.
 * applyDarkMode recolors only the labels and background when it is called with a dark-mode flag.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.Calendar;

/**
 * The view fields stay null until initViews runs. applySkinMode calls setSelected on the three
 * check icons without a null check, so it must not run before initViews.
 */
public class SkinPickerFragment extends BaseKuwoFragment implements View.OnClickListener {
    private TextView titleText;
    private TextView autoText;
    private TextView deepText;
    private TextView shallowText;
    private RelativeLayout autoSwitchLayout;
    private RelativeLayout deepSwitchLayout;
    private RelativeLayout shallowSwitchLayout;
    private RelativeLayout skinPickerLayout;
    private ImageView autoIcon;
    private ImageView deepIcon;
    private ImageView shallowIcon;
    private ImageView autoCheckIcon;
    private ImageView deepCheckIcon;
    private ImageView shallowCheckIcon;

    /**
     * Every icon load in applySkinMode shares these options. Images are sized to 500x500, decoded
     * as ARGB_8888, and kept out of both the memory and disk caches, so each load decodes the
     * drawable again instead of reusing a cached bitmap.
     */
    private static final KwRequestOptions requestOptions;

    static {
        // Built once when the class loads, so all fragment instances share the same options
        // object.
        KwRequestOptions options = GlideUtils.createOptions();
        options.setOverrideSize(500, 500);
        options.setCompressFormat(KwRequestOptions.CompressFormat.PNG);
        options.setDecodeFormat(KwRequestOptions.DecodeFormat.PREFER_ARGB_8888);
        options.setSkipMemoryCache(true);
        options.disableDiskCache();
        requestOptions = options;
    }

    /**
     * Only sets the layout resource here; views are looked up later, in onViewCreated through
     * initViews.
     */
    public SkinPickerFragment() {
        SearchConvertLog.From from = SearchConvertLog.From.active;
        setLayoutRes(R.layout.fragment_skin_picker);
    }

    /**
     * Looks up every view by id, then registers this fragment as the click listener for each
     * option's layout, icon, label and check icon together. A tap anywhere on an option therefore
     * reaches the same onClick case.
     */
    private void initViews(View view) {
        if (getArguments() != null) {
            SearchConvertLog.From from = (SearchConvertLog.From) getArguments().getSerializable("key_from");
        }
        titleText = view.findViewById(R.id.text_title);
        titleText.setText("换肤");
        skinPickerLayout = view.findViewById(R.id.rl_skin_picker);
        autoSwitchLayout = view.findViewById(R.id.rl_auto_switch);
        deepSwitchLayout = view.findViewById(R.id.rl_deep_switch);
        shallowSwitchLayout = view.findViewById(R.id.rl_shallow_switch);
        autoIcon = view.findViewById(R.id.iv_auto);
        deepIcon = view.findViewById(R.id.iv_deep);
        shallowIcon = view.findViewById(R.id.iv_shallow);
        autoText = view.findViewById(R.id.tv_auto);
        deepText = view.findViewById(R.id.tv_deep);
        shallowText = view.findViewById(R.id.tv_shallow);
        autoCheckIcon = view.findViewById(R.id.iv_auto_check);
        deepCheckIcon = view.findViewById(R.id.iv_deep_check);
        shallowCheckIcon = view.findViewById(R.id.iv_shallow_check);
        //设置监听
        NullableViewUtil.setOnClickListener(this, autoSwitchLayout, deepSwitchLayout, shallowSwitchLayout, autoIcon, deepIcon, shallowIcon, autoText, deepText, shallowText, autoCheckIcon, deepCheckIcon, shallowCheckIcon);
        // Renders the stored mode. Because applySkinMode also calls switchDeepMode, opening the
        // picker re-applies the skin, not just the picker's own visuals.
        applySkinMode(SkinMgr.CURRENT_SKIN_MODE_TYPE);
    }

    // -1: follow time of day, 1: deep, 0: shallow
    @SuppressLint("ResourceAsColor")
    private void applySkinMode(int currentModelType) {
        RelativeLayout.LayoutParams autoParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x360), getResources().getDimensionPixelOffset(R.dimen.x240));
        RelativeLayout.LayoutParams deepParams = new RelativeLayout.LayoutParams(getResources().getDimensionPixelOffset(R.dimen.x480), getResources().getDimensionPixelOffset(R.dimen.x360));
        // Each case sets the label colors, the panel background, the one selected check icon, and
        // a select or unselect drawable for each icon, then passes the mode to SkinMgr. Any other
        // value leaves every view and the skin unchanged.
        switch (currentModelType) {
            case -1: {
                // Uses the device's local hour from 0 to 23.
                int nowHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                boolean isDeepMode = false;
                // Deep covers the hours before 6 and from 18 on. For example, hours 5 and 18 give
                // deep, while 6 and 17 give shallow.
                if (nowHour < 6 || nowHour >= 18) isDeepMode = true;
                // Both fixed options take the unselected color of the palette the hour chose, and
                // the auto label takes that palette's full text color.
                NullableViewUtil.setTextColor(isDeepMode ? SkinMgr.getInstance().getColor(R.color.unselect_color_deep) : SkinMgr.getInstance().getColor(R.color.unselect_color_shallow), deepText, shallowText);
                NullableViewUtil.setTextColor(isDeepMode ? SkinMgr.getInstance().getColor(R.color.deep_text) : SkinMgr.getInstance().getColor(R.color.shallow_text), autoText);
                NullableViewUtil.setBackgroundColor(isDeepMode ? SkinMgr.getInstance().getColor(R.color.deep_background) : SkinMgr.getInstance().getColor(R.color.shallow_background), skinPickerLayout);
                autoCheckIcon.setSelected(true);
                deepCheckIcon.setSelected(false);
                shallowCheckIcon.setSelected(false);
                KwRequestBuilder autoBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_select_auto);
                autoBuilder.apply(requestOptions);
                autoBuilder.into(autoIcon);
                KwRequestBuilder deepBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_unselect_deep);
                deepBuilder.apply(requestOptions);
                deepBuilder.into(deepIcon);
                KwRequestBuilder shallowBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_unselect_shallow);
                shallowBuilder.apply(requestOptions);
                shallowBuilder.into(shallowIcon);
                // Passes the hour-derived flag with false as the second argument, while both fixed
                // modes pass true. Re-entering this case at a different hour can therefore switch
                // the result.
                SkinMgr.getInstance().switchDeepMode(isDeepMode, false);
                break;
            }
            case 1: {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.unselect_color_deep), autoText, shallowText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), deepText);
                NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), skinPickerLayout);
                autoCheckIcon.setSelected(false);
                deepCheckIcon.setSelected(true);
                shallowCheckIcon.setSelected(false);
                KwRequestBuilder autoBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_unselect_auto);
                autoBuilder.apply(requestOptions);
                autoBuilder.into(autoIcon);
                KwRequestBuilder deepBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_select_deep);
                deepBuilder.apply(requestOptions);
                deepBuilder.into(deepIcon);
                KwRequestBuilder shallowBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_unselect_shallow);
                shallowBuilder.apply(requestOptions);
                shallowBuilder.into(shallowIcon);
                // Deep mode passes true for both arguments, whatever the hour.
                SkinMgr.getInstance().switchDeepMode(true, true);
                break;
            }
            case 0: {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.unselect_color_shallow), autoText, deepText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), shallowText);
                NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.shallow_background), skinPickerLayout);
                autoCheckIcon.setSelected(false);
                deepCheckIcon.setSelected(false);
                shallowCheckIcon.setSelected(true);
                KwRequestBuilder autoBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_unselect_auto);
                autoBuilder.apply(requestOptions);
                autoBuilder.into(autoIcon);
                KwRequestBuilder deepBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_unselect_deep);
                deepBuilder.apply(requestOptions);
                deepBuilder.into(deepIcon);
                KwRequestBuilder shallowBuilder = GlideUtils.with(this).load(R.drawable.skin_picker_select_shallow);
                shallowBuilder.apply(requestOptions);
                shallowBuilder.into(shallowIcon);
                // Shallow mode passes false as the deep flag and true as the second argument.
                SkinMgr.getInstance().switchDeepMode(false, true);
                break;
            }
            default:
                break;

        }
    }

    /**
     * Recolors only the labels and the background; icons and check states set by applySkinMode
     * stay as they are. For modes 1 and 0, darkMode is ignored and that mode's own palette is
     * used. For any other mode, the passed flag picks the palette, in the same way the hour does
     * in case -1 of applySkinMode.
     */
    @Override
    public void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        switch (SkinMgr.CURRENT_SKIN_MODE_TYPE) {
            case 1:
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.unselect_color_deep), autoText, shallowText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), deepText);
                NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), skinPickerLayout);
                break;
            case 0:
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.unselect_color_shallow), autoText, deepText);
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), shallowText);
                NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.shallow_background), skinPickerLayout);
                break;
            // Covers -1 and any unrecognized value, so the auto label is highlighted whenever the
            // stored mode is neither 0 nor 1.
            default:
                NullableViewUtil.setTextColor(darkMode ? SkinMgr.getInstance().getColor(R.color.unselect_color_deep) : SkinMgr.getInstance().getColor(R.color.unselect_color_shallow), deepText, shallowText);
                NullableViewUtil.setTextColor(darkMode ? SkinMgr.getInstance().getColor(R.color.deep_text) : SkinMgr.getInstance().getColor(R.color.shallow_text), autoText);
                NullableViewUtil.setBackgroundColor(darkMode ? SkinMgr.getInstance().getColor(R.color.deep_background) : SkinMgr.getInstance().getColor(R.color.shallow_background), skinPickerLayout);
                break;

        }

    }

    /**
     * Four view ids map to each option, so the layout, icon, check mark and label all act alike.
     * Each case first compares against the stored mode, so re-tapping the active option does
     * nothing; for the auto option this also means the hour is not checked again on a repeat tap.
     */
    @SuppressLint("NonConstantResourceId")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_auto_switch:
            case R.id.iv_auto:
            case R.id.iv_auto_check:
            case R.id.tv_auto:
                //检查是否和当前皮肤不一致
                if (SkinMgr.CURRENT_SKIN_MODE_TYPE != -1) {
                    applySkinMode(-1);
                }
                break;
            case R.id.rl_deep_switch:
            case R.id.iv_deep:
            case R.id.iv_deep_check:
            case R.id.tv_deep:
                //检查是否和当前皮肤不一致
                if (SkinMgr.CURRENT_SKIN_MODE_TYPE != 1) {
                    applySkinMode(1);
                }
                break;
            case R.id.rl_shallow_switch:
            case R.id.iv_shallow:
            case R.id.iv_shallow_check:
            case R.id.tv_shallow:
                //检查是否和当前皮肤不一致
                if (SkinMgr.CURRENT_SKIN_MODE_TYPE != 0) {
                    applySkinMode(0);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Logs the destroy event after the base cleanup has run.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KwLog.logInfo("SkinPickerFragment", " onDestroy ");
    }



    /**
     * initViews runs on each view creation, so a recreated view is bound and rendered again from
     * the stored mode.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

}
