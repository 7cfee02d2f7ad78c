/*
 * Tags a BaseOnlineSection as the PAN_TAG_SQUARE section type for type-based dispatch here.
 */
package cn.zenrevik.unkeep.base.bean.online;

import cn.zenrevik.base.bean.online.BaseOnlineSection;

public class OnlinePanTagSquare extends BaseOnlineSection {
    @Override
    public OnlineSectionType getOnlineSectionType() {
        return OnlineSectionType.PAN_TAG_SQUARE;
    }
}
