/*
 * Supplies empty bodies for all four IHttpNotify callbacks (start, progress, finish and failure),
 * so an instance can be handed to an HTTP session as a listener that reacts to none of them unless
 * a subclass overrides some.
 */
package cn.zenrevik.base.util;

import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;

/**
 * An IHttpNotify that ignores every callback; callers override the ones they want.
 */
public class HttpNotify implements IHttpNotify {

    @Override
    public void IHttpNotifyStart(HttpSession session, int contentLength, HttpResult result) {
    }

    @Override
    public void IHttpNotifyProgress(HttpSession session, int totalLength, int currentLength, byte[] buffer, int bufferLength) {
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
    }

    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
    }
}
