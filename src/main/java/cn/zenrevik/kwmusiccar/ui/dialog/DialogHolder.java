package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.statistics.SourceType;

/**
 * Texts and click handling of a prompt shown by DialogUtils.showHolderDialog.
 */
public class DialogHolder {
    /**
     * Used when a holder has no listener: any button closes the dialog.
     */
    public static final DialogInterface.OnClickListener defaultClickListener = (dialog, which) -> dialog.dismiss();

    public String message;
    public String positiveText;
    public String negativeText;
    public DialogInterface.OnClickListener clickListener;

    /**
     * Listener of the VIP prompt: the positive button opens the VIP page, the negative one (shown
     * to guests as "log in") opens the login dialog.
     */
    public static class ShowVipPayDlgInterface implements DialogInterface.OnClickListener {
        private final Context context;

        /**
         * @param sourceType the page the prompt came from, may be null
         * @param music      the song that needs VIP; the VIP page covers every song
         */
        public ShowVipPayDlgInterface(Context context, SourceType sourceType, Music music) {
            this.context = context;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            if (which == DialogInterface.BUTTON_POSITIVE) {
                MainActivity.getInstance().showVipPage();
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                DialogUtils.showMobileLoginDialog(context);
            }
        }
    }
}
