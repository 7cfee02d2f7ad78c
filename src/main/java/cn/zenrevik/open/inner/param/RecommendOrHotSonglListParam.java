package cn.zenrevik.open.inner.param;

/**
 * A page of recommended ("new") or hot ("hot") song lists.
 */
public class RecommendOrHotSonglListParam extends PageParam {
    private String sort;

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
