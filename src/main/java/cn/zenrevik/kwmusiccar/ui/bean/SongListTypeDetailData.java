/*
 * Serializable holder for a list of KwList pages of CategoryListInfo, read and written through a
 * single getter and setter with no other logic.
 */
package cn.zenrevik.kwmusiccar.ui.bean;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.CategoryListInfo;

import java.io.Serializable;
import java.util.List;

public class SongListTypeDetailData implements Serializable {
    List<KwList<CategoryListInfo>> categoryListInfoKwList;

    public List<KwList<CategoryListInfo>> getCategoryListInfoKwList() {
        return categoryListInfoKwList;
    }

    public void setCategoryListInfoKwList(List<KwList<CategoryListInfo>> categoryListInfoKwList) {
        this.categoryListInfoKwList = categoryListInfoKwList;
    }
}
