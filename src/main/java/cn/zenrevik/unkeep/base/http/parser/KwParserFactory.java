/*
 * Chooses, from the class of a request's parameter object, how the decrypted "data" text of its
 * answer becomes a result, and wraps that choice in a WdbDataParser. The branches are tried in
 * order and the first match wins; a parameter no branch knows gets no parser. List answers go
 * through list(), which applies one of the item readers below to each element of a JSON array. The
 * item readers use org.json's opt getters, so a missing key gives 0, "" or, where a null default
 * is passed, null, and never an error. A JSONException thrown while reading escapes the reader and
 * becomes WdbDataParser's failure code.
 */
package cn.zenrevik.unkeep.base.http.parser;

import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.bean.fm.FmCategory;
import cn.zenrevik.base.bean.fm.FmInfo;
import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.base.bean.fm.Location;
import cn.zenrevik.base.bean.video.Video;
import cn.zenrevik.base.bean.video.VideoList;
import cn.zenrevik.unkeep.base.http.IKwParser;
import cn.zenrevik.unkeep.base.http.param.AllFmLocationParam;
import cn.zenrevik.unkeep.base.http.param.FmByCategoryParam;
import cn.zenrevik.unkeep.base.http.param.FmByLocationParam;
import cn.zenrevik.unkeep.base.http.param.FmCategoryParam;
import cn.zenrevik.unkeep.base.http.param.FmCheckFavParam;
import cn.zenrevik.unkeep.base.http.param.FmCollectListParam;
import cn.zenrevik.unkeep.base.http.param.FmFavParam;
import cn.zenrevik.unkeep.base.http.param.FmInfoParam;
import cn.zenrevik.unkeep.base.http.param.FmProgramParam;
import cn.zenrevik.unkeep.base.http.param.FmSearchParam;
import cn.zenrevik.unkeep.base.http.param.IHttpParam;
import cn.zenrevik.unkeep.base.http.param.VideoByMusicParam;
import cn.zenrevik.unkeep.base.http.param.VideoRateParam;
import cn.zenrevik.unkeep.base.http.param.VideoSearchParam;
import cn.zenrevik.unkeep.base.http.param.VideoUrlParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The parser of each FM and video request. Every answer is an encrypted envelope (BaseWdbParser)
 * whose "data" is JSON text of a list [items] or one item {...}, "true"/"false", or plain text (a
 * URL, or the '|'-separated formats of a video). Item keys are the bean field names, listed with
 * each reader.
 */
public class KwParserFactory {

    /**
     * Null for a request this factory does not know.
     */
    @SuppressWarnings("unchecked")
    public static <T> IKwParser<T> createParser(IHttpParam param) {
        // Typed with a wildcard because each branch yields a different type; the cast at the end
        // holds only if the caller's T matches the branch's result, or a ClassCastException
        // surfaces later where the value is used.
        WdbDataParser.Reader<?> reader;
        // These four requests all answer with an array of channel items, so each yields a
        // List<FMContent>.
        if (param instanceof FmByCategoryParam || param instanceof FmByLocationParam
                || param instanceof FmSearchParam || param instanceof FmCollectListParam) {
            reader = data -> list(data, KwParserFactory::fmContent);
        } else if (param instanceof FmCategoryParam) {
            reader = data -> list(data, KwParserFactory::fmCategory);
        } else if (param instanceof AllFmLocationParam) {
            reader = data -> list(data, KwParserFactory::location);
        } else if (param instanceof FmInfoParam) {
            // Channel info is one object, not an array; array text here throws and so fails the
            // request.
            reader = data -> fmInfo(new JSONObject(data));
        } else if (param instanceof FmProgramParam) {
            // The programme answer is a bare array, wrapped here in an FmProgramBean.
            reader = data -> {
                FmProgramBean bean = new FmProgramBean();
                bean.setPrograms(list(data, KwParserFactory::fmProgram));
                return bean;
            };
        } else if (param instanceof FmFavParam || param instanceof FmCheckFavParam) {
            // Only the exact text "true" counts; "TRUE", " true" or any other text gives false,
            // never an error.
            reader = data -> "true".equals(data);
        } else if (param instanceof VideoUrlParam || param instanceof VideoRateParam) {
            // A URL or rate answer is plain text and is passed on unchanged.
            reader = data -> data;
        } else if (param instanceof VideoByMusicParam) {
            reader = data -> list(data, KwParserFactory::video);
        } else if (param instanceof VideoSearchParam) {
            // Search data is an object holding the array under "list" and the count under "total".
            reader = data -> {
                JSONObject json = new JSONObject(data);
                VideoList videos = new VideoList();
                // The array is turned back into text because list() takes text; a missing "list"
                // throws from getJSONArray, while a missing "total" gives 0.
                videos.setVideos(list(json.getJSONArray("list").toString(), KwParserFactory::video));
                videos.setTotal(json.optInt("total"));
                return videos;
            };
        } else {
            // Returning here skips the wrapping below, so the caller gets null.
            return null;
        }
        return (IKwParser<T>) new WdbDataParser<>(reader);
    }

