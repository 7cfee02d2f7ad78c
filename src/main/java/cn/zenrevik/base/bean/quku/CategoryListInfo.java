/*
 * Child-list node with type "category_songlist"; it adds no fields or behavior.
 */
package cn.zenrevik.base.bean.quku;

/**
 * 歌单信息
 *
 */
public class CategoryListInfo extends BaseQukuItemList {
    private static final long serialVersionUID = -5615206073786419169L;

    public CategoryListInfo() {
        super("category_songlist");
    }
}
