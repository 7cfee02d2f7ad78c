package cn.zenrevik.unkeep.vip.web;

import android.app.Activity;
import android.webkit.WebView;

/**
 * The window that hosts a web page with the KuwoInterface bridge.
 */
public interface KwWebWindowInterface {

    WebView getWebView_WebWindow();

    Activity getActivity_WebWindow();

    void showDialogEx(String title, String message);

    void setResume_Reload(boolean resume);

    void onWebError_WebWindow();

    void setTitle_WebWindow(String title);

    void webCommand_WebWindow(String commandName);
}
