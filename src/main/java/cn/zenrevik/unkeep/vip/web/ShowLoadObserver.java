package cn.zenrevik.unkeep.vip.web;

/**
 * Shows or hides the loading view of a web window when the page asks for it.
 */
public interface ShowLoadObserver {

    void showLoad();

    void cancelLoad();
}
