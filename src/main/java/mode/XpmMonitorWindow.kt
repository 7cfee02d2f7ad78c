/*
 * Floating frame-rate badge: a layout holding one text view that shows each reported frame rate
 * and recolours itself by the level that XpmUtil.getFrameRateLevel returns. Rates arrive through
 * onFrameRate from IFrameRateCallBack. Touch events drag the view: the grab offset is recorded on
 * down, and new window coordinates go to the WindowManager on each move. Touch Y is measured from
 * below the status bar.
 */
package mode

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.util.SparseArray
import android.view.MotionEvent
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.TextView
import com.qqmusic.xpm.util.XpmUtil
import interface_.IFrameRateCallBack

class XpmMonitorWindow(context: Context) : LinearLayout(context), IFrameRateCallBack {
    private var cachedStatusBarHeight: Int = 0
    private var windowManager: WindowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    private var layoutParams: WindowManager.LayoutParams? = WindowManager.LayoutParams()
    private var touchX: Float = 0f
    private var touchY: Float = 0f
    private var downX: Float = 0f
    private var downY: Float = 0f
    // One colour per frame-rate level: smooth, fair, poor.
    private var drawables: SparseArray<Drawable> = SparseArray<Drawable>().apply {
        put(0, ColorDrawable(Color.GREEN))
        put(1, ColorDrawable(Color.YELLOW))
        put(2, ColorDrawable(Color.RED))
    }
    /**
     * The text view is added to this layout at construction, so it is the layout's only child and
     * carries the rate.
     */
    private var frameRateText: TextView = TextView(context).also { addView(it) }
    /**
     * This aliases the view itself, so changing this background recolours the whole window.
     */
    private var background: LinearLayout = this

    // Looked up once through the hidden internal dimen resource, then cached.
    private val statusBarHeight: Int
        get() {
            // Zero means the height is not yet resolved. A failed lookup leaves it at zero, so the
            // next read tries the lookup again.
            if (cachedStatusBarHeight == 0) {
                try {
                    val dimenClass = Class.forName("com.android.internal.R\$dimen")
                    val obj = dimenClass.newInstance()
                    val field = dimenClass.getField("status_bar_height")
                    val value = field.get(obj)
                    // The reflected field holds a resource id, which getDimensionPixelSize turns
                    // into pixels for the current display.
                    cachedStatusBarHeight = resources.getDimensionPixelSize(value as Int)

                } catch (e: Exception) {
                    e.printStackTrace()
                }

            }
            return cachedStatusBarHeight
        }

    private fun showFrameRate(frameRate: Int) {
        frameRateText.text = "" + frameRate

        // The level indexes drawables, so level 1 selects the yellow drawable.
        val score = XpmUtil.getFrameRateLevel(frameRate)
        background.setBackgroundDrawable(drawables.get(score))
    }

    private fun updatePosition() {
        // Raw touch point minus the grab offset keeps the grabbed spot under the finger, e.g.
        // rawX 300, downX 40 gives x 260.
        layoutParams!!.x = (touchX - downX).toInt()
        layoutParams!!.y = (touchY - downY).toInt()
        // updateViewLayout needs this view to have been added to the same WindowManager
        // beforehand.
        windowManager.updateViewLayout(this, layoutParams)
    }

    override fun onFrameRate(frameRate: Int) {
        showFrameRate(frameRate)
    }

    // Drags the floating window, keeping the touch offset inside the view.
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                event.rawX
                event.rawY
                statusBarHeight
                touchX = event.rawX
                // Down only records the starting point; the window moves only on ACTION_MOVE.
                touchY = event.rawY - statusBarHeight
            }
            MotionEvent.ACTION_MOVE -> {
                touchX = event.rawX
                touchY = event.rawY - statusBarHeight
                updatePosition()
            }
        }
        // Returning true for every event keeps the rest of the gesture coming to this view.
        return true
    }

}
