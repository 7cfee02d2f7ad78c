/*
 * Callbacks for the car sound-effect screen: brand groups, a loading indicator, and a panel for a
 * saved effect or none. Not an IOnlineView.
 */
package cn.zenrevik.mvp.iview;

import cn.zenrevik.mod.audioeffect.CarBrandGroup;
import cn.zenrevik.mod.audioeffect.CarEffect;

import java.util.List;

public interface ICarEffectSetView extends IView {

    void onCarBrandsLoaded(List<CarBrandGroup> dataSet);

    void showLoading();

    void hideLoading();

    /**
     * 没有保存的车载音效
     */
    void showUnsettedPanel();

    void showCarEffect(CarEffect carEffect, boolean isSelected);

    void showSettedPanel();
}
