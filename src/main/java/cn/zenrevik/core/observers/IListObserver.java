/*
 * Callbacks on song lists: load start, init completion and load completion, a list's insertion,
 * deletion or renaming, an insert overflow, and a song update that passes the added and removed
 * Music lists.
 */
package cn.zenrevik.core.observers;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.messagemgr.IObserverBase;

public interface IListObserver extends IObserverBase {
    void IListObserver_startLoad();

    void IListObserver_initComplete();

    void IListObserver_loadComplete();

    void IListObserver_insertList(String listName);

    void IListObserver_deleteList(String listName);

    void IListObserver_changeName(String listName, String newName);

    void IListObserver_insertOverflow(String listName);

    void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete);
}
