/*
 * MVP base fragment that creates its presenter in onCreate and tears it down with the view, plus
 * helpers for RecyclerView layout and for gating playback behind VIP status. setupRecyclerView
 * picks a vertical grid or a horizontal grid from the device layout and pairs it with a matching
 * item decoration. checkPlayPermission shows a dialog when the user lacks rights, and its buttons
 * lead to login or the VIP page; the dialog and its listener are released in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.ScreenInfoUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.IView;
import cn.zenrevik.mvp.presenter.BasePresenter;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemDecoration;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

public abstract class BaseMvpFragment<V extends IView, T extends BasePresenter<V>> extends LazyLoadFragment {
    protected T presenter;
    private Dialog dialog;
    private DialogInterface.OnClickListener clickListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // createPresenter must return non-null, because onDestroyView calls the presenter without
        // a null check.
        presenter = createPresenter();
    }

    protected abstract @NonNull
    T createPresenter();

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The view is detached before the presenter's own teardown runs.
        presenter.detachView();
        presenter.onDestroy();

        clickListener = null;
        // The dialog is dismissed so it does not outlive the view it was shown from.
        DialogUtils.dismissSafely(dialog);
        dialog = null;
    }

    protected RecyclerView.ItemDecoration createItemDecoration(boolean isListStyle) {
        // The list style uses fixed spacing; the grid style spaces items by the screen span count
        // and the x20 dimension.
        if (isListStyle) {
            return new SpaceItemDecoration(10, 10, false);
        } else {
            return new GridSpacingItemDecoration(ScreenInfoUtil.getSpanCount(), (int) getResources().getDimension(R.dimen.x20), false);
        }
    }

    @NonNull
    protected GridLayoutManager createLayoutManager(boolean isListStyle) {
        if (isListStyle) {
            // The list style is a vertical grid whose column count comes from settings; otherwise
            // a horizontal grid with the screen's span count scrolls sideways.
            final int verticalNumber = SettingsDefualtValueUtls.getVerticalNumber();
            return new GridLayoutManager(getContext(), verticalNumber, GridLayoutManager.VERTICAL, false);
        } else {
            return new GridLayoutManager(getContext(), ScreenInfoUtil.getSpanCount(), GridLayoutManager.HORIZONTAL, false);
        }
    }

    protected RecyclerView setupRecyclerView(View rootView, int id) {
        RecyclerView recyclerView = rootView.findViewById(id);
        // The layout style is decided from the device on each call, so the manager and decoration
        // always match each other.
        boolean isListStyle = ExDeviceUtils.isVerticalLayout(true, KwApp.getApp());
        recyclerView.setLayoutManager(createLayoutManager(isListStyle));
        //设置item的padding 一行显示多列
        recyclerView.addItemDecoration(createItemDecoration(isListStyle));
        return recyclerView;
    }

    /**
     * @param textSpanCount 文本占用多少列
     * @param space         itemdecration item间隔
     */
    protected RecyclerView setupGridRecyclerView(View rootView, int id, int textSpanCount, int space) {
        RecyclerView recyclerView = rootView.findViewById(id);
        // textSpanCount sets the span count of this horizontal grid, while the spacing decoration
        // uses the screen span count; a space of 0 or less adds no decoration.
        GridLayoutManager mLayoutManager = new GridLayoutManager(getContext(), textSpanCount, GridLayoutManager.HORIZONTAL, false);
        //设置item的padding 一行显示多列
        if (space > 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(ScreenInfoUtil.getSpanCount(), space, false));
        }
        recyclerView.setLayoutManager(mLayoutManager);
        return recyclerView;
    }

    protected boolean checkVipPermission(boolean highQuality) {
        // Passing false for isAllowedFreeUserPalyHQ lets any logged-in VIP or car VIP pass.
        return checkPlayPermission(false, R.string.dialog_vip_open_listen_quality_tips, highQuality);
    }

    protected boolean checkPlayPermission(boolean isAllowedFreeUserPalyHQ, int promptRes, boolean isHQ) {
        boolean isLogin = UserInfoHelper.isUserLogon();
        boolean isCarVip = UserInfoHelper.isCarVipUser();
        boolean isVip = UserInfoHelper.isVipUser();
        // Needs login plus car VIP, or plain VIP when the flag is false; e.g. logged in, not car
        // VIP, VIP, flag true gives no permission and the dialog is shown.
        boolean hasPermission = isLogin && (isCarVip || (!isAllowedFreeUserPalyHQ && isVip));
        if (hasPermission) {
            return true;
        } else {
            clickListener = (dialog, which) -> {
                onDialogButtonClick(dialog, which);
            };
            // An earlier dialog is dismissed first so the field holds only the latest one.
            DialogUtils.dismissSafely(dialog);
            // The negative button reads as a login prompt when logged out and as cancel otherwise;
            // onDialogButtonClick checks login again when it is pressed.
            dialog = DialogUtils.showDialogWithMode(getContext(), isHQ, getString(R.string.dialog_title), getString(promptRes), "立即开通", isLogin ? "取消" : "去登录", clickListener);
            return false;
        }
    }

    private void onDialogButtonClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                // Negative opens mobile login only if the user is still logged out; positive opens
                // the VIP page through the MainActivity instance.
                if (!UserInfoHelper.isUserLogon()) {
                    DialogUtils.showMobileLoginDialog(getActivity());
                }
                break;
            case DialogInterface.BUTTON_POSITIVE:
                MainActivity.getInstance().showVipPage();
                break;
            default:
                break;
        }
    }

    /**
     * @param errorType 3: 无数据, 2: 网络错误, 其他: 服务器错误
     */
    protected void showErrorToast(int errorType) {
        // Maps 3 to the no-data message, 2 to the network message, and any other value to the
        // server message.
        String hint = errorType == 3 ? getResources().getString(R.string.no_data_error) : errorType == 2 ? getResources().getString(R.string.network_error) : getResources().getString(R.string.server_error);
        KwToastUtil.show(hint);
    }


}
