package cn.zenrevik.open.inner.param;

/**
 * A request for one page: pn is the page index from 0, rn the page size (30 unless set).
 */
public abstract class PageParam extends BaseParam {
    private int pn;
    private int rn = 30;

    public int getPn() {
        return pn;
    }

    public int getRn() {
        return rn;
    }

    public void setPn(int pn) {
        this.pn = pn;
    }

    public void setRn(int rn) {
        this.rn = rn;
    }
}
