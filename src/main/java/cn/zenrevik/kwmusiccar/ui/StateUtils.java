/*
 * Drives a screen's placeholder states (empty, loading, network error and server error) by
 * toggling the visibility, icon, texts and clickability of views looked up once in a root view.
 * Each show method first reapplies the skin-based text colour. It then shows either the loading
 * panel or the state panel and hides the other. Taps on the state panel reach the
 * OnScreenClickListener, and the error states tell the user to tap to retry.
 */
package cn.zenrevik.kwmusiccar.ui;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class StateUtils {

    /**
     * Taken lazily from loadingIcon on the first showLoading call and reused, so later calls
     * restart the same drawable.
     */
    private AnimationDrawable animationDrawable;

    private final View stateLayout, loadMoreLayout, loadingLayout;
    private final ImageView stateIcon, loadingIcon;
    private final TextView nameText, detailText, loadingText;
    /**
     * When true, forces the text_color palette whatever the skin mode is; see refreshTextColors.
     */
    private boolean darkTextOverride;

    /**
     * Same as the three-argument constructor with no dark-text override.
     */
    public StateUtils(View rootView, OnScreenClickListener listener) {
        this(rootView, false, listener);
    }

    /**
     * The root must contain tv_name, tv_detail and tv_loading, because refreshTextColors at the
     * end sets their colours without null checks. The load-more footer may be absent, since
     * hideLoadMore checks it. The other show and hide methods use stateLayout, loadingLayout and
     * stateIcon directly.
     */
    public StateUtils(View rootView, boolean darkTextOverride, OnScreenClickListener listener) {
        this.darkTextOverride = darkTextOverride;
        stateLayout = rootView.findViewById(R.id.layout_state);
        stateIcon = rootView.findViewById(R.id.iv_state);
        nameText = rootView.findViewById(R.id.tv_name);
        detailText = rootView.findViewById(R.id.tv_detail);
        loadingText = rootView.findViewById(R.id.tv_loading);
        loadMoreLayout = rootView.findViewById(R.id.layout_load_more);
        ImageView pullLoadingIcon = rootView.findViewById(R.id.iv_pull_loading);
        loadingIcon = rootView.findViewById(R.id.iv_loading);
        loadingLayout = rootView.findViewById(R.id.layout_loading);
        // The click listener is only attached when the state panel exists, and a null listener
        // turns taps into a no-op.
        if (stateLayout != null) {
            stateLayout.setOnClickListener(v -> {
                if (listener != null) listener.onScreenClicked();
            });
        }
        refreshTextColors();
    }

    private void setNormalTextColor() {
        nameText.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
        detailText.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
        loadingText.setTextColor(SkinMgr.getInstance().getColor(R.color.text_color));
    }

    private void setLoadingTextColor() {
        nameText.setTextColor(SkinMgr.getInstance().getColor(R.color.text_loading_color));
        detailText.setTextColor(SkinMgr.getInstance().getColor(R.color.text_loading_color));
        loadingText.setTextColor(SkinMgr.getInstance().getColor(R.color.text_loading_color));
    }

    /**
     * 隐藏加载更多
     */
    public void hideLoadMore() {
        // The null check lets layouts without a load-more footer call this.
        if (loadMoreLayout != null) loadMoreLayout.setVisibility(View.GONE);
    }

    /**
     * 隐藏状态
     */
    public void hideStateViews() {
        stateLayout.setVisibility(View.GONE);
        loadingLayout.setVisibility(View.GONE);
    }

    public void showEmpty() {
        hideLoadMore();
        refreshTextColors();
        loadingLayout.setVisibility(View.GONE);
        // Clickable, so a tap on the empty panel calls the listener.
        stateLayout.setClickable(true);
        stateLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.default_nodata_errortip_nor);
        nameText.setText("没有数据");
        detailText.setVisibility(View.GONE);
    }

    public void showLoading() {
        refreshTextColors();
        loadingLayout.setVisibility(View.VISIBLE);
        // Taps are disabled while loading, and the state panel is hidden as well.
        stateLayout.setClickable(false);
        stateLayout.setVisibility(View.GONE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.anim_loading);
        if (animationDrawable == null) {
            // Precondition: the drawable of iv_loading must be an AnimationDrawable. Otherwise the
            // cast throws ClassCastException, and a null drawable fails at start().
            animationDrawable = (AnimationDrawable) loadingIcon.getDrawable();
        }
        animationDrawable.start();
    }

    public void showNetworkError() {
        refreshTextColors();
        loadingLayout.setVisibility(View.GONE);
        stateLayout.setClickable(true);
        stateLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        stateIcon.setImageResource(R.drawable.default_network_errortip_nor);
        nameText.setText("网络错误");
        // Unlike showEmpty, the error states show the detail line with a retry hint.
        detailText.setVisibility(View.VISIBLE);
        detailText.setText("请检查网络设置后点击屏幕重试");
    }

    public void showServerError() {
        refreshTextColors();
        loadingLayout.setVisibility(View.GONE);
        stateLayout.setClickable(true);
        stateLayout.setVisibility(View.VISIBLE);
        stateIcon.setVisibility(View.VISIBLE);
        // Uses the same icon as the network error; only the texts differ.
        stateIcon.setImageResource(R.drawable.default_network_errortip_nor);
        nameText.setText("服务器错误");
        detailText.setVisibility(View.VISIBLE);
        detailText.setText("请点击屏幕重试");
    }

    public void refreshTextColors() {
        // The override or deep skin mode gives text_color, and anything else gives
        // text_loading_color. Example: override false with deep mode off puts text_loading_color
        // on all three text views.
        if (darkTextOverride || SkinMgr.getInstance().isDeepMode()) {
            setNormalTextColor();
        } else {
            setLoadingTextColor();
        }
    }

    public interface OnScreenClickListener {
        void onScreenClicked();
    }

}
