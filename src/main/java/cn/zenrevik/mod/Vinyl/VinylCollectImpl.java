/*
 * Keeps an in-memory copy of the user's collection that reads are answered from. The server is
 * called on a KwThreadPool NET thread, and the result is applied inside a MessageManager.asyncRun
 * runner, so the list only changes in those runners, in relase, or when init or collect applies a
 * reply. Every change is followed by notifyChanged.
 */
package cn.zenrevik.mod.Vinyl;

import android.net.Uri;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.open.VinylCollectAction;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the logged-in user's collected vinyl albums. The list is read from
 * {base}/vinyl/collect?action=LIST on login, changed with action=ADD or DEL, and dropped on logout;
 * each change is announced on OBSERVER_VINYL_COLLECT.
 */
public class VinylCollectImpl implements IVinylCollectMgr {
    public static final int OBSERVER_VINYL_COLLECT = 1101;

    private static final VinylCollectImpl instance = new VinylCollectImpl();

    /**
     * CopyOnWriteArrayList lets getCollectList, isCollect and indexOf iterate while a runner
     * changes the list, without a ConcurrentModificationException.
     */
    private final List<VinylAlbumInfo> collectList = new CopyOnWriteArrayList<>();

    public static VinylCollectImpl getInstance() {
        return instance;
    }

    /**
     * Added to every request. The session id is URI-encoded so that characters such as '&' or '='
     * in it cannot split the query into extra parameters.
     */
    private static String userQuery() {
        UserInfo user = UserInfoHelper.getUserInfo();
        return "&uid=" + user.getUid() + "&sid=" + Uri.encode(user.getSessionId());
    }

    @Override
    public void init() {
        if (!UserInfoHelper.isUserLogon()) {
            return;
        }
        final String query = "collect?action=LIST" + userQuery();
        // The network request runs off the caller's thread. init returns before the list is
        // loaded.
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            final Object data = VinylApi.request(query);
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    // Any reply that is not a JSONArray, a null one included, keeps the old list
                    // and sends no notice.
                    if (data instanceof JSONArray) {
                        // Clearing first replaces the whole list, so calling init again does not
                        // duplicate albums.
                        collectList.clear();
                        collectList.addAll(VinylApi.parseAlbums((JSONArray) data));
                        notifyChanged();
                    }
                }
            });
        });
    }

    @Override
    public void relase() {
        collectList.clear();
        // Observers are notified even when the list was already empty.
        notifyChanged();
    }

    @Override
    public List<VinylAlbumInfo> getCollectList() {
        // A copy, so callers cannot change the kept list.
        return new ArrayList<>(collectList);
    }

    /**
     * Answered at once from the kept list.
     */
    @Override
    public void isCollect(long albumId, OnIsCollectListener listener) {
        if (!UserInfoHelper.isUserLogon()) {
            listener.onResult(RESULT_NOT_LOGIN);
        } else {
            listener.onResult(indexOf(albumId) >= 0 ? RESULT_COLLECT : RESULT_NOT_COLLECT);
        }
    }

    @Override
    public void collect(final VinylAlbumInfo album, final VinylCollectAction action, final OnIsCollectListener listener) {
        if (!UserInfoHelper.isUserLogon()) {
            listener.onResult(RESULT_NOT_LOGIN);
            return;
        }
        // For example, an album with aid 7 gives "collect?action=" + action.getAction() + "&aid=7"
        // followed by the uid and sid.
        final String query = "collect?action=" + action.getAction() + "&aid=" + album.getAid() + userQuery();
        KwThreadPool.runThread(KwThreadPool.JobType.NET, () -> {
            // Any non-null reply counts as success; its content is not checked.
            final boolean ok = VinylApi.request(query) != null;
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    if (ok) {
                        int index = indexOf(album.getAid());
                        // Add inserts at the head only when the album is absent, and Del removes
                        // only when it is present. A repeated request changes nothing, but
                        // observers are still notified.
                        if (action == VinylCollectAction.Add && index < 0) {
                            collectList.add(0, album);
                        } else if (action == VinylCollectAction.Del && index >= 0) {
                            collectList.remove(index);
                        }
                        notifyChanged();
                    }
                    // The listener is always answered, on failure too, from the kept list. A
                    // failed Add therefore reports RESULT_NOT_COLLECT if the album was not already
                    // kept.
                    isCollect(album.getAid(), listener);
                }
            });
        });
    }

    /**
     * Linear scan that returns the first album with a matching aid, or -1.
     */
    private int indexOf(long albumId) {
        for (int i = 0; i < collectList.size(); i++) {
            if (collectList.get(i).getAid() == albumId) {
                return i;
            }
        }
        return -1;
    }

    private void notifyChanged() {
        MessageManager.getInstance().asyncNotify(OBSERVER_VINYL_COLLECT, new MessageManager.Caller<IVinylCollectListObserver>() {
            @Override
            public void call() {
                ob.IListObserver_Change();
            }
        });
    }
}
