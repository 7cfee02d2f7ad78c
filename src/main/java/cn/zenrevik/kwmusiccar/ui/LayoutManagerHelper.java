package cn.zenrevik.kwmusiccar.ui;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

import cn.zenrevik.base.util.ScreenInfoUtil;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;

/**
 * Layout managers for the list pages, the same as BaseMvpFragment builds: on a wide (landscape)
 * screen a grid of ScreenInfoUtil.getSpanCount() rows scrolling sideways, otherwise a vertical grid
 * with the column count from the settings.
 */
public class LayoutManagerHelper {

    public static GridLayoutManager createGridLayoutManager(Context context, boolean horizontal) {
        if (horizontal) {
            return new GridLayoutManager(context, ScreenInfoUtil.getSpanCount(), GridLayoutManager.HORIZONTAL, false);
        }
        return new GridLayoutManager(context, SettingsDefualtValueUtls.getVerticalNumber(), GridLayoutManager.VERTICAL, false);
    }

    public static GridLayoutManager createLayoutManager(Context context, boolean horizontal) {
        return createGridLayoutManager(context, horizontal);
    }
}
