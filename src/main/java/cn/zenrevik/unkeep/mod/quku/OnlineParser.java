/*
 * Builds an OnlineRootInfo from listing JSON. parseRootInfo walks the sections array in order. For
 * each section, createSection picks the class from its type, the shared header fields are copied
 * onto it, and each item is passed to QukuItemReader.item. Sections are added to the root in the
 * order they appear.
 */
package cn.zenrevik.unkeep.mod.quku;

import cn.zenrevik.base.bean.online.BaseOnlineSection;
import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.open.inner.parser.QukuItemReader;
import cn.zenrevik.unkeep.base.bean.online.OnlineBanner;
import cn.zenrevik.unkeep.base.bean.online.OnlineList;
import cn.zenrevik.unkeep.base.bean.online.OnlineMusic;
import cn.zenrevik.unkeep.base.bean.online.OnlineMv;
import cn.zenrevik.unkeep.base.bean.online.OnlineMvSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanBanner;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlinePanTagSquare;
import cn.zenrevik.unkeep.base.bean.online.OnlineSquare;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads an old-API online listing (plain JSON):
 * {@code {"sections":[{"type":"music","name","label","mid","digest","start","total","items":[...]}]}}.
 * A section type is an OnlineSectionType name in lower case ("music", "list", "square",
 * "banner", "mv", "mv_square", "pan_banner", "pan_square", "pan_tag_square"); any other gives a
 * list. Items are read by QukuItemReader.item.
 */
public class OnlineParser {

    /**
     * Throws JSONException when the text is not such a listing.
     */
    public static OnlineRootInfo parseRootInfo(String text) throws JSONException {
        OnlineRootInfo root = new OnlineRootInfo();
        // getJSONArray throws JSONException when sections is missing or is not an array. Such text
        // fails as a whole instead of giving an empty root.
        JSONArray sections = new JSONObject(text).getJSONArray("sections");
        for (int i = 0; i < sections.length(); i++) {
            JSONObject json = sections.getJSONObject(i);
            // optString gives "" for a missing type, and createSection turns that into an
            // OnlineList.
            BaseOnlineSection section = createSection(json.optString("type"));
            section.setName(json.optString("name"));
            section.setLabel(json.optString("label"));
            // A missing header field falls back to the opt default: 0 for mid, start and total,
            // and "" for the strings.
            section.setMid(json.optLong("mid"));
            section.setMdigest(json.optString("digest"));
            section.setStart(json.optInt("start"));
            section.setTotal(json.optInt("total"));
            JSONArray items = json.optJSONArray("items");
            // A section with no items array is kept, but empty. An items entry that is not an
            // object throws, and the whole listing fails.
            for (int j = 0; items != null && j < items.length(); j++) {
                section.add(QukuItemReader.item(items.getJSONObject(j)));
            }
            root.getOnlineSections().add(section);
        }
        return root;
    }

    private static BaseOnlineSection createSection(String type) {
        // "list" has no case of its own, so it reaches the default along with any unknown type.
        switch (type) {
            case "music":
                return new OnlineMusic();
            case "square":
                return new OnlineSquare();
            case "banner":
                return new OnlineBanner();
            case "mv":
                return new OnlineMv();
            case "mv_square":
                return new OnlineMvSquare();
            case "pan_banner":
                return new OnlinePanBanner();
            case "pan_square":
                return new OnlinePanSquare();
            case "pan_tag_square":
                return new OnlinePanTagSquare();
            default:
                return new OnlineList();
        }
    }
}
