/*
 * Builds a fixed-size dialog for long texts from the dialog_simple layout. The constructor does
 * all the work: it chooses the background from the current skin, fills in the title and message,
 * and adds a single button row. Because the message scrolls inside the fixed height, text of any
 * length fits.
 */
package cn.zenrevik.kwmusiccar.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

/**
 * A large dialog for long texts: title, a scrolling message and one button that closes it.
 */
public class BigMessageDialog extends Dialog {

    public BigMessageDialog(Context context, String title, String message) {
        super(context, R.style.KwDialog);
        View contentView = View.inflate(context, R.layout.dialog_simple, null);
        // The skin is read once, so a later skin change does not restyle an open dialog.
        contentView.setBackground(context.getDrawable(SkinMgr.getInstance().isDeepMode()
                ? R.drawable.shap_black_dialog : R.drawable.shap_white_dialog));
        TextView titleView = contentView.findViewById(R.id.tv_dialog_title);
        titleView.setText(title);
        TextView messageView = contentView.findViewById(R.id.tv_dialog_message);
        messageView.setText(message);
        // Without a movement method, text taller than the view would be cut off instead of
        // scrolling.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        ViewGroup buttons = contentView.findViewById(R.id.layout_dialog_buttons);
        View buttonView = View.inflate(context, R.layout.layout_one_buttons_white, null);
        TextView okButton = buttonView.findViewById(R.id.btn_positive);
        okButton.setText("确定");
        // The button only closes the dialog; there is no callback.
        okButton.setOnClickListener(v -> dismiss());
        buttons.addView(buttonView);
        // Width and height come from dimension resources, so the dialog keeps its size whatever
        // the length of the message.
        int width = context.getResources().getDimensionPixelSize(R.dimen.y940);
        int height = context.getResources().getDimensionPixelSize(R.dimen.y600);
        setContentView(contentView, new ViewGroup.LayoutParams(width, height));
    }
}
