/*
 * Holds a list area's title and numeric id on top of BaseQukuItemList, and converts both to and
 * from a pipe-separated "key:value" string. getBundleString writes "title:<name>|id:<areaId>|",
 * and the String constructor reads that same format back.
 */
package cn.zenrevik.base.bean.quku;

import cn.zenrevik.base.log.LogMgr;

/**
 * 列表信息
 *
 */

public class TemplateAreaInfo extends BaseQukuItemList {

    private static final long serialVersionUID = 6110481179167359707L;

    private long areaId;

    public TemplateAreaInfo() {
        super("qz_list");
    }

    public long getAreaId() {
        return areaId;
    }

    public String getBundleString() {
        StringBuilder sb = new StringBuilder();
        sb.append("title:").append(getName()).append("|");
        sb.append("id:").append(getAreaId()).append("|");
        LogMgr
                .logDebug("show", "gen String " + sb.toString());
        return sb.toString();
    }

    public void setAreaId(long areaId) {
        this.areaId = areaId;
    }

    /**
     * Splits on "|" and then each segment on ":", using a segment only when it yields exactly two
     * parts, so a title containing ":" or an empty value is skipped. For example,
     * "title:Pop|id:12|" gives name "Pop", areaId 12 and id "12". A null input leaves every field
     * at its default, and a non-numeric id makes new Long throw NumberFormatException.
     */
    public TemplateAreaInfo(String bundleString) {
        super();
        if (bundleString == null) {
            return;
        }
        String[] atts = bundleString.split("\\|");
        for (String att : atts) {
            String pair[] = att.split(":");
            if (pair.length == 2) {
                if (pair[0].equals("title")) {
                    this.setName(pair[1]);
                } else if (pair[0].equals("id")) {
                    this.setAreaId(new Long(pair[1]));
                    this.setId(pair[1]);
                    this.setId(pair[1]);
                }
            }
        }
    }
}
