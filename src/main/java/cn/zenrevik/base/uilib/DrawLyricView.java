package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Area of the now-playing page where the lyrics are drawn. release() is called when the page's
 * view goes away and stops any running animation.
 */
public class DrawLyricView extends View {

    public DrawLyricView(Context context) {
        super(context);
    }

    public DrawLyricView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void release() {
        clearAnimation();
    }
}
