/*
 * Holds the view for a presenter through a weak reference, so getView returns null once the view
 * is detached or collected, and every caller must check for that null before calling into the
 * view.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.IView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

public class BasePresenter<I extends IView> implements IPresenter<I> {
    protected Reference<I> viewRef;

    /**
     * 绑定模块View
     * 此处使用了弱引用(WeakReference)的方式防止内存泄漏
     * @param view view
     */
    public void attachView(I view) {
        // Each attach replaces any earlier reference without clearing it.
        viewRef = new WeakReference<>(view);
    }

    /**
     * 解除模块View
     * 每次调用View方法时都要判断View是否已被销毁
     */
    public void detachView() {
        if (viewRef != null) {
            viewRef.clear();
            viewRef = null;
        }
    }

    public I getView() {
        return viewRef == null ? null : viewRef.get();
    }

    /**
     * 释放Presenter数据
     * 实现此接口以释放内存
     */
    public void onDestroy() {
    }
}
