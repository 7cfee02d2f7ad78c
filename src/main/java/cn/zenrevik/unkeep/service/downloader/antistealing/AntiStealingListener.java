package cn.zenrevik.unkeep.service.downloader.antistealing;

import cn.zenrevik.unkeep.service.downloader.antistealing.result.AntiStealingResult;

/**
 * Answer of a URL lookup; result is null on failure.
 */
public interface AntiStealingListener<T extends AntiStealingResult> {
    void onAntiStealingFinished(IAntiStealing antiStealing, boolean success, String errMsg, T result);
}
