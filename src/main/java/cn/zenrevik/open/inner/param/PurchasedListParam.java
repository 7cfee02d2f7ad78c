package cn.zenrevik.open.inner.param;

import cn.zenrevik.open.base.PurchasedType;

/**
 * A page of the user's purchased songs or albums.
 */
public class PurchasedListParam extends PageParam {
    private PurchasedType pType;

    public PurchasedType getpType() {
        return pType;
    }

    public void setpType(PurchasedType pType) {
        this.pType = pType;
    }
}
