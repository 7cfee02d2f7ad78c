/*
 * Carries the keyword k, which BaseParam sends to the hotKeyAssociation endpoint.
 */
package cn.zenrevik.open.inner.param;

/**
 * Keywords associated with k.
 */
public class HotKeyAssociationParam extends BaseParam {
    private String k;

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }
}
