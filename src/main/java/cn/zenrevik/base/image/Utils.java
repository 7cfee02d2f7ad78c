package cn.zenrevik.base.image;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.mod.skin.SkinMgr;

import com.enrique.stackblur.JavaBlurProcess;

/**
 * View and bitmap helpers. Every view argument may be null; a null view is skipped.
 */
public class Utils {

    public static void showView(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void hideView(View view) {
        setVisibility(view, View.GONE);
    }

    public static void setVisible(View view) {
        setVisibility(view, View.VISIBLE);
    }

    public static void setInvisible(View view) {
        setVisibility(view, View.INVISIBLE);
    }

    public static void setGone(View view) {
        setVisibility(view, View.GONE);
    }

    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /**
     * Puts the drawable under the text (a tab's indicator line); -1 removes it.
     */
    public static void setDrawable(TextView view, int resId) {
        if (view != null) {
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, resId == -1 ? 0 : resId);
        }
    }

    public static void setDrawableRes(TextView view, int resId) {
        setDrawable(view, resId);
    }

    /**
     * Sets the view's background from a resource; -1 removes it.
     */
    public static void setBackgroundRes(View view, int resId) {
        if (view != null) {
            view.setBackgroundResource(resId == -1 ? 0 : resId);
        }
    }

    /**
     * Colours a title-bar icon (an icon-font text) for the current skin mode.
     */
    public static void setupTopIcon(View view) {
        if (view instanceof TextView) {
            boolean deep = SkinMgr.getInstance().isDeepMode();
            ((TextView) view).setTextColor(SkinMgr.getInstance().getColor(deep ? R.color.icon_top_color_deep : R.color.icon_top_color));
        }
    }

    public static boolean isInvalidBitmap(Bitmap bitmap) {
        return bitmap == null || bitmap.isRecycled();
    }

    public static void recycleBitmap(Bitmap bitmap) {
        if (!isInvalidBitmap(bitmap)) {
            bitmap.recycle();
        }
    }

    /**
     * A blurred copy (radius 30) to lay behind the picture; null for an invalid bitmap.
     */
    public static Bitmap createBackgroundBitmap(Bitmap bitmap) {
        if (isInvalidBitmap(bitmap)) {
            return null;
        }
        return new JavaBlurProcess().blur(bitmap, 30);
    }

    public static KwGlideUrl toGlideUrl(String url) {
        return new KwGlideUrl(url);
    }
}
