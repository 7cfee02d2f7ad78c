/*
 * Builds a toast whose custom view is a white 48 sp letter on a translucent black rounded square,
 * and returns it unshown, so the caller must call show().
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A short toast in the middle of the screen showing one index letter in large type, as shown
 * while jumping through an indexed list.
 */
public class CenterIndexToast {

    public static Toast makeText(Context context, CharSequence index) {
        TextView textView = new TextView(context);
        textView.setText(index);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 48);
        textView.setGravity(Gravity.CENTER);
        // Turns 96 dp into pixels for this screen, e.g. 288 px at density 3. The same size sets
        // the width, the height and a corner radius of one eighth, 36 px.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 96, context.getResources().getDisplayMetrics());
        textView.setWidth(size);
        textView.setHeight(size);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(size / 8f);
        textView.setBackground(background);

        Toast toast = new Toast(context.getApplicationContext());
        toast.setView(textView);
        toast.setDuration(Toast.LENGTH_SHORT);
        // Zero offsets put the toast in the exact screen centre rather than the default toast
        // position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        return toast;
    }
}
