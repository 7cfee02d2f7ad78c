/*
 * Marker interface tying a presenter type to its view type.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mvp.iview.IView;

public interface IPresenter<I extends IView> {
}
