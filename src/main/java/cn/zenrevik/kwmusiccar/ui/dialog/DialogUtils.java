/*
 * Static helpers that build and show the app's dialogs and the playback quality popup from a
 * context plus texts and listeners. The generic path goes showSimpleDialog, showTwoButtonDialog or
 * showDialog into buildDialog, which inflates the shared simple layout and picks a button layout
 * from how many button texts are non-empty. buildDialog and showAlbumDialogWithPic share the
 * static currentDialog, so showing one cancels whichever of them is still open. VIP, login and
 * bind prompts are thin wrappers that fill in texts and a click listener and reuse that path.
 * Download and quality views first check or load a song's quality resources and only then show.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.bean.MusicQuality;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.WebPayActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityCheckItem;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityChoiceAdapterV2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinHighColorUtil;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.mod.userinfo.vip.MusicChargeUtils;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;
import cn.zenrevik.unkeep.vip.charge.MusicQualityUtils;

import java.util.List;
import java.util.regex.Matcher;

public class DialogUtils {

    /**
     * Holds the last dialog made by buildDialog or showAlbumDialogWithPic; each of those cancels
     * it before building a new one, so at most one such dialog stays open at a time.
     */
    private static Dialog currentDialog;

    /**
     * Null is a no-op; an IllegalStateException thrown by dismiss is caught and ignored, while any
     * other exception still propagates to the caller.
     */
    public static void dismissSafely(Dialog dialog) {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalStateException e) {
            }
        }
    }

    /**
     * Shows a one-button prompt; the positive button opens the car effect screen through the
     * MainActivity instance and then dismisses the prompt. A null activity shows nothing.
     */
    public static void showUseCarEffectDialog(final Activity activity, final SourceType sourceType) {
        if (activity == null) {
            return;
        }
        showSimpleDialog(activity, activity.getString(R.string.dialog_title), activity.getString(R.string.dialog_content_tips_use_car_effect),
                activity.getString(R.string.dialog_vip_open_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        MainActivity.getInstance().openCarEffect();
                        dialog.dismiss();
                    }
                });
    }

    private static int getDimenPixelSize(Context context, int id) {
        return context.getResources().getDimensionPixelSize(id);
    }

    public static Dialog showAddListDialog(Context context, String title, AddListDialog.OnAddListener listener) {
        Dialog dialog = new AddListDialog(context, title, listener);
        dialog.show();
        return dialog;
    }

    /**
     * Holder messages always get the generic dialog title. If either button text is empty only the
     * positive text is used, so a holder with no negative text, such as the SINGLE_ADD_LIST case,
     * yields a one-button dialog. Without its own listener the holder's defaultClickListener
     * handles clicks. Returns null for a null holder or context.
     */
    private static Dialog showHolderDialog(Context context, DialogHolder holder) {
        if (holder == null || context == null) {
            return null;
        }

        DialogInterface.OnClickListener lis = holder.clickListener;
        if (lis == null) {
            lis = DialogHolder.defaultClickListener;
        }

        String sTitle = context.getString(R.string.dialog_title);
        if (TextUtils.isEmpty(holder.positiveText) || TextUtils.isEmpty(holder.negativeText)) {
            return showSimpleDialog(context, sTitle, holder.message, holder.positiveText, lis);
        }

        return showTwoButtonDialog(context, sTitle, holder.message, holder.positiveText, holder.negativeText, lis);
    }

    /**
     * Returns null both for a null song and when the dialog is shown later, so a null result does
     * not mean nothing will appear. The async path is taken when the song has no resource
     * collection or at most one entry, or its best resource is missing or has size 0; the dialog
     * then appears only after checkMusicQuality reports success, and on failure the only effect is
     * a debug log.
     */
    public static Dialog showDownloadDialog(final Context context, final Music music, final BaseKuwoAdapter.OnItemClickListener listener) {
        if (music == null) {
            return null;
        }
        // Quality resources not loaded yet: check them first, then show the dialog asynchronously
        if (music.getResourceCollection() == null || music.getResourceCollection().size() <= 1 || music.getBestResource() == null || music.getBestResource().size == 0) {
            MusicQualityUtils.checkMusicQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {
                @Override
                public void onFailed() {
                    KwLog.logDebug("qualityDown", "onFailed");
                }

                @Override
                public void onSuccess() {
                    DownloadDialog dialog = new DownloadDialog(context);
                    dialog.setMusic(music, listener);
                    dialog.show();
                }
            });
            return null;
        }

        DownloadDialog dialog = new DownloadDialog(context);
        dialog.setMusic(music, listener);
        dialog.show();
        return dialog;
    }

    public static Dialog showDownloadQualityDialog(Context context) {
        Dialog dialog = new DownloadQualitySelectDialog(context);
        dialog.show();
        return dialog;
    }

    public static void showBigMessageDialog(Context context, String title, String message) {
        BigMessageDialog dialog = new BigMessageDialog(context, title, message);
        dialog.show();
    }

    public static void showListeningQualityDialog(Context context) {
        new ListeningQualitySelectDialog(context).show();
    }

    /**
     * Builds a fixed-size quality list popup for the now-playing song below the anchor. Choosing a
     * quality above HIGHQUALITY first routes to login or VIP prompts; choosing any other unchecked
     * entry saves it as the play quality and restarts the current list at the current song.
     */
    public static void showQualityPopup(final Context context, View anchorView) {
        int qualityItemWidth = context.getResources().getDimensionPixelSize(R.dimen.x220);
        int qualityItemHeight = context.getResources().getDimensionPixelSize(R.dimen.y340);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(qualityItemWidth, qualityItemHeight);
        View contentView = View.inflate(context, R.layout.dialog_quality_list, null);
        contentView.setLayoutParams(layoutParams);
        RecyclerView recyclerView = contentView.findViewById(R.id.rv_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        List<QualityCheckItem> qualityItems = PlayMusicUtils.getQualityItems(music);

        PopupWindow popupWindow = new PopupWindow(contentView, qualityItemWidth, qualityItemHeight);
        popupWindow.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.playbar_quality_bg));
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // Centres the popup horizontally under the anchor, e.g. anchor width 300 px and popup
        // width 220 px gives xoff (300 - 220) / 2 = 40; an anchor narrower than the popup gives a
        // negative offset.
        int xoff = (anchorView.getWidth() - qualityItemWidth) / 2;

        final QualityChoiceAdapterV2 qualityAdapter = new QualityChoiceAdapterV2(context);
        qualityAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter ada, int position) {
                // Login gate: only when the quality is above HIGHQUALITY, the user is logged out
                // and the appconfig flag key_open_login_quality is true; with the flag off a
                // logged-out user falls through to the VIP check below.
                if (qualityItems.get(position).quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isUserLogon()
                        && ConfMgr.getBooleanValue("appconfig", "key_open_login_quality", false)) {
                    popupWindow.dismiss();
                    showMobileLoginDialog(context);
                    KwToastUtil.show("登录后就可以试听了~");
                    popupWindow.dismiss();
                    return;
                }

                // A non-VIP user picking a quality above HIGHQUALITY gets the VIP pay prompt with
                // the SINGLE_LISTEN entrance, which falls back to the now-playing song because no
                // song is passed, and the selection is left unchanged.
                if (qualityItems.get(position).quality > MusicQuality.HIGHQUALITY.ordinal() && !UserInfoHelper.isVipUser()) {
                    showVipPayDialog(context, null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
                    popupWindow.dismiss();
                    return;
                }

                // Re-tapping the already checked entry skips the block below, so nothing is saved
                // or replayed and the popup just closes.
                QualityCheckItem item = (QualityCheckItem) ada.getItem(position);
                if (item != null && !item.checked) {
                    // Unchecks every entry before checking the new one so exactly one item shows
                    // as selected; null entries in the list are skipped.
                    for (int i = 0; i < qualityItems.size(); i++) {
                        if (qualityItems.get(i) != null) {
                            qualityItems.get(i).checked = false;
                        }
                    }
                    item.checked = true;
                    // Saves the chosen quality, then replays the current list from the index of
                    // the current song so playback picks the new quality up; with no current list
                    // the setting is still saved but nothing restarts.
                    ModMgr.getSettingMgr().setDownloadWhenPlayQuality(item.quality);
                    MusicList list = ModMgr.getPlayControl().getNowPlayingList();
                    Music currentPlay = ModMgr.getPlayControl().getNowPlayingMusic();
                    if (list != null) {
                        KwPlayController.getInstance().play(list, list.indexOf(currentPlay));
                    }
                }
                ada.notifyDataSetChanged();
                popupWindow.dismiss();
            }
        });

        // Shows at once unless the song has a best resource whose size is 0; a null song or
        // missing best resource also shows immediately with whatever getQualityItems returned.
        if (music == null || music.getBestResource() == null || music.getBestResource().size != 0) {
            qualityAdapter.setData(qualityItems);
            recyclerView.setAdapter(qualityAdapter);
            popupWindow.showAsDropDown(anchorView, xoff, 0);
        } else {
            // Loads the quality resources first; on failure only a toast appears and the popup is
            // never shown.
            new MusicQualityUtils().loadMusicQuality(music, new MusicQualityUtils.CheckMusicQualityListener() {
                @Override
                public void onFailed() {
                    KwToastUtil.show("获取音质资源失败");
                }

                @Override
                public void onSuccess() {
                    // Refills the same list object instead of replacing it, because the item click
                    // listener above reads qualityItems and must see the reloaded entries.
                    qualityItems.clear();
                    qualityItems.addAll(PlayMusicUtils.getQualityItems(music));
                    qualityAdapter.setData(qualityItems);
                    recyclerView.setAdapter(qualityAdapter);
                    popupWindow.showAsDropDown(anchorView, xoff, 0);
                }
            });
        }
    }

    public static Dialog showMobileLoginDialog(Context context) {
        Dialog dialog = new MobieLoginDialog(context);
        dialog.show();
        return dialog;
    }

    public static Dialog showSelectListDialog(Context context, List<String> data, SelectListDialog.OnSelectConfirmListener confirmListener) {
        Dialog dialog = new SelectListDialog(context, "确定", data, confirmListener);
        dialog.show();
        return dialog;
    }

    /**
     * One-button form: no negative or neutral text, so buildDialog lays out only the positive
     * button.
     */
    public static Dialog showSimpleDialog(Context context, String title, String message, String posText, DialogInterface.OnClickListener posListener) {
        return showDialog(context, title, message, posText, null, null, posListener);
    }

    public static Dialog showTwoButtonDialog(Context context, String title, String message, String posText, String nagText, DialogInterface.OnClickListener listener) {
        return showDialog(context, title, message, posText, nagText, null, listener);
    }

    public static Dialog showDialog(Context context, String title, String message, String posText, String nagText, String nutText, DialogInterface.OnClickListener clickListener) {
        return buildDialog(context, false, title, message, posText, nagText, nutText, clickListener);
    }

    /**
     * Same as showTwoButtonDialog except modeWhite, which buildDialog uses to force the black
     * background.
     */
    public static Dialog showDialogWithMode(Context context, boolean modeWhite, String title, String message, String posText, String nagText, DialogInterface.OnClickListener clickListener) {
        return buildDialog(context, modeWhite, title, message, posText, nagText, null, clickListener);
    }

    /**
     * Any prior currentDialog is cancelled first, so callers must not rely on an earlier dialog
     * staying open. The dialog uses the simple_dialog width and height dimensions, a scrollable
     * message and a button layout chosen by counting non-empty button texts. Every button forwards
     * to the one clickListener with BUTTON_POSITIVE, BUTTON_NEGATIVE or BUTTON_NEUTRAL; with a
     * null listener any button just dismisses.
     */
    public static Dialog buildDialog(Context context, boolean modeWhite, String title, String message, String posText, String nagText, String nutText, final DialogInterface.OnClickListener clickListener) {
        if (currentDialog != null) {
            currentDialog.cancel();
        }
        currentDialog = new Dialog(context, R.style.KwDialog);
        View contentView = View.inflate(context, R.layout.dialog_simple, null);
        ViewGroup dialogBtnWarpLayout = contentView.findViewById(R.id.layout_dialog_buttons);
        int dialogWidth = getDimenPixelSize(context, R.dimen.simple_dialog_width);
        int dialogHeight = getDimenPixelSize(context, R.dimen.simple_dialog_height);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        currentDialog.setContentView(contentView, layoutParams);
        TextView tvTitle = (TextView) contentView.findViewById(R.id.tv_dialog_title);
        tvTitle.setText(title);
        TextView tvMessage = (TextView) contentView.findViewById(R.id.tv_dialog_message);
        tvMessage.setText(message);
        // Lets long messages scroll inside the fixed dialog height instead of being cut off.
        tvMessage.setMovementMethod(ScrollingMovementMethod.getInstance());
        View buttonsView = null;

        boolean isDark;
        // The black background is used when modeWhite is true or the skin is in deep mode;
        // otherwise the white background with shallow_text colours for title and message.
        if (modeWhite || SkinMgr.getInstance().isDeepMode()) {
            isDark = true;
        } else {
            isDark = false;
        }
        if (isDark) {
            contentView.setBackground(context.getDrawable(R.drawable.shap_black_dialog));
        } else {
            contentView.setBackground(context.getDrawable(R.drawable.shap_white_dialog));
            tvTitle.setTextColor(context.getResources().getColor(R.color.shallow_text));
            tvMessage.setTextColor(context.getResources().getColor(R.color.shallow_text));
        }
        // Counts buttons: start at 3 with a positive text or 2 without, then subtract one for each
        // empty negative and neutral text. Example: posText "OK", nagText null, nutText null gives
        // 3 - 1 - 1 = 1; all three empty gives 0, which hits the default case and hides the button
        // row.
        int buttonNum = TextUtils.isEmpty(posText) ? 2 : 3;
        if (TextUtils.isEmpty(nagText)) {
            buttonNum--;
        }
        if (TextUtils.isEmpty(nutText)) {
            buttonNum--;
        }

        switch (buttonNum) {
            case 1:
                // The one-button layout is the same for both backgrounds; only two and three
                // buttons have black and white variants.
                buttonsView = View.inflate(context, R.layout.layout_one_buttons_white, null);
                break;
            case 2:
                buttonsView = View.inflate(context, isDark ? R.layout.layout_two_buttons_black : R.layout.layout_two_buttons_white, null);
                break;
            case 3:
                buttonsView = View.inflate(context, isDark ? R.layout.layout_three_buttons_black : R.layout.layout_three_buttons_white, null);
                break;
            default:
                break;
        }
        // The listener reads the static currentDialog when a button is clicked, so it passes and
        // dismisses whichever dialog is current at that moment.
        final DialogInterface.OnClickListener listener = clickListener;
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    currentDialog.dismiss();
                } else {
                    switch (v.getId()) {
                        case R.id.btn_positive:
                            listener.onClick(currentDialog, DialogInterface.BUTTON_POSITIVE);
                            break;
                        case R.id.btn_nagetive:
                            listener.onClick(currentDialog, DialogInterface.BUTTON_NEGATIVE);
                            break;
                        case R.id.btn_netural:
                            listener.onClick(currentDialog, DialogInterface.BUTTON_NEUTRAL);
                            break;
                        default:
                            break;
                    }
                }
            }
        };
        // Each button is wired only if the inflated layout contains that id, so a layout without a
        // negative or neutral view ignores those texts. The positive button also gets the skin's
        // highlight colour.
        if (buttonsView != null) {
            TextView positiveView = buttonsView.findViewById(R.id.btn_positive);
            if (positiveView != null) {
                positiveView.setText(posText);
                positiveView.setOnClickListener(onClickListener);
                SkinHighColorUtil.getInstance().apply(positiveView,
                        SkinMgr.getInstance().getColor(R.color.text_color_highlight));
            }

            TextView nagetiveView = buttonsView.findViewById(R.id.btn_nagetive);
            if (nagetiveView != null) {
                nagetiveView.setText(nagText);
                nagetiveView.setOnClickListener(onClickListener);
            }

            TextView netralView = buttonsView.findViewById(R.id.btn_netural);
            if (netralView != null) {
                netralView.setText(nutText);
                netralView.setOnClickListener(onClickListener);
            }

            dialogBtnWarpLayout.setVisibility(View.VISIBLE);
            dialogBtnWarpLayout.addView(buttonsView);
        } else {
            // With no buttons the row is GONE, so the message takes the space and the dialog can
            // only be closed by the system back or cancel behaviour.
            dialogBtnWarpLayout.setVisibility(View.GONE);
        }
        currentDialog.show();
        return currentDialog;
    }

    /**
     * Picks a message and buttons per entrance; entrances outside the four listed show nothing.
     * The add-to-list and favourite cases give a single acknowledgement button with no click
     * listener, so the holder default handles the click.
     */
    public static void showVipPayDialog(Context context, Music music, MusicChargeConstant.MusicChargeEntrance entrance) {
        switch (entrance) {
            case SINGLE_LISTEN:
            case SINGLE_INTERCUT:
                DialogHolder openVipHodler = new DialogHolder();
                openVipHodler.message = context.getString(R.string.dialog_vip_open_listen_quality_tips);
                openVipHodler.positiveText = context.getString(R.string.dialog_vip_open_ok);
                // The login button is only added for logged-out users, so logged-in users get a
                // one-button prompt through showHolderDialog.
                if (!UserInfoHelper.isUserLogon()) {
                    openVipHodler.negativeText = context.getString(R.string.opened_login);
                }
                // A null song falls back to the now-playing song before being handed to the pay
                // listener.
                if (music == null) {
                    music = ModMgr.getPlayControl().getNowPlayingMusic();
                }
                openVipHodler.clickListener = new DialogHolder.ShowVipPayDlgInterface(context, null, music);
                showHolderDialog(context, openVipHodler);
                break;
            case SINGLE_ADD_LIST:
                DialogHolder addVipHodler = new DialogHolder();
                addVipHodler.message = context.getString(R.string.pay_add);
                addVipHodler.positiveText = context.getString(R.string.i_know);
                showHolderDialog(context, addVipHodler);
                break;
            case SINGLE_FAVORITE_MUSIC:
                DialogHolder fvoriteMusicVipHodler = new DialogHolder();
                fvoriteMusicVipHodler.message = context.getString(R.string.pay_love);
                fvoriteMusicVipHodler.positiveText = context.getString(R.string.i_know);
                showHolderDialog(context, fvoriteMusicVipHodler);
                break;
            default:
                break;
        }
    }

    /**
     * An empty or null url shows nothing and returns null; otherwise the dialog can also be closed
     * by touching outside it.
     */
    public static Dialog showTencentAdDialog(Context mContext, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        TencentAdPropagationDialog dialog = new TencentAdPropagationDialog(mContext, R.style.KwDialog);
        dialog.setUrl(url);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        return dialog;
    }

    /**
     * Hosts the prompt on MainActivity while its decor view is visible, otherwise on
     * WebPayActivity; if the chosen activity is null or finishing nothing is shown.
     */
    public static void showBindPhoneDialog() {
        Activity activity = null;
        if (MainActivity.getInstance() != null && MainActivity.getInstance().getWindow().getDecorView().getVisibility() == View.VISIBLE) {
            activity = MainActivity.getInstance();
        } else {
            activity = WebPayActivity.getInstance();
        }
        if (activity == null || activity.isFinishing()) {
            return;
        }
        String strTips = activity.getResources().getString(R.string.dialog_content_tips_to_bind);
        String nickName = UserInfoHelper.getUserInfo().getNickName();
        if (!TextUtils.isEmpty(nickName)) {

            // Replaces the first "XXXX" in the tip with the nickname; quoteReplacement keeps any $
            // or backslash in the nickname literal rather than a group reference. An empty
            // nickname leaves the placeholder as is.
            strTips = strTips.replaceFirst("XXXX", Matcher.quoteReplacement(nickName));
        }
        String sureStr = "确认绑定";
        String cancelStr = "否";
        showTwoButtonDialog(activity, "", strTips, sureStr, cancelStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int type) {
                dialog.dismiss();
                // Both buttons dismiss; only the positive button starts binding the temporary
                // account.
                if (type == DialogInterface.BUTTON_POSITIVE) {
                    MusicChargeUtils.bindTempAccount();
                }
            }
        });
    }

    /**
     * Single-button prompt with an empty title whose button closes it and opens the mobile login
     * dialog; a null or finishing activity shows nothing.
     */
    public static void showLoginBindDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        String strTips = activity.getResources().getString(R.string.dialog_content_tips_to_login_and_bind);
        final String sureStr = "立即登录";
        showSimpleDialog(activity, "", strTips, sureStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int type) {
                dialog.dismiss();
                showMobileLoginDialog(activity);
            }
        });

    }

    /**
     * Same flow as showLoginBindDialog but with caller-supplied text instead of the bind resource
     * string.
     */
    public static void showLoginDialogWithMessage(final Activity activity, String strTips) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        final String sureStr = "立即登录";
        showSimpleDialog(activity, "", strTips, sureStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int type) {
                dialog.dismiss();
                showMobileLoginDialog(activity);
            }
        });
    }

    public static Dialog showAlbumDialog(Context context, boolean isShowCover, String url, String album_name, String content, DialogInterface.OnClickListener clickListener) {
        return showAlbumDialogWithPic(context, false, isShowCover, url, album_name, content, clickListener);
    }

    /**
     * Shares currentDialog with buildDialog, so it cancels any open simple dialog first. Only the
     * close icon is wired to dismiss. mode works like modeWhite in buildDialog, forcing the black
     * background and deep text colour.
     */
    public static Dialog showAlbumDialogWithPic(Context context, boolean mode, boolean isShowCover, String url, String album_name, String content, DialogInterface.OnClickListener clickListener) {
        if (currentDialog != null) {
            currentDialog.cancel();
        }
        currentDialog = new Dialog(context, R.style.KwDialog);
        View contentView = View.inflate(context, R.layout.vinyl_album_des, null);
        int dialogWidth;
        int dialogHeight;
        // Picks the size by screen orientation: y648 by y774 for a vertical screen, y940 by y600
        // otherwise.
        if (ExDeviceUtils.isVerticalScreen(true, KwApp.getInstance())) {
            dialogWidth = getDimenPixelSize(context, R.dimen.y648);
            dialogHeight = getDimenPixelSize(context, R.dimen.y774);
        } else {
            dialogWidth = getDimenPixelSize(context, R.dimen.y940);
            dialogHeight = getDimenPixelSize(context, R.dimen.y600);
        }
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(dialogWidth, dialogHeight);
        currentDialog.setContentView(contentView, layoutParams);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                currentDialog.dismiss();
            }
        };
        LinearLayout dialogPicBg = contentView.findViewById(R.id.dialog_pic);
        TextView title = contentView.findViewById(R.id.dialog_title);
        TextView des = contentView.findViewById(R.id.album_des);
        ImageView close = contentView.findViewById(R.id.close_dialog);
        ImageView cover = contentView.findViewById(R.id.album_pic);

        title.setText(album_name);
        // Six leading spaces indent the first line of the description.
        des.setText("      " + content);
        if (mode || SkinMgr.getInstance().isDeepMode()) {
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shap_black_dialog), contentView);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), title, des);
        } else {
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shap_white_dialog), contentView);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), title, des);
        }
        close.setOnClickListener(onClickListener);
        // The cover loads with a loading placeholder, an error image and rounded corners sized
        // from the x4 dimension; without a cover the whole picture area is GONE.
        if (isShowCover) {
            dialogPicBg.setVisibility(View.VISIBLE);
            //            显示专辑封面
            KwRequestOptions kwRequestOptions = GlideUtils.createOptions(2);
            kwRequestOptions.setPlaceholderResource(R.drawable.lyric_cover_loading);
            kwRequestOptions.setErrorResource(R.drawable.music_loacl_bg);
            kwRequestOptions.setTransformation(new GlideRoundTransform(context, des.getResources().getDimensionPixelOffset(R.dimen.x4)));
            KwRequestBuilder kwRequestBuilder = GlideUtils.with(context).load(url);
            kwRequestBuilder.apply(kwRequestOptions);
            kwRequestBuilder.into(cover);
        } else {
            dialogPicBg.setVisibility(View.GONE);
        }

        currentDialog.show();
        return currentDialog;
    }

    /**
     * After payment only the acknowledgement is shown; if the user is still logged out, closing it
     * chains into the login and bind prompt.
     */
    public static void showVipPayFinishedDialog(final Activity activity) {
        if (activity == null || activity.isFinishing()) {
            return;
        }

        showSimpleDialog(activity, "", activity.getResources().getString(R.string.dialog_content_vip_pay_finished),
                "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int type) {
                        dialog.dismiss();
                        if (!UserInfoHelper.isUserLogon()) {
                            showLoginBindDialog(activity);
                        }
                    }
                });
    }
}
