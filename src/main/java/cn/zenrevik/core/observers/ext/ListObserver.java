/*
 * Adapter whose eight list callbacks do nothing; a notice from MessageManager that a subclass has
 * not overridden is simply dropped, so the subclass sees only the events it overrides.
 */
package cn.zenrevik.core.observers.ext;

import java.util.List;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.core.observers.IListObserver;

/**
 * IListObserver with empty bodies: subclasses override what they need.
 */
public class ListObserver implements IListObserver {
    @Override
    public void IListObserver_startLoad() {
    }

    @Override
    public void IListObserver_initComplete() {
    }

    @Override
    public void IListObserver_loadComplete() {
    }

    @Override
    public void IListObserver_insertList(String listName) {
    }

    @Override
    public void IListObserver_deleteList(String listName) {
    }

    @Override
    public void IListObserver_changeName(String listName, String newName) {
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {
    }

    /**
     * Both lists reach here unread; a subclass that overrides this gets the added and removed
     * songs of listName.
     */
    @Override
    public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
    }
}
