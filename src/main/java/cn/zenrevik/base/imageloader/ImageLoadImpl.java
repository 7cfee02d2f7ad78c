/*
 * Runs a background Looper thread that downloads small images into CacheMgr and reports each
 * finished URL to every listener waiting on it. Requests arrive as Messages: what 1 adds a
 * listener, 2 cancels one, 3 and 4 carry HTTP success and failure. The HTTP callbacks post
 * messages instead of touching state, so taskMap and the counters are handled only on this thread.
 * Each lowercased URL has one TaskItem with a list of observers. At most six HttpSessions run at
 * once; extra tasks wait with a null session and are started by notifyFinish whenever a task ends.
 * Listener callbacks go through MessageManager runners, and successes may be delayed by
 * computeDelay.
 */
package cn.zenrevik.base.imageloader;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import cn.zenrevik.base.cache.CacheCategoryNames;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.http.HttpResult;
import cn.zenrevik.base.http.HttpSession;
import cn.zenrevik.base.http.IHttpNotify;
import cn.zenrevik.base.log.LogMgr;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.core.messagemgr.MessageManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class ImageLoadImpl extends Thread implements IHttpNotify {

    /**
     * One registration of a listener on a URL; the same listener registered twice produces two
     * entries.
     */
    public static class ObserverInfo {
        public ImageLoadListener listener = null;
        public Object tag = null;
        public boolean cacheOnly = false;
        public boolean forceReload = false;

        public ObserverInfo(ImageLoadListener listener, Object tag,
                            boolean cacheOnly, boolean forceReload) {
            this.listener = listener;
            this.tag = tag;
            this.cacheOnly = cacheOnly;
            this.forceReload = forceReload;
        }
    }

    /**
     * Message payload: add and cancel use the listener fields and category, success uses url and
     * data, and failure uses only url.
     */
    public static class Params {
        public String url = null;
        public byte[] data = null;
        public ImageLoadListener listener = null;
        public Object tag = null;
        public boolean cacheOnly = false;
        public boolean forceReload = false;
        public CacheCategoryNames category;
    }

    /**
     * A null session means the task is either waiting for a free slot or not downloading; each
     * non-null session is counted in activeCount.
     */
    private static class TaskItem {
        public String url = null;
        public CacheCategoryNames category = null;
        public HttpSession session = null;
        public LinkedList<ObserverInfo> observers = new LinkedList<ObserverInfo>();
    }

    /**
     * Assigned on the loader thread inside run(); volatile so the thread that calls sendMessage
     * sees it.
     */
    private volatile Handler handler = null;
    /**
     * Set only after handler is assigned, so start() can wait on it and then rely on handler being
     * non-null.
     */
    private volatile boolean handlerReady = false;
    /**
     * Number of in-flight sessions, kept at or below six.
     */
    private volatile int activeCount = 0;
    private long lastTime = 0;
    /**
     * Keyed by the lowercased URL, so URLs differing only in case share one task.
     */
    private HashMap<String, TaskItem> taskMap = new HashMap<String, TaskItem>();

    public ImageLoadImpl() {
        super();
        setName("SmallPicCacheMgrImplThread");
    }

    /**
     * A URL that is already pending only gains an observer: no new request is made, even if
     * forceReload is set. Otherwise the method checks the cache, starts a download if a slot is
     * free, or leaves the task queued. It returns true when the task is pending or was served from
     * the cache.
     */
    private boolean addTask(String url, Params params) {
        TaskItem item = taskMap.get(url);

        if (item != null) {
            item.observers.add(new ObserverInfo(params.listener, params.tag, params.cacheOnly,
                    params.forceReload));
            return true;
        } else {
            CacheCategoryNames c = params.category;
            if (c == null) {
                LogMgr.logError("SmallPicCacheMgrImpl", "[onAddTask] categoryName is null");
                // The item is stored before notifyFinish so the failure reaches this observer and
                // the item is removed again.
                item = new TaskItem();
                item.url = params.url;
                item.observers.add(new ObserverInfo(params.listener, params.tag,
                        params.cacheOnly, params.forceReload));
                taskMap.put(url, item);
                notifyFinish(false, url, null, null);
                return false;
            }
            item = new TaskItem();
            item.url = params.url;
            item.category = c;
            item.observers.add(new ObserverInfo(params.listener, params.tag,
                    params.cacheOnly, params.forceReload));
            taskMap.put(url, item);

            // A cached file that has not expired is reported at once with no network use;
            // cacheOnly and forceReload are not consulted here.
            String filename = CacheMgr.getInstance().getFilePath(c.getName(), url);
            if (!TextUtils.isEmpty(filename) && !CacheMgr.getInstance().isExpired(c.getName(), url)) {
                return notifyFinish(true, url, filename, null);
            }

            // With six sessions active the task stays queued with a null session and is started by
            // notifyFinish's refill loop.
            if (activeCount < 6) {
                item.session = new HttpSession(10000);
                // Downloads go ahead unless background traffic is restricted and the device is not
                // on Wi-Fi; either failure path fails all observers without counting a session.
                if (!NetworkStateUtil.isBackgroundRestricted() || NetworkStateUtil.isWifi()) {
                    if (!item.session.asyncGet(params.url, this)) {
                        item.session = null;
                        LogMgr.logError("SmallPicCacheMgrImpl",
                                "[onAddTask] call asyncGet failed");
                        notifyFinish(false, url, null, null);
                        return false;
                    }
                } else {
                    item.session = null;
                    LogMgr.logError("SmallPicCacheMgrImpl",
                            "[onAddTask] call asyncGet failed");
                    notifyFinish(false, url, null, null);
                    return false;
                }
                activeCount++;
            }
            return true;
        }
    }

    /**
     * The cancelled listener still receives a failure callback, delivered synchronously by
     * notifyFinish.
     */
    private boolean cancelListener(String url, ImageLoadListener listener) {

        return notifyFinish(false, url, null, listener);
    }

    /**
     * Example: with lastTime 0, the first call's gap is huge, so 0 is returned and lastTime
     * becomes now (say 1000). A call at 1030 returns 30 and sets lastTime to 1060. A call at 1040
     * gets a negative gap and returns 0. Only gaps between 1 and 199 ms produce a delay.
     */
    private long computeDelay() {
        long time = System.currentTimeMillis();
        long interval = time - lastTime;
        if (interval <= 0 || interval >= 200) {
            interval = 0;
        }
        lastTime = time + interval;

        return interval;
    }

    /**
     * With a listener, only that observer is notified and removed; with null, the whole task ends
     * and every observer is notified. Either way, queued tasks are then started into free slots.
     * Returns false only when the task or listener is not found.
     */
    private boolean notifyFinish(boolean success, String url, String filename,
                                 ImageLoadListener listener) {
        TaskItem item = taskMap.get(url);
        if (item == null) {
            LogMgr.logWarn("SmallPicCacheMgrImpl", "[notifyFinish] cannot find the task");
            return false;
        }

        long interval = 0;
        if (listener != null) {
            ObserverInfo observer = null;
            for (ObserverInfo info : item.observers) {
                if (info.listener == listener) {
                    observer = info;
                    break;
                }
            }

            if (observer == null) {
                LogMgr.logWarn("SmallPicCacheMgrImpl", "[notifyFinish] cannot find the listener");
                return false;
            }

            // Removing the last observer cancels the download and frees its slot; with other
            // observers left, the download continues for them.
            if (item.observers.size() == 1) {
                if (item.session != null) {
                    item.session.cancel();
                    item.session = null;
                    activeCount--;
                }
                taskMap.remove(url);
            } else {
                item.observers.remove(observer);
            }

            Object tag = observer.tag;
            // Only successes are paced by computeDelay; failures are delivered immediately.
            if (success) {
                interval = computeDelay();
            } else {
                interval = 0;
            }

            if (interval > 0) {
                // run "FinishRunner" asynchronously after the delay
                MessageManager msgMgr = MessageManager.getInstance();
                ImageNotifyRunner.FinishRunner runner = ImageNotifyRunner
                        .obtainFinishRunner();

                runner.init(listener, success, url, filename, tag);
                msgMgr.asyncRun((int) interval, runner);
            } else {
                // run "FinishRunner" synchronously
                MessageManager msgMgr = MessageManager.getInstance();
                ImageNotifyRunner.FinishRunner runner = ImageNotifyRunner
                        .obtainFinishRunner();

                runner.init(listener, success, url, filename, tag);
                msgMgr.syncRun(runner);
            }
        } else {
            // This path runs after the request has ended, or before any session was counted, so
            // the session is only dropped and its slot freed.
            if (item.session != null) {
                item.session = null;
                activeCount--;
            }
            taskMap.remove(url);

            if (success) {
                interval = computeDelay();
            } else {
                interval = 0;
            }

            if (interval > 0) {
                // run "DelayFinishRunner" asynchronously after the delay
                MessageManager msgMgr = MessageManager.getInstance();
                ImageNotifyRunner.DelayFinishRunner runner = ImageNotifyRunner
                        .obtainDelayFinishRunner();

                // The item has already left taskMap, so a later addTask for this URL builds a new
                // item instead of appending to this list.
                runner.init(item.observers, success, url, filename);
                msgMgr.asyncRun((int) interval, runner);
            } else {
                // run "DelayFinishRunner" synchronously
                MessageManager msgMgr = MessageManager.getInstance();
                ImageNotifyRunner.DelayFinishRunner runner = ImageNotifyRunner
                        .obtainDelayFinishRunner();

                runner.init(item.observers, success, url, filename);
                msgMgr.syncRun(runner);
            }
        }

        // Refill loop over HashMap order, so queued tasks do not start in arrival order.
        ArrayList<TaskItem> failedTasks = new ArrayList<ImageLoadImpl.TaskItem>();
        Iterator<Map.Entry<String, TaskItem>> it = taskMap.entrySet().iterator();

        while (activeCount < 6 && it.hasNext()) {
            Map.Entry<String, TaskItem> entry = it.next();
            TaskItem task = entry.getValue();
            if (task.session != null) {
                continue;
            }

            task.session = new HttpSession(10000);
            if (!NetworkStateUtil.isBackgroundRestricted() || NetworkStateUtil.isWifi()) {
                if (task.session.asyncGet(task.url, this)) {
                    activeCount++;
                    continue;
                }
            }

            // Tasks that could not start, because asyncGet failed or the network was restricted,
            // are failed after the loop.
            failedTasks.add(task);
            task.session = null;
        }

        if (!failedTasks.isEmpty()) {
            LogMgr.logError("SmallPicCacheMgrImpl", "[notifyFinish] " + failedTasks.size()
                    + " tasks failed");
            for (TaskItem task : failedTasks) {
                // Lowercasing task.url produces its taskMap key.
                String taskUrlString = task.url.toLowerCase();
                // Removal happens after the iteration ends, because changing taskMap during the
                // entrySet loop would break the iterator.
                taskMap.remove(taskUrlString);
            }

            // All failed tasks are reported in one synchronous runner; listeners that are null are
            // skipped.
            MessageManager.getInstance().syncRun(new MessageManager.Runner() {

                @Override
                public void call() {
                    for (TaskItem task : failedTasks) {
                        String taskUrlString = task.url.toLowerCase();
                        for (ObserverInfo info : task.observers) {
                            ImageLoadListener l = info.listener;
                            if (l == null) {
                                continue;
                            }

                            l.onLoadFinish(false, taskUrlString, null, info.tag, null);
                        }
                    }
                }
            });
        }

        return true;
    }

    private boolean onRequestFailed(String url) {
        return notifyFinish(false, url, null, null);
    }

    /**
     * Null data, a missing category, or an empty cache path after saving are all reported as
     * failures to every observer.
     */
    private boolean onRequestSuccess(String url, byte[] data) {
        boolean result = false;
        String filename = null;

        if (data != null) {
            // The task may have been removed in the meantime, for example when its last listener
            // cancelled.
            TaskItem t = taskMap.get(url);
            if (t == null) {
                LogMgr.logWarn("SmallPicCacheMgrImpl", "[onRequestSuccess] cannot find the task");
                return false;
            }

            CacheCategoryNames c = t.category;
            if (c == null) {
                return notifyFinish(false, url, null, null);
            }

            // The file path is read back after saving, so success means the cache produced a
            // usable file.
            CacheMgr.getInstance().saveData(c.getName(), c.getVersion(), c.getDuration(), url, data);
            filename = CacheMgr.getInstance().getFilePath(c.getName(), url);
            if (!TextUtils.isEmpty(filename)) {
                result = true;
            } else {
                result = false;
                LogMgr.logError("SmallPicCacheMgrImpl", "[run] cache file failed");
            }
        }

        if (!result) {
            return notifyFinish(false, url, null, null);
        } else {
            return notifyFinish(true, url, filename, null);
        }
    }

    @Override
    public void IHttpNotifyStart(HttpSession session, int streamLen, HttpResult result) {

    }

    @Override
    public void IHttpNotifyProgress(HttpSession session,
                                    int currLen, int totalLen, byte[] data, int lenPerCall) {

    }

    /**
     * Forwards the failure to the loader thread as what 4, keyed by the result's URL.
     */
    @Override
    public void IHttpNotifyFailed(HttpSession session, HttpResult result) {
        LogMgr.logWarn("SmallPicCacheMgrImpl", "[IHttpNotifyFailed] re.errorDescrib = "
                + result.errorDescription);

        Message message = Message.obtain();
        message.what = 4;
        Params params = new Params();
        params.url = result.url;
        message.obj = params;
        sendMessage(message);
    }

    @Override
    public void IHttpNotifyFinish(HttpSession session, HttpResult result) {
        // Forwards the downloaded bytes to the loader thread as what 3.
        Message message = Message.obtain();
        message.what = 3;
        Params params = new Params();
        params.url = result.url;
        params.data = result.data;
        message.obj = params;
        sendMessage(message);
    }

    /**
     * Starts the thread lazily on first use; start() returns only after handler is set, so start()
     * runs at most once.
     */
    protected synchronized boolean sendMessage(Message msg) {
        if (handler == null) {
            start();
        }

        if (handler == null) {
            LogMgr.logError("SmallPicCacheMgrImpl", "[sendMessage] mHandler is null");
            return false;
        }

        return handler.sendMessage(msg);
    }

    @Override
    @SuppressLint("HandlerLeak")
    public void run() {
        // Background priority keeps decoding and caching work behind the UI thread.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        Looper.prepare();

        // Created after Looper.prepare, so it is bound to this thread's looper and all handling
        // runs here.
        handler = new Handler() {
            @Override
            @SuppressLint("DefaultLocale")
            public void handleMessage(Message msg) {
                Object obj = msg.obj;
                if (!(obj instanceof Params)) {
                    LogMgr
                            .logWarn("SmallPicCacheMgrImpl", "[handleMessage] invalid params");
                    return;
                }

                Params params = (Params) obj;
                if (TextUtils.isEmpty(params.url)) {
                    LogMgr.logWarn("SmallPicCacheMgrImpl", "[run] url is empty");
                    return;
                }
                // Lowercasing makes the lookup match taskMap's keys regardless of the case of the
                // incoming URL.
                String url = params.url.toLowerCase();
                switch (msg.what) {
                    case 1: // add task
                        addTask(url, params);
                        break;
                    case 2: // cancel listener
                        cancelListener(url, params.listener);
                        break;
                    case 3: // request finished
                        onRequestSuccess(url, params.data);
                        break;
                    case 4: // request failed
                        onRequestFailed(url);
                        break;
                    default:
                        break;
                }
            }
        };
        // Set only after handler is assigned; start() is waiting on this flag.
        handlerReady = true;

        // here is a blocked call
        Looper.loop();
    }

    @Override
    public synchronized void start() {
        super.start();
        while (!handlerReady) {
            try {
                Thread.sleep(0);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

}
