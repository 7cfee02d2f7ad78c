/*
 * Runs one HttpURLConnection request at a time and records its outcome in an HttpResult, which is
 * published in httpResult as soon as the request begins. request serves get, post and getString on
 * the caller's thread. asyncGet and download start a thread and report through dispatch, which
 * posts to the notify handler or runs inline. The volatile cancelled flag and connection field are
 * shared with cancel, which may run on another thread: the disconnect makes a blocked read throw,
 * and every notify path checks the flag.
 */
package cn.zenrevik.base.http;

import android.os.Handler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP GET/POST over HttpURLConnection. get, post and getString block; asyncGet and download run on a
 * thread of their own and report through an IHttpNotify. One session serves one request.
 */
public class HttpSession {
    /**
     * Milliseconds, default 15 seconds; open casts it to int for both the connect and the read
     * timeout.
     */
    private long timeout = 15 * 1000;
    private final Map<String, String> headers = new LinkedHashMap<>();
    private Handler notifyHandler;
    private volatile boolean cancelled = false;
    private volatile HttpURLConnection connection;

    /**
     * The result of the latest request, also while a download is still running.
     */
    public volatile HttpResult httpResult = new HttpResult();

    public HttpSession() {
    }

    public HttpSession(long timeout) {
        this.timeout = timeout;
    }

    /**
     * Connect and read timeout in milliseconds.
     */
    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public void addHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Asynchronous callbacks are posted to this handler; without one they run on the worker thread.
     */
    public void setNotifyHandler(Handler handler) {
        this.notifyHandler = handler;
    }

    /**
     * Stops the running request. A cancelled session calls no IHttpNotify method afterwards.
     */
    public void cancel() {
        // The flag is set before disconnecting, so fail records the exception the disconnect
        // causes as -2 "cancelled" rather than as an I/O failure.
        cancelled = true;
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }

    public HttpResult get(String url) {
        return request(url, null);
    }

    /**
     * A null body is sent as an empty one.
     */
    public HttpResult post(String url, byte[] body) {
        return request(url, body == null ? new byte[0] : body);
    }

    /**
     * GETs url and decodes the body with charset; null when the request fails.
     */
    public String getString(String url, String charset) {
        HttpResult result = get(url);
        if (!result.isOk() || result.data == null) {
            return null;
        }
        // Charset.forName throws for a charset name the platform does not know.
        return new String(result.data, Charset.forName(charset));
    }

