package cn.zenrevik.base.uilib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text view for titles and names, used in layouts by class name.
 */
public class AutoSplitTextView extends TextView {

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
