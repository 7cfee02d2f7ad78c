package cn.zenrevik.mvp.iview;

/**
 * Marker for the views a presenter is attached to.
 */
public interface IView {
}
