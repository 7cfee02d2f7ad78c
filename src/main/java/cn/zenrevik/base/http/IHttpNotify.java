package cn.zenrevik.base.http;

/**
 * Callbacks of an asynchronous HttpSession request. They run on the session's notify handler when
 * one is set, otherwise on the session's worker thread. A cancelled session calls none of them.
 */
public interface IHttpNotify {

    /**
     * contentLength is the whole size of the resource, resumed part included.
     */
    void IHttpNotifyStart(HttpSession session, int contentLength, HttpResult result);

    /**
     * currentLength counts every byte of the resource held so far, resumed part included; buffer
     * holds the bufferLength bytes just received.
     */
    void IHttpNotifyProgress(HttpSession session, int totalLength, int currentLength, byte[] buffer, int bufferLength);

    void IHttpNotifyFinish(HttpSession session, HttpResult result);

    void IHttpNotifyFailed(HttpSession session, HttpResult result);
}
