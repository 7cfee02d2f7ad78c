package cn.zenrevik.open.inner.param;

/**
 * The home page's song lists by class.
 */
public class HomeClassifyListParam extends BaseParam {
}
