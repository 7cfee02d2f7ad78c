package cn.zenrevik.base.uilib.loadview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Loading indicator. Its drawable, usually an animation list, is started by the page that shows
 * it.
 */
public class LoadView extends ImageView {

    public LoadView(Context context) {
        super(context);
    }

    public LoadView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
