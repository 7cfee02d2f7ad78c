/*
 * Serializable holder of one recommendation record: an id, a recommendation id, a type code, an
 * info string and a source id. Each field has a direct getter and setter with no validation.
 */
package cn.zenrevik.base.bean.quku;

import java.io.Serializable;

public class CarRecListInfo implements Serializable {
    private static final long serialVersionUID = -5503966757733974896L;
    private int id;
    private String info;
    private int recId;
    /**
     * The source id is a long, unlike the int ids beside it.
     */
    private long sourceId;
    private int type;

    public int getId() {
        return this.id;
    }

    public String getInfo() {
        return this.info;
    }

    public int getRecId() {
        return this.recId;
    }

    public long getSourceId() {
        return this.sourceId;
    }

    public int getType() {
        return this.type;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public void setRecId(int recId) {
        this.recId = recId;
    }

    public void setSourceId(long sourceId) {
        this.sourceId = sourceId;
    }

    public void setType(int type) {
        this.type = type;
    }
}