    /**
     * Reads one JSON object into a bean; the static readers below fill it through method
     * references.
     */
    private interface Item<T> {
        T read(JSONObject json);
    }

    /**
     * Parses the whole text as an array, so object text throws; an empty array gives an empty
     * list.
     */
    private static <T> List<T> list(String data, Item<T> item) throws JSONException {
        JSONArray array = new JSONArray(data);
        List<T> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject throws when an element is not an object, so one bad element fails the
            // whole list.
            items.add(item.read(array.getJSONObject(i)));
        }
        return items;
    }

    /** {channelId, name, categoryId, locationId, hz, pic, url, listenerCount, programId, programName, programCompere} */
    private static FMContent fmContent(JSONObject json) {
        FMContent content = new FMContent();
        content.setChannelId(json.optString("channelId"));
        content.setName(json.optString("name"));
        content.setCategoryId(json.optInt("categoryId"));
        content.setLocationId(json.optInt("locationId"));
        content.setHz(json.optString("hz"));
        // pic and url come back null when absent, while the other strings come back as "".
        content.setPic(json.optString("pic", null));
        content.setUrl(json.optString("url", null));
        content.setListenerCount(json.optInt("listenerCount"));
        content.setProgramId(json.optInt("programId"));
        content.setProgramName(json.optString("programName"));
        content.setProgramCompere(json.optInt("programCompere"));
        return content;
    }

    /** fmContent's keys, with curTime and nextProgram (a programme) */
    private static FmInfo fmInfo(JSONObject json) {
        FmInfo info = new FmInfo();
        info.setChannelId(json.optString("channelId"));
        info.setName(json.optString("name"));
        info.setCategoryId(json.optInt("categoryId"));
        info.setLocationId(json.optInt("locationId"));
        info.setHz(json.optString("hz"));
        info.setPic(json.optString("pic", null));
        info.setUrl(json.optString("url", null));
        info.setListenerCount(json.optInt("listenerCount"));
        info.setProgramId(json.optInt("programId"));
        info.setProgramName(json.optString("programName"));
        // Read as text here, whereas fmContent reads the same key as a number.
        info.setProgramCompere(json.optString("programCompere"));
        info.setCurTime(json.optLong("curTime"));
        // The next programme is optional; when it is absent or not an object, nextProgram stays
        // unset.
        JSONObject next = json.optJSONObject("nextProgram");
        if (next != null) {
            info.setNextProgram(fmProgram(next));
        }
        return info;
    }

    /** {programId, programName, compere, startTime, endTime} */
    private static FmProgramBean.FmProgram fmProgram(JSONObject json) {
        FmProgramBean.FmProgram program = new FmProgramBean.FmProgram();
        program.setProgramId(json.optInt("programId"));
        program.setProgramName(json.optString("programName"));
        program.setCompere(json.optString("compere"));
        program.setStartTime(json.optString("startTime"));
        program.setEndTime(json.optString("endTime"));
        return program;
    }

    /** {id, name} */
    private static FmCategory fmCategory(JSONObject json) {
        FmCategory category = new FmCategory();
        // Ids are read as long here, while channel items read their category id as int.
        category.setId(json.optLong("id"));
        category.setName(json.optString("name"));
        return category;
    }

    /** {locationId, name} */
    private static Location location(JSONObject json) {
        Location location = new Location();
        location.setLocationId(json.optLong("locationId"));
        location.setName(json.optString("name"));
        return location;
    }

    /** {id, source, title, img, userName, duration, playCount, extra, rate} */
    private static Video video(JSONObject json) {
        Video video = new Video();
        video.setId(json.optLong("id"));
        video.setSource(json.optString("source"));
        video.setTitle(json.optString("title"));
        // img and extra come back null when absent; the other strings default to "".
        video.setImg(json.optString("img", null));
        video.setUserName(json.optString("userName"));
        video.setDuration(json.optInt("duration"));
        video.setPlayCount(json.optInt("playCount"));
        video.setExtra(json.optString("extra", null));
        video.setRate(json.optString("rate"));
        return video;
    }
}
