/*
 * Inflates a layout holding a text view capped at two lines and a "more" area. setText stores the
 * raw string, shows a copy with newlines flattened to spaces, and reveals the more area. A click
 * on the more area is passed to the listener given through setOnMoreClickListener. setTheme swaps
 * the text colour and the more area's background between dark and light resources.
 */
package cn.zenrevik.base.uilib;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

public class ScrollExpandTextView extends RelativeLayout {

    private TextView contentView;
    private LinearLayout moreLayout;
    private String text;
    private int maxLines = 2;
    private View.OnClickListener clickListener;

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollExpandTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = inflate(context, R.layout.layout_textview_more, this);
        contentView = view.findViewById(R.id.tv_content);
        moreLayout = view.findViewById(R.id.ll_more);
        contentView.setMaxLines(maxLines);
        // Clicks are routed through onMoreClick, so a listener set later still takes effect, and a
        // click before one is set does nothing.
        moreLayout.setOnClickListener(this::onMoreClick);
    }

    private void onMoreClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public String getText() {
        return text;
    }

    public void setOnMoreClickListener(OnClickListener listener){
        this.clickListener = listener;
    }

    public void setText(String text) {
        // Null or empty text is ignored, so the previous text, stored value and more area
        // visibility stay as they were.
        if (TextUtils.isEmpty(text)) return;
        this.text = text;
        // Newlines become spaces only in the displayed copy; getText still returns the string with
        // its line breaks.
        text = text.replace("\n", " ");
        contentView.setText(text);
        moreLayout.setVisibility(VISIBLE);
    }

    public void setTheme(boolean dark) {
        if (dark) {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c3), contentView);
            NullableViewUtil.setBackground(getResources().getDrawable(R.drawable.vinyl_album_more), moreLayout);
        } else {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c3), contentView);
            NullableViewUtil.setBackground(getResources().getDrawable(R.drawable.vinyl_album_more_white), moreLayout);
        }
    }
}
