/*
 * Singleton that plays an audio ad from its locally cached file with MediaPlayer and reports
 * tracking events for the start, quarter points and end of the track. It also drives the ad's icon
 * area, which is either a collapsed panel or an expanded row of icons. The constructor subscribes
 * to two messages. A play-control notification stops the ad audio. Icon notifications load icon
 * images, set up the title panel or icon click handling, and insert or remove icon views. The
 * player callbacks and the progress-timer thread share playState, and isAdPlaying is true only
 * while it holds 1.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ad.entity.AdEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdIconEntity;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;
import cn.zenrevik.kwmusiccar.ad.entity.MediaFilesEntity;
import cn.zenrevik.mod.message.KwMessageID;

import java.io.File;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class AdAudioCtrl {
    /**
     * Tag under which logAction queues messages on AdserviceLogMgr; set through setLogTag.
     */
    private String logTag;
    private View adView;
    private View panelView;
    private View expandedView;
    private LinearLayout iconContainer;
    private ImageView iconImage;
    private TextView titleText;
    private MediaPlayer mediaPlayer;
    // 1 while the ad audio is playing; stopping adds 2
    private AtomicInteger playState = new AtomicInteger(0);
    private AdEntity adEntity;
    /**
     * Tracking URL of the current media file, taken in loadAudio; reportProgress sends nothing
     * while it is null or empty.
     */
    private String adId;
    /**
     * Options applied to every Glide icon load in this class.
     */
    private KwRequestOptions requestOptions;
    /**
     * Created on the first getInstance call and kept for the process lifetime, together with the
     * two message subscriptions made by the constructor.
     */
    private static AdAudioCtrl instance;
    /**
     * Told through onAdFinished when stopPlayback halts a playing ad; it is not called when the
     * player was never started.
     */
    private IAdObserver observer;

    private AdAudioCtrl(){
        // Any regular music play event stops and releases the ad player, so ad audio and music do
        // not run together.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, new PlayControlObserver() {
            @Override
            public void IPlayControlObserver_Play(Music music) {
                stopPlayback();
            }
        });

        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_AUDIOAD_ICON, new IAudioAdIconObserver() {

            @Override
            public void onIconShow(AdIconEntity showEntity) {
                // Icon show events are ignored until iconImage exists, because the image's context
                // is needed for loading.
                if(null != showEntity && null != iconImage) {
                    loadIconImage(showEntity, iconImage.getContext(), iconImage);
                }
            }

            @Override
            public void onIconHide(final AdIconEntity hideEntity) {
                // Hiding an icon makes the ad count as shown and switches to the collapsed panel;
                // adView appears only if updateAdVisibility's other conditions hold.
                adShown = true;
                updateAdVisibility(true);
                Utils.showView(panelView);
                Utils.hideView(expandedView);
                if (hideEntity != null) {
                    if (null != iconImage) {
                        // A live cached bitmap is used directly; a null or recycled one falls back
                        // to loading the entity's image URL through Glide.
                        if (BitmapUtils.isNullOrRecycled(hideEntity.bitmap)) {
                            String imgUrl = hideEntity.adInfo.imgUrl;
                            KwGlideUrl kwGlideUrl = Utils.toGlideUrl(imgUrl);
                            KwRequestBuilder builder = GlideUtils.withContext(iconImage.getContext()).load(kwGlideUrl);
                            builder.apply(requestOptions);
                            builder.intoView(iconImage);
                        } else {
                            iconImage.setImageBitmap(hideEntity.bitmap);
                        }
                    }

                    // With a title, the whole panel becomes the click target and opens the ad;
                    // without one, onIconClick moves click handling to the icon image alone.
                    if (!TextUtils.isEmpty(hideEntity.title)) {
                        if(null != panelView) {
                            panelView.setBackgroundResource(R.drawable.ad_panel_bg);
                            panelView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    onIconClicked(hideEntity);
                                }
                            });
                        }
                        Utils.showView(titleText);
                        if (null != titleText) {
                            titleText.setText(hideEntity.title);
                        }
                    } else {
                        onIconClick(hideEntity);
                    }

                    // The icon impression is reported for every non-null hidden entity, whichever
                    // click setup was chosen above.
                    TencentAudioAdMgr.getInstance().onIconShown(hideEntity.trackingData);
                }
            }

            @Override
            public void onIconChanged(AdIconEntity showEntity, int showIdx, AdIconEntity hideEntity, int hideIdx) {
                updateIconList(showEntity, showIdx, hideEntity, hideIdx);
            }

            @Override
            public void onIconClick(final AdIconEntity clickEntity) {
                // 点击图标，展开大图标
                if(null != panelView) {
                    // Clearing the panel's listener and background leaves the icon image as the
                    // only click target.
                    panelView.setOnClickListener(null);
                    panelView.setBackgroundColor(0);
                }
                Utils.hideView(titleText);
                if(null != iconImage) {
                    iconImage.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // With two or more icons, the first tap expands the panel so the user
                            // can pick one; with one icon the tap opens the ad directly.
                            if (1 < TencentAudioAdMgr.getInstance().getIconCount()) {
                                expandPanel();
                            } else {
                                onIconClicked(clickEntity);
                            }
                        }
                    });
                }
            }

        });
    }

    /**
     * The first argument is passed straight through; callers give either adId or the impression
     * URL.
     */
    private void reportEvent(String adId, String action){
        TencentAudioAdMgr.reportEvent(adId,action);
    }

    public interface IAdObserver {
        void onAdFinished();
    }

    /**
     * True once an icon has been hidden (onIconHide) and false after the close button;
     * updateAdVisibility shows adView only while it is true.
     */
    boolean adShown;

    /**
     * Reuses the existing player or creates one, sets fresh listeners, and starts async
     * preparation. It returns true once preparation is queued and false if setup throws, after
     * logging the exception text. Later failures reach errorListener instead.
     */
    private boolean startPlayback(String audioUrl, MediaPlayer.OnErrorListener errorListener) {
        try {
            if (null == mediaPlayer) {
                mediaPlayer = new MediaPlayer();
            }
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    // playState becomes 1 before the timers are scheduled, so the quarter-point
                    // tasks see isAdPlaying as true.
                    playState.set(1);
                    reportProgress("start");
                    // adEntity must already be set; loadAudio stores it before calling this
                    // method.
                    reportEvent(adEntity.trackingInfo.impressionUrl, null);
                    scheduleProgressEvents(mp.getDuration());
                }
            });
            mediaPlayer.setOnErrorListener(errorListener);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer player) {
                    if (player != null) {
                        // The completion listener unhooks itself before stopPlayback releases the
                        // player.
                        player.setOnCompletionListener(null);
                        stopPlayback();
                    }
                }
            });
            mediaPlayer.setDataSource(audioUrl);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            String error = e.toString();
            String message = "splashAd:PlayerErrorExcp:" + (error != null ? error : e.getClass().getName());
            logAction(message);
            return false;
        }
        return true;
    }

    /**
     * Uses the entity's bitmap if it is neither null nor recycled; otherwise it loads the image
     * URL into imageView through Glide with the shared options.
     */
    private void loadIconImage(AdIconEntity entity, Context context, final ImageView imageView){
        if (BitmapUtils.isNullOrRecycled(entity.bitmap)) {
            String imgUrl = entity.adInfo.imgUrl;
            KwGlideUrl kwGlideUrl = Utils.toGlideUrl(imgUrl);
            KwRequestBuilder builder = GlideUtils.withContext(context).load(kwGlideUrl);
            builder.apply(requestOptions);
            builder.intoView(imageView);
        } else {
            imageView.setImageBitmap(entity.bitmap);
        }
    }

    /**
     * Accepts a pixel width or a LayoutParams constant such as WRAP_CONTENT; it does nothing while
     * iconContainer is null.
     */
    private void setContainerWidth(int width) {
        if (iconContainer != null) {
            ViewGroup.LayoutParams lp = iconContainer.getLayoutParams();
            lp.width = width;
            iconContainer.setLayoutParams(lp);
        }
    }

    /**
     * Schedules four one-shot reports on a new single-thread executor, using the track duration in
     * milliseconds. For 20000 ms, firstQuartile fires at 5000, midpoint at 10000, thirdQuartile at
     * 15000 and complete at 19800. Each task reports only while isAdPlaying holds, so nothing is
     * sent after stopPlayback. A duration of 0 schedules nothing.
     */
    private void scheduleProgressEvents(int duration) {
        if(0 == duration){
            return;
        }
        ScheduledThreadPoolExecutor executor = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                return new Thread(r, " startTimeThread");
            }
        });

        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if(isAdPlaying()) {
                    reportProgress("firstQuartile");
                }
            }
        }, duration/4, TimeUnit.MILLISECONDS);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if(isAdPlaying()) {
                    reportProgress("midpoint");
                }
            }
        }, duration/2, TimeUnit.MILLISECONDS);
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                if(isAdPlaying()) {
                    reportProgress("thirdQuartile");
                }
            }
        }, duration*3/4, TimeUnit.MILLISECONDS);

        // reports completion, then shuts down its executor
        class CompleteTask implements Runnable {
            ScheduledExecutorService executor;
            CompleteTask setExecutor(ScheduledExecutorService executor ) {
                this.executor = executor;
                return this;
            }
            @Override
            public void run() {
                if(isAdPlaying()) {
                    reportProgress("complete");
                }
                // shutdown() still lets already-queued delayed tasks run under the executor's
                // default policy. For short tracks, for example 600 ms, complete fires at 400 ms,
                // before thirdQuartile at 450 ms, and that task still runs.
                if (this.executor != null) {
                    this.executor.shutdown();
                    this.executor = null;
                }
            }
        }
        CompleteTask task = new CompleteTask();
        task.setExecutor(executor);
        // Complete fires 200 ms before the end; a track shorter than 200 ms gives a negative
        // delay, which runs the task at once.
        executor.schedule(task, duration - 200, TimeUnit.MILLISECONDS);
    }

    /**
     * Inserts a view for showEntity at showIdx, then removes the view at hideIdx. Because the
     * removal happens after the insertion, hideIdx is read against the list that already contains
     * the new view. A null entity or negative index skips that step.
     */
    private void updateIconList(AdIconEntity showEntity, int showIdx, AdIconEntity hideEntity, int hideIdx) {
        if (iconContainer != null) {
            if (showEntity != null && showIdx >= 0) {
                Context context = iconContainer.getContext();
                View view = View.inflate(context, R.layout.tencent_ad_icon_item, null);
                // The entity travels in the view tag, so the click listener reads back the icon
                // that was actually tapped.
                view.setTag(showEntity);
                view.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        AdIconEntity entity = (AdIconEntity) v.getTag();
                        // When the panel is already expanded, any icon opens its ad. When
                        // collapsed, a tap expands first if there are several icons.
                        if (expandedView.getVisibility() == View.VISIBLE) {
                            onIconClicked(entity);
                        } else if (1 < TencentAudioAdMgr.getInstance().getIconCount()) {
                            expandPanel();
                        } else {
                            onIconClicked(entity);
                        }
                    }
                });

                ImageView iconImageView = (ImageView) view.findViewById(R.id.ad_icons_iv);
                // The view is added before its image is requested; the load targets this child's
                // own ImageView.
                iconContainer.addView(view, showIdx);
                loadIconImage(showEntity, context, iconImageView);
            }

            if (hideEntity != null && hideIdx >= 0) {
                iconContainer.removeViewAt(hideIdx);
            }
        }
    }

    /**
     * Null entities are ignored; otherwise the ad audio is stopped before the click is handed to
     * TencentAudioAdMgr with the entity's adInfo.
     */
    private void onIconClicked(AdIconEntity entity) {
        if (null != entity) {
            stopPlayback();
            TencentAudioAdMgr.onAdClicked(entity.adInfo);
        }
    }

    /**
     * Int animator lasting 200 ms; callers attach their own update and end listeners.
     */
    private ValueAnimator createWidthAnimator(int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(200);
        return animator;
    }

    /**
     * Prefixes the message with "action=" and queues it under logTag; null messages are dropped.
     */
    private void logAction(String msg){
        if(null != msg) {
            String log = "action=" + msg;
            AdserviceLogMgr.enqueueLog(logTag, log);
        }
    }

    /**
     * Swaps the collapsed panel for the expanded view and lets the icon row size to its content.
     * It then schedules an animated collapse after the delay supplied by TencentAudioAdMgr. The
     * manager is notified only when iconContainer exists.
     */
    private void expandPanel() {
        Utils.hideView(panelView);
        Utils.showView(expandedView);

        if (iconContainer != null) {
            setContainerWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            TencentAudioAdMgr.getInstance().onPanelExpanded();
        }
        MessageManager.getInstance().asyncRun(TencentAudioAdMgr.getInstance().getCollapseDelay(), new MessageManager.Runner() {
            @Override
            public void call() {
                collapsePanel(true);
            }
        });
    }

    public static AdAudioCtrl getInstance(){
        if(null == instance){
            instance = new AdAudioCtrl();
        }
        return instance;
    }

    /**
     * Shrinks the icon row to one icon's dimension, tencent_ad_icon_size. With animation, the
     * width moves from the current width to that size over 200 ms, and the views swap on end or
     * cancel. Without animation, everything is applied at once. If iconContainer is null, nothing
     * changes, including view visibility.
     */
    final void collapsePanel(boolean animate) {
        if (iconContainer != null) {
            int collapsedWidth = iconContainer.getResources().getDimensionPixelSize(R.dimen.tencent_ad_icon_size);
            if (animate) {
                ValueAnimator animator = createWidthAnimator(iconContainer.getWidth(), collapsedWidth);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        setContainerWidth(value);
                    }
                });
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Utils.hideView(expandedView);
                        Utils.showView(panelView);
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                        Utils.hideView(expandedView);
                        Utils.showView(panelView);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animator.start();
            } else {
                setContainerWidth(collapsedWidth);
                Utils.hideView(expandedView);
                Utils.showView(panelView);
            }
        }
    }

    /**
     * Records the entity and its tracking URL, then plays only if the media URL already has a
     * cached file. With no cached file, nothing is played and no event is reported.
     */
    public void loadAudio(AdEntity adEntity, MediaFilesEntity entity){
        this.adEntity = adEntity;
        AdImgEntity imgEntity = entity.imgEntity;
        adId = entity.trackingUrl;
        String audioCachePath = TencentAdController.getCachePath(entity.url);
        File f = new File(audioCachePath);
        String audioUrl;
        if (f.exists()) {
            audioUrl = audioCachePath;
            startPlayback(audioUrl, new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    String message = "splashAd:AudioResWhat:" + what + "Extra:" + extra;
                    logAction(message);
                    // Returning false makes MediaPlayer invoke the completion listener after an
                    // error, which in turn runs stopPlayback.
                    return false;
                }
            });
        }
    }

    /**
     * Sends a named progress event, such as "start" or "midpoint", against the current adId.
     */
    public void reportProgress(String event) {
        if (TextUtils.isEmpty(adId))
            return;
        reportEvent(adId, event);
    }

    /**
     * Shows adView only with focus, canShowAd and adShown all true. Losing focus always hides it.
     * With focus but adShown false, the visibility is left as it was.
     */
    public void updateAdVisibility(boolean hasFocus) {
        if(hasFocus && canShowAd()){
            if(adShown){
                Utils.showView(adView);
            }
        } else {
            Utils.hideView(adView);
        }
    }

    public void setLogTag(String logTag) {
        this.logTag = logTag;
    }

    /**
     * Does nothing unless a player exists; a player that is not playing is only released. The counter is bumped before the
     * observer is notified and the player released, so tasks checking isAdPlaying stop reporting
     * at once. Nulling the player makes the next startPlayback build a new one.
     */
    public void stopPlayback() {
        if (mediaPlayer != null) {
            if (isAdPlaying()) {
                // Moves the state from 1 to 3, so isAdPlaying turns false until the next
                // onPrepared sets it back to 1.
                playState.getAndAdd(2);
                IAdObserver dostroyObserver = observer;
                if(null != dostroyObserver){
                    dostroyObserver.onAdFinished();
                }
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * 0 before any playback has been prepared, 1 while playing, and 3 (or higher) after a stop.
     */
    public boolean isAdPlaying(){
        return playState.get() == 1;
    }

    /**
     * Always true, so visibility depends only on focus and adShown.
     */
    private boolean canShowAd(){
        return true;
    }
}
