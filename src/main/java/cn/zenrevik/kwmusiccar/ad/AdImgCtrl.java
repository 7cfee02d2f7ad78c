/*
 * Shows a splash image ad inside an activity. The image sits in the centre, with a blurred copy as
 * the background, and a skip label appears after the skip delay and counts down the remaining
 * display time before closing. The image is first decoded from the local cache, bounded by the
 * shorter screen side; if that fails, Glide fetches it from the network and the result is saved to
 * disk. Click, skip and view reports are queued on AdserviceLogMgr. release drops the callbacks,
 * stops the countdown and recycles the cached-path bitmaps.
 */
package cn.zenrevik.kwmusiccar.ad;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zenrevik.base.image.BitmapUtils;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwGlideUrl;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwTarget;
import cn.zenrevik.base.imageloader.glide.KwTransition;
import cn.zenrevik.base.util.DeviceUtils;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.KwFileUtils;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.kwmusiccar.ad.entity.AdImgEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class AdImgCtrl {

    /**
     * Receives progress, click events and close. release sets it to null, so later countdown ticks
     * or image loads no longer reach it.
     */
    private TencentAdController.IAdCallback callback;
    private TencentAdController.IAdCallbackError errorCallback;
    private Bitmap adBitmap;
    private Bitmap blurredBitmap;
    /**
     * Created in startCountdown on the thread that runs it, and cleared of pending ticks by
     * release.
     */
    private Handler handler;
    private View adLabel;
    private final ImageView bgImage;
    private final ImageView centreImage;
    private final TextView skipText;
    private Activity activity;

    public AdImgCtrl(Activity activity, TencentAdController.IAdCallback callback, TencentAdController.IAdCallbackError errorCallback) {
        this.activity = activity;
        this.callback = callback;
        this.errorCallback = errorCallback;
        bgImage = (ImageView) this.activity.findViewById(cn.zenrevik.kwmusiccar.R.id.welcome_ad_bg);
        centreImage = (ImageView) this.activity.findViewById(cn.zenrevik.kwmusiccar.R.id.welcome_ad_centre);
        skipText = (TextView) this.activity.findViewById(cn.zenrevik.kwmusiccar.R.id.welcome_ad_skip);
        adLabel = this.activity.findViewById(cn.zenrevik.kwmusiccar.R.id.ad_lebal);
    }

    /**
     * Converts seconds to milliseconds for the callback, for example 5 becomes 5000.
     */
    private void notifyDuration(int duration) {
        if (callback != null) {
            callback.onProgress(duration * 1000);
        }
    }

    /**
     * Decodes in two passes: the first reads only the bounds, and the second decodes with the
     * sample size BitmapUtils picks for maxWidth by maxHeight. It returns null when the cache file
     * is missing or decoding fails.
     */
    public static Bitmap loadSizedBitmap(String url, int maxWidth, int maxHeight) {
        String adCachedPath = TencentAdController.getCachePath(url);
        Bitmap ret = null;
        File file = new File(adCachedPath);
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(adCachedPath, options);
            options.inSampleSize = BitmapUtils.calculateInSampleSize(options, maxWidth, maxHeight);
            options.inPurgeable = true;
            options.inInputShareable = true;
            options.inJustDecodeBounds = false;
            ret = BitmapFactory.decodeFile(adCachedPath, options);
        }
        return ret;
    }

    /**
     * A null or empty event queues an empty string; otherwise "action=" plus the event, filed
     * under the given id.
     */
    private void reportAdEvent(String id, String event) {
        String str = "";
        if (!TextUtils.isEmpty(event)) {
            str = "action=" + event;
        }
        AdserviceLogMgr.enqueueLog(id, str);
    }

    /**
     * Writes a JPEG at quality 100 to the concatenation of DirUtils directory 24 and fileName. An
     * IOException is only printed.
     */
    public static void saveBitmap(Bitmap b, String fileName) {
        String path = DirUtils.getDirectory(24);
        try {
            FileOutputStream fos = new FileOutputStream(path + fileName);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ticks once per second from duration down to 0 and shows the count on the skip label; the
     * tick that shows 0 calls onClose. With duration 3, the label reads 3, 2, 1, 0 over three
     * seconds. A negative duration closes on the first tick.
     */
    private void startCountdown(final int duration) {
        handler = new Handler();
        final Runnable r = new Runnable() {
            int count = duration;

            @Override
            public void run() {
                skipText.setText(String.valueOf("跳过广告 " + count + "s"));

                if (count > 0) {
                    handler.postDelayed(this, 1000);
                } else {
                    // The final tick posts nothing more, so the trailing decrement has no further
                    // effect.
                    handler.removeCallbacks(this);
                    if (callback != null) {
                        callback.onClose();
                    }
                }
                count--;
            }
        };
        handler.post(r);
    }

    /**
     * Does nothing after release, because activity is null then. The views are made visible before
     * the image is ready, and the skip timer starts independently of the image load.
     */
    public void showAd(AdImgEntity entity) {
        if (activity == null)
            return;

        bgImage.setVisibility(View.VISIBLE);
        centreImage.setVisibility(View.VISIBLE);
        adLabel.setVisibility(View.VISIBLE);

        final String eventName = entity.eventName;
        final String eventArg = entity.eventArg;
        final String reportClickUrl = entity.clickReportUrl;
        final String reportViewUrl = entity.clickMonitorUrl;

        // A single listener serves both images: it forwards the entity's event to the callback and
        // queues the click and monitor reports.
        View.OnClickListener l = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onEvent(eventName, eventArg);
                }
                reportAdEvent(reportClickUrl, null);
                reportAdEvent(reportViewUrl, null);
            }
        };
        centreImage.setOnClickListener(l);
        bgImage.setOnClickListener(l);
        final String reportSkipUrl = entity.skipReportUrl;
        final String reportEventUrl = entity.showReportUrl;
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onClose();
                }
                reportAdEvent(reportSkipUrl, "skip");
            }
        });

        int displayTime = entity.displayTime;
        final int skipTime = entity.skipDelay;
        // With displayTime 5 and skipDelay 2, the label appears after 2 s and counts 3 to 0, so
        // onClose comes about 5 s after showAd.
        final int skipCount = displayTime - skipTime;
        MessageManager.getInstance().asyncRun(skipTime * 1000, new MessageManager.Runner() {
            @Override
            public void call() {
                skipText.setVisibility(View.VISIBLE);
                startCountdown(skipCount);
            }
        });

        // Bounds the decode to a square on the shorter screen side; a 1920 by 720 screen gives 720
        // by 720.
        int display_width = Math.min(DeviceUtils.screenWidth, DeviceUtils.screenHeight);
        int display_height = display_width;

        adBitmap = loadSizedBitmap(entity.imgUrl, display_width, display_height);
        if (adBitmap != null) {
            centreImage.setImageBitmap(adBitmap);
            blurredBitmap = Utils.createBackgroundBitmap(adBitmap);
            bgImage.setImageBitmap(blurredBitmap);
            // View reports and the duration notice are sent only after a bitmap is on screen, on
            // either the cache path or the network path.
            reportAdEvent(reportSkipUrl, "view");
            reportAdEvent(reportEventUrl, null);
            notifyDuration(displayTime);
        } else {
            String imgUrl = entity.imgUrl;
            final KwGlideUrl kwGlideUrl = Utils.toGlideUrl(imgUrl);
            // File name derived from the image URL, used when saving the network bitmap.
            final String path = KwFileUtils.getFileName(imgUrl);

            KwRequestBuilder builder = GlideUtils.withActivity(activity).asBitmap();
            builder.loadUrl(kwGlideUrl);
            builder.intoTarget(new KwTarget<Bitmap>() {
                @Override
                public void onLoadFailed(Drawable resource) {
                    // A failed network load goes only to errorCallback; no view report or duration
                    // is sent.
                    if (null != errorCallback) {
                        errorCallback.onError();
                    }
                }

                @Override
                public void onResourceReady(Bitmap bitmap, KwTransition<? super Bitmap> transition) {
                    centreImage.setImageBitmap(bitmap);
                    blurredBitmap = Utils.createBackgroundBitmap(bitmap);

                    bgImage.setImageBitmap(blurredBitmap);
                    reportAdEvent(reportSkipUrl, "view");
                    reportAdEvent(reportEventUrl, null);
                    notifyDuration(displayTime);
                    saveBitmap(bitmap, path);
                }
            });
        }

    }

    /**
     * Clears the callbacks and removes pending countdown ticks. Bitmaps are recycled only when
     * adBitmap came from the cache path; a bitmap delivered by Glide is not recycled here.
     */
    public void release() {
        activity = null;
        callback = null;
        errorCallback = null;

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }

        if (adBitmap != null && !adBitmap.isRecycled()) {
            adBitmap.recycle();
            adBitmap = null;

            Utils.recycleBitmap(blurredBitmap);
            blurredBitmap = null;

            System.gc();
        }
    }
}
