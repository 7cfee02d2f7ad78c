/*
 * Builds the daily recommendation header card from a layout, stamping the current day of month at
 * construction. A tap navigates to the daily recommendation fragment. The statistics path is built
 * from parentPagePath, so setParentPagePath must be called before the card is tapped.
 * applyDarkMode only recolors the two texts.
 */
package cn.zenrevik.kwmusiccar.ui.homerecommend;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.navigation.Navigation;

import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

import java.util.Calendar;

/**
 * The daily recommendation card at the head of the recommend tab: today's date and a tap that
 * opens the daily recommendation page.
 */
public class PersonalView {
    private final View contentView;
    private final TextView titleText;
    private final TextView dateText;
    private SourceType parentPagePath;

    public PersonalView(Activity activity) {
        // Inflated with no parent, so the card must be attached to a container through
        // getContentView().
        contentView = LayoutInflater.from(activity).inflate(R.layout.layout_personal_recommend, null);
        titleText = contentView.findViewById(R.id.tv_title);
        dateText = contentView.findViewById(R.id.tv_desc);
        // Only the day of month is shown, for example 7 on the seventh. It is fixed at
        // construction and does not change if the card outlives that day.
        dateText.setText(String.valueOf(Calendar.getInstance().get(Calendar.DATE)));
        contentView.setOnClickListener(this::openDailyRecommend);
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
    }

    private void openDailyRecommend(View view) {
        String name = SourceType.getDailyRecommendStatistics();
        // The new path is the parent page path with the daily recommendation name appended. The
        // same path is passed to the fragment and logged.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(parentPagePath).appendChild(name);
        NavControllerUtils.navigate(Navigation.findNavController(view), R.id.dailyRecommendFragment,
                BaseKuwoFragment.createArguments(name, sourceType), R.id.mainFragment);
        ServiceLogUtils.logClick(sourceType.generatePath(true), "OPEN_PAGE");
    }
}
