package cn.zenrevik.kwmusiccar.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import cn.zenrevik.application.App;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;

/**
 * Asks once for consent to the privacy policy. Whether consent was given is the application's
 * isAppPrivacyAgreed(); agreeing lets the caller initialise the SDK, declining lets it go on
 * without. Only one policy dialog is open at a time.
 */
public class AppPrivacyPolicy {
    private static Dialog dialog;
    private static OnInitPrivacyPolicyAgreeListener pendingListener;

    /**
     * Returns false when consent is already given and no dialog is shown. Otherwise shows the
     * dialog and returns true; the listener then hears onAgree or onSkip.
     */
    public static boolean showIfNeeded(Activity activity, OnInitPrivacyPolicyAgreeListener listener) {
        if (App.getInstance().isAppPrivacyAgreed()) {
            return false;
        }
        release();
        pendingListener = listener;
        dialog = DialogUtils.showTwoButtonDialog(activity, activity.getString(R.string.dialog_title),
                "欢迎使用！我们会依据隐私政策收集和使用必要的信息，以提供播放、搜索和会员等服务。点击“同意”即表示您已阅读并同意隐私政策。",
                "同意", "不同意", (d, which) -> {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        finish(true);
                    } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                        finish(false);
                    }
                });
        dialog.setCancelable(false);
        return true;
    }

    private static void finish(boolean agreed) {
        OnInitPrivacyPolicyAgreeListener listener = pendingListener;
        release();
        if (listener != null) {
            if (agreed) {
                listener.onAgree();
            } else {
                listener.onSkip();
            }
        }
    }

    /**
     * A sign-in does not stand for consent: an open dialog stays until the user answers it, and
     * is only dropped when consent is already on record.
     */
    public static void handleLoginSuccess() {
        refreshAfterLogin();
    }

    /**
     * Drops the dialog once consent is on record, for instance after a sign-in.
     */
    public static void refreshAfterLogin() {
        if (App.getInstance().isAppPrivacyAgreed()) {
            release();
        }
    }

    public static void release() {
        DialogUtils.dismissSafely(dialog);
        dialog = null;
        pendingListener = null;
    }

    public interface OnInitPrivacyPolicyAgreeListener {
        void onAgree();

        void onSkip();
    }
}