    /**
     * GETs url on a new thread and reports IHttpNotifyFinish with the body, or IHttpNotifyFailed.
     * Returns false when the thread could not be started.
     */
    public boolean asyncGet(final String url, final IHttpNotify notify) {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    HttpResult result = get(url);
                    if (result.isOk()) {
                        notifyFinish(notify, result);
                    } else {
                        notifyFailed(notify, result);
                    }
                }
            }, "HttpSession-get").start();
            return true;
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * Downloads url into savePath on a new thread, resuming at byte start with a Range request.
     * The file is written from start on, or from 0 when the server sends the whole resource.
     */
    public void download(final String url, final long start, final String savePath, final IHttpNotify notify) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                runDownload(url, start, savePath, notify);
            }
        }, "HttpSession-download").start();
    }

    public void asyncDownload(String url, long start, String savePath, IHttpNotify notify) {
        download(url, start, savePath, notify);
    }

    private HttpURLConnection open(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setConnectTimeout((int) timeout);
        conn.setReadTimeout((int) timeout);
        for (Map.Entry<String, String> header : headers.entrySet()) {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        // Kept so cancel can disconnect it; nothing is sent until readStatus or getOutputStream
        // connects.
        connection = conn;
        return conn;
    }

    private void readStatus(HttpURLConnection conn, HttpResult result) throws IOException {
        // getResponseCode connects, sends the request if it is not yet sent and waits for the
        // status line.
        result.code = conn.getResponseCode();
        result.responseCode = result.code;
        result.message = conn.getResponseMessage();
        String finalUrl = conn.getURL().toString();
        // HttpURLConnection follows redirects itself, so a final URL that differs from the
        // requested one is recorded; otherwise redirectUrl stays null.
        if (!finalUrl.equals(result.url)) {
            result.redirectUrl = finalUrl;
        }
        if (!result.isOk()) {
            // For example a 404 answer gives errorDescription "HTTP 404", while message keeps the
            // server's status text.
            result.errorDescription = "HTTP " + result.code;
            result.errorDescrib = result.errorDescription;
        }
    }

    private void fail(HttpResult result, Exception e) {
        // The cancelled check comes first because a disconnect from cancel surfaces as an ordinary
        // exception; either way code is negative, so isOk is false.
        if (cancelled) {
            result.setError(-2, "cancelled");
        } else {
            result.setError(-1, e.getMessage());
        }
        result.clientErrorCode = result.code;
        result.exception = e.toString();
        result.errorDetail = e.getMessage();
    }

    private HttpResult request(String url, byte[] body) {
        HttpResult result = new HttpResult();
        result.url = url;
        // A fresh result is published before connecting, so a reader of httpResult sees this
        // request's state and not the previous one.
        httpResult = result;
        long begin = System.currentTimeMillis();
        HttpURLConnection conn = null;
        try {
            conn = open(url);
            // Only post passes a body, an empty array in place of null, so a non-null body means
            // POST and get stays GET.
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            readStatus(conn, result);
            // From status 400 on the body comes from the error stream, which is null when the
            // server sent none; data then stays null.
            InputStream in = result.code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            if (in != null) {
                result.setData(readAll(in));
            }
        } catch (Exception e) {
            fail(result, e);
        } finally {
            // Runs on success, failure and cancel, so the connection is released, the cancel
            // target cleared and the elapsed time recorded in every case.
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
            result.timeout = System.currentTimeMillis() - begin;
            result.debugInfo = "took " + result.timeout + " ms";
        }
        return result;
    }

    private void runDownload(String url, long start, String savePath, IHttpNotify notify) {
        HttpResult result = new HttpResult();
        result.url = url;
        httpResult = result;
        long begin = System.currentTimeMillis();
        HttpURLConnection conn = null;
        RandomAccessFile file = null;
        try {
            conn = open(url);
            if (start > 0) {
                // Set before readStatus because request headers must be in place before the
                // connection is made.
                conn.setRequestProperty("Range", "bytes=" + start + "-");
            }
            readStatus(conn, result);
            // A non-2xx answer, such as 416 for a start past the end, is reported without creating
            // or changing the file.
            if (!result.isOk()) {
                notifyFailed(notify, result);
                return;
            }
            // Only 206 means the server honoured the Range; a 200 carries the whole resource, so
            // writing restarts at 0. For start 1000 with 4000 bytes left, a 206 gives offset 1000
            // and total 5000; a 200 with 5000 bytes gives offset 0 and total 5000.
            long offset = result.code == 206 ? start : 0;
            // getContentLength is -1 when the server sends no length, which makes total offset -
            // 1.
            int total = (int) (offset + conn.getContentLength());
            notifyStart(notify, total, result);
            file = new RandomAccessFile(savePath, "rw");
            // Truncating to offset drops any bytes past the resume point left by an earlier
            // attempt, and empties the file when writing restarts at 0.
            file.setLength(offset);
            file.seek(offset);
            InputStream in = conn.getInputStream();
            byte[] buffer = new byte[16 * 1024];
            long done = offset;
            int n;
            while ((n = in.read(buffer)) != -1) {
                // Checked once per chunk; a cancelled download stops with the bytes written so far
                // and reports nothing, while finally still closes the file and connection.
                if (cancelled) {
                    return;
                }
                file.write(buffer, 0, n);
                done += n;
                // The callback gets its own copy because the next read overwrites the buffer,
                // possibly before a handler runs the posted callback.
                notifyProgress(notify, total, (int) done, Arrays.copyOf(buffer, n), n);
            }
            in.close();
            notifyFinish(notify, result);
        } catch (Exception e) {
            fail(result, e);
            // After a cancel, fail records -2, but dispatch drops this report.
            notifyFailed(notify, result);
        } finally {
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // nothing to do
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
            connection = null;
            result.timeout = System.currentTimeMillis() - begin;
            result.debugInfo = "took " + result.timeout + " ms";
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    private void dispatch(Runnable runnable) {
        // Checked here before posting and again inside each runnable, because cancel may come
        // between the post and the handler running it.
        if (cancelled) {
            return;
        }
        Handler handler = notifyHandler;
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    private void notifyStart(final IHttpNotify notify, final int total, final HttpResult result) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    notify.IHttpNotifyStart(HttpSession.this, total, result);
                }
            }
        });
    }

    private void notifyProgress(final IHttpNotify notify, final int total, final int current, final byte[] data, final int length) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    notify.IHttpNotifyProgress(HttpSession.this, total, current, data, length);
                }
            }
        });
    }

    private void notifyFinish(final IHttpNotify notify, final HttpResult result) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    notify.IHttpNotifyFinish(HttpSession.this, result);
                }
            }
        });
    }

    private void notifyFailed(final IHttpNotify notify, final HttpResult result) {
        dispatch(new Runnable() {
            @Override
            public void run() {
                if (!cancelled) {
                    notify.IHttpNotifyFailed(HttpSession.this, result);
                }
            }
        });
    }
}
