/*
 * Text field with a clear button in the right compound drawable slot. The icon shows only while
 * the field is focused and holds text, and a touch released over it empties the field. The field
 * listens to its own focus and text changes, so a focus listener set later by other code replaces
 * this one.
 */
package cn.zenrevik.kwmusiccar.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import cn.zenrevik.kwmusiccar.R;

public class ClearEditText extends androidx.appcompat.widget.AppCompatEditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable clearIcon;
	private boolean focused;

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // 获取EditText的DrawableRight
        clearIcon = getCompoundDrawables()[2];
        // Falls back to the built-in close icon when the layout set no right drawable.
        if(clearIcon == null){
			clearIcon = getResources().getDrawable(R.drawable.search_icon_close);
        }
        // Bounds are required because setCompoundDrawables, unlike the intrinsic-bounds variant,
        // draws with the drawable's own bounds.
        clearIcon.setBounds(0,0,clearIcon.getIntrinsicWidth(),clearIcon.getIntrinsicHeight());
        setClearIconVisible(false);
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    /** 设置清除图标的显示与隐藏 */
    protected void setClearIconVisible(boolean visible) {
        Drawable right = visible ? clearIcon : null;
        // Only the right slot (index 2) changes; the left, top and bottom drawables are passed
        // back unchanged.
        setCompoundDrawables(getCompoundDrawables()[0], getCompoundDrawables()[1], right, getCompoundDrawables()[3]);
    }


    /**
     * 判断焦点变化 有焦点且有文字时 显示清除按钮
     */
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
		this.focused = hasFocus;
        if (hasFocus) {
            setClearIconVisible(getText().length() > 0);
        } else {
            setClearIconVisible(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /** 输入文字改变时显示与隐藏清除按钮 */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Text set while the field is unfocused, such as a programmatic setText, leaves the icon
		// hidden.
		if(focused){
			setClearIconVisible(s.length() > 0);
		}
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    /**
     * 抬起手指时如果落在清除图标上，则清空文字
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (getCompoundDrawables()[2] != null) {
                // The hit zone is the strip between the start of the right compound area and the
                // right padding, at any height. For example, width 400, paddingRight 20 and
                // totalPaddingRight 70 give x between 330 and 380.
                boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
                        && (event.getX() < ((getWidth() - getPaddingRight())));
				if (touchable) {
					// Clearing fires onTextChanged, which hides the icon while the field is
					// focused; the event still goes on to the superclass.
					setText("");
				}
            }
        }
        return super.onTouchEvent(event);
    }
}
