package cn.zenrevik.base.uilib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.lyric.ILyrics;
import cn.zenrevik.mod.lyric.LyricsDefine;

import java.util.List;

/**
 * Area of the now-playing page where the lyrics are drawn: the lines the lyrics manager parsed
 * for the playing song, the line at the playback position centred and highlighted. While shown
 * it redraws every REFRESH_MS to follow playback. release() is called when the page's view goes
 * away and stops any running animation.
 */
public class DrawLyricView extends View {
    private static final int REFRESH_MS = 300;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint currentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LyricsDefine.LyricsPlayInfo playInfo = new LyricsDefine.LyricsPlayInfo();

    public DrawLyricView(Context context) {
        this(context, null);
    }

    public DrawLyricView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawLyricView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 22, getResources().getDisplayMetrics());
        linePaint.setTextSize(textSize);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.GRAY);
        currentPaint.set(linePaint);
        currentPaint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        ILyrics lyrics = CarModMgr.getLyricsMgr().getLyrics();
        if (lyrics != null) {
            List<String> lines = lyrics.getAllSentences();
            boolean started = CarModMgr.getLyricsMgr().getNowPlaying(ModMgr.getPlayControl().getCurrentPos(), playInfo);
            int now = started ? playInfo.nowSentence : -1;
            float lineHeight = linePaint.getTextSize() * 1.6f;
            float centerY = getHeight() / 2f;
            int visible = (int) (centerY / lineHeight);
            for (int i = Math.max(0, now - visible); i < lines.size() && i <= now + visible; i++) {
                canvas.drawText(lines.get(i), getWidth() / 2f, centerY + (i - Math.max(now, 0)) * lineHeight,
                        i == now ? currentPaint : linePaint);
            }
        }
        if (isShown()) {
            postInvalidateDelayed(REFRESH_MS);
        }
    }

    public void release() {
        clearAnimation();
    }
}
