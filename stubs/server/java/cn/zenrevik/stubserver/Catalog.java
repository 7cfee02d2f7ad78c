// Part of the project's replacement for the app's servers (the real ones cannot be had).
package cn.zenrevik.stubserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The catalog of data/catalog.json, and the catalogue items the app's QukuItemReader reads
 * (type, id, name, img, small_img, desc, publish; music: rid, artist, artistid, album, albumid,
 * duration, format, hot, chargetype, payversion, minfo; ...), with every URL on the server's base.
 */
final class Catalog {
    static final String MEDIA_FILE = "silence.mp3";

    final Path dir;
    final JSONObject root;
    final Map<Long, JSONObject> tracks = new LinkedHashMap<>();
    final Map<Long, JSONObject> artists = new LinkedHashMap<>();
    final Map<Long, JSONObject> albums = new LinkedHashMap<>();
    final Map<Long, JSONObject> songlists = new LinkedHashMap<>();
    final Map<Long, JSONObject> billboards = new LinkedHashMap<>();
    final Map<Long, JSONObject> radios = new LinkedHashMap<>();
    final Map<Long, JSONObject> videos = new LinkedHashMap<>();
    final Map<Long, JSONObject> channels = new LinkedHashMap<>();
    String base;

    Catalog(Path dir) throws Exception {
        this.dir = dir;
        root = new JSONObject(new String(Files.readAllBytes(dir.resolve("catalog.json")), StandardCharsets.UTF_8));
        index(tracks, root.getJSONArray("tracks"), "rid");
        index(artists, root.getJSONArray("artists"), "id");
        index(albums, root.getJSONArray("albums"), "id");
        index(songlists, root.getJSONArray("songlists"), "id");
        index(billboards, root.getJSONArray("billboards"), "id");
        index(radios, root.getJSONArray("radios"), "id");
        index(videos, root.getJSONArray("videos"), "id");
        index(channels, root.getJSONObject("fm").getJSONArray("channels"), "channelId");
    }

    private static void index(Map<Long, JSONObject> map, JSONArray array, String key) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            map.put(array.getJSONObject(i).getLong(key), array.getJSONObject(i));
        }
    }

    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) {
                o.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return o;
    }

    static JSONObject put(JSONObject o, String key, Object value) {
        try {
            return o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONArray array(List<?> items) {
        JSONArray a = new JSONArray();
        for (Object item : items) {
            a.put(item);
        }
        return a;
    }

    static List<JSONObject> list(JSONArray array) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optJSONObject(i));
        }
        return out;
    }

    /** One page: pn is the page index from 0, rn its size. */
    static <T> List<T> page(List<T> all, int pn, int rn) {
        int from = Math.max(0, pn) * Math.max(1, rn);
        return from >= all.size() ? new ArrayList<T>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + rn)));
    }

    /** A KwList payload: {total, pn, rn, list}. */
    static JSONObject kwList(List<JSONObject> all, int pn, int rn) {
        return obj("total", all.size(), "pn", pn, "rn", rn, "list", array(page(all, pn, rn)));
    }

    static boolean contains(String text, String key) {
        return key != null && !key.isEmpty() && text != null
                && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    String img(String name) {
        return name == null || name.isEmpty() ? "" : base + "/img/" + name;
    }

    String mediaUrl(long rid, String ticket) {
        return base + "/media/" + (ticket == null ? "" : ticket + "/") + rid + ".mp3";
    }

    long fileSize(String name) {
        try {
            return Files.size(dir.resolve("media").resolve(name));
        } catch (Exception e) {
            return 0;
        }
    }

    static int chargeType(JSONObject track) {
        switch (track.optString("pay")) {
            case "vip":
                return 1;
            case "song":
                return 2;
            case "album":
                return 3;
            default:
                return 0;
        }
    }

    static boolean free(JSONObject track) {
        return chargeType(track) == 0;
    }

    JSONObject artistOf(JSONObject track) {
        return artists.get(track.optLong("artistId"));
    }

    JSONObject albumOf(JSONObject track) {
        return albums.get(track.optLong("albumId"));
    }

    List<JSONObject> tracksOf(JSONArray rids) {
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; rids != null && i < rids.length(); i++) {
            JSONObject t = tracks.get(rids.optLong(i));
            if (t != null) {
                out.add(t);
            }
        }
        return out;
    }

    List<JSONObject> tracksWhere(Predicate<JSONObject> test) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tracks.values()) {
            if (test.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    static <T> List<T> where(Iterable<T> all, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : all) {
            if (test.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    static List<JSONObject> sorted(List<JSONObject> items, String key, boolean descending) {
        List<JSONObject> out = new ArrayList<>(items);
        Comparator<JSONObject> by = Comparator.comparing(o -> o.optString(key),
                Comparator.comparing((String s) -> s.length()).thenComparing(s -> s));
        out.sort(descending ? by.reversed() : by);
        return out;
    }

    /** Tracks whose name, artist or album contains key; songName, artist and album narrow it. */
    List<JSONObject> searchTracks(String key, String songName, String artist, String album) {
        return tracksWhere(t -> {
            String a = artistOf(t).optString("name");
            String al = albumOf(t).optString("name");
            boolean byKey = key == null || key.isEmpty() || contains(t.optString("name"), key)
                    || contains(a, key) || contains(al, key);
            return byKey && (songName == null || songName.isEmpty() || contains(t.optString("name"), songName))
                    && (artist == null || artist.isEmpty() || contains(a, artist))
                    && (album == null || album.isEmpty() || contains(al, album));
        });
    }

    JSONObject music(JSONObject t) {
        JSONObject artist = artistOf(t);
        JSONObject album = albumOf(t);
        long size = fileSize(MEDIA_FILE);
        JSONObject video = videoOfTrack(t.optLong("rid"));
        return obj("type", "music", "id", String.valueOf(t.optLong("rid")), "rid", t.optLong("rid"),
                "name", t.optString("name"), "artist", artist.optString("name"), "artistid", artist.optLong("id"),
                "album", album.optString("name"), "albumid", album.optLong("id"), "duration", t.optInt("duration"),
                "format", "mp3", "hot", String.valueOf(t.optInt("hot")), "publish", t.optString("publish"),
                "chargetype", chargeType(t), "payversion", t.optBoolean("trial") ? 1 : 0,
                "minfo", "bitrate:128,format:mp3,size:" + size + ";bitrate:320,format:mp3,size:" + size,
                "hasmv", video != null ? "1" : "0",
                "mvquality", video != null ? String.join("|", strings(video.optJSONArray("rates"))) : "",
                "musictype", 0, "img", img(album.optString("img")), "small_img", img(album.optString("img")));
    }

    List<JSONObject> musics(List<JSONObject> tracks) {
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject t : tracks) {
            out.add(music(t));
        }
        return out;
    }

    JSONObject artist(JSONObject a) {
        long id = a.optLong("id");
        List<JSONObject> own = tracksWhere(t -> t.optLong("artistId") == id);
        int albumCount = where(albums.values(), al -> al.optLong("artistId") == id).size();
        return obj("type", "artist", "id", String.valueOf(id), "name", a.optString("name"),
                "img", img(a.optString("img")), "small_img", img(a.optString("img")), "hts_img", img(a.optString("img")),
                "intro", a.optString("intro"), "desc", a.optString("intro"), "digest", "4", "country", a.optString("country"),
                "albumcnt", albumCount, "musiccnt", own.size(), "mvcnt", 0, "category", a.optInt("category"),
                "prefix", a.optString("prefix"));
    }

    JSONObject album(JSONObject al) {
        long id = al.optLong("id");
        JSONObject artist = artists.get(al.optLong("artistId"));
        List<JSONObject> own = tracksWhere(t -> t.optLong("albumId") == id);
        boolean paid = !where(own, t -> !free(t)).isEmpty();
        boolean auditions = !where(own, t -> t.optBoolean("trial")).isEmpty();
        return obj("type", "album", "id", String.valueOf(id), "name", al.optString("name"),
                "img", img(al.optString("img")), "small_img", img(al.optString("img")), "hts_img", img(al.optString("img")),
                "desc", al.optString("desc"), "publish", al.optString("publish"), "company", al.optString("company"),
                "artist", artist.optString("name"), "artistid", artist.optLong("id"), "digest", "13",
                "hot", String.valueOf(sum(own, "hot")), "musiccnt", own.size(), "chargetype", paid ? 1 : 0,
                "auditions", auditions);
    }

    JSONObject songList(JSONObject s) {
        List<JSONObject> own = tracksOf(s.optJSONArray("tracks"));
        return obj("type", "Songlist", "id", String.valueOf(s.optLong("id")), "name", s.optString("name"),
                "img", img(s.optString("img")), "small_img", img(s.optString("img")), "hts_img", img(s.optString("img")),
                "desc", s.optString("info"), "info", s.optString("info"), "publish", s.optString("publish"),
                "uid", "0", "uname", s.optString("uname"), "favorcnt", s.optInt("hot") / 10, "musicnum", own.size(),
                "playnum", s.optInt("hot"), "listencnt", String.valueOf(s.optInt("hot")), "digest", "8",
                "tag", tagName(s.optLong("tagId")), "type", s.has("zone") ? 1 : 0);
    }

    JSONObject billboard(JSONObject b) {
        List<JSONObject> own = tracksOf(b.optJSONArray("tracks"));
        return obj("type", "Billboard", "id", String.valueOf(b.optLong("id")), "name", b.optString("name"),
                "img", img(b.optString("img")), "small_img", img(b.optString("img")), "desc", b.optString("desc"),
                "digest", "2", "musicnum", own.size(), "intro", b.optString("desc"));
    }

    JSONObject radio(JSONObject r) {
        return obj("type", "radio", "id", String.valueOf(r.optLong("id")), "name", r.optString("name"),
                "img", img(r.optString("img")), "small_img", img(r.optString("img")), "digest", "9",
                "listencnt", String.valueOf(r.optInt("listencnt")), "radio_id", r.optLong("id"));
    }

    JSONObject videoOfTrack(long rid) {
        for (JSONObject v : videos.values()) {
            if (v.optLong("rid") == rid) {
                return v;
            }
        }
        return null;
    }

    String tagName(long tagId) {
        for (JSONObject c : list(root.optJSONArray("categories"))) {
            for (JSONObject tag : list(c.optJSONArray("tags"))) {
                if (tag.optLong("id") == tagId) {
                    return tag.optString("name");
                }
            }
        }
        return "";
    }

    static long sum(List<JSONObject> items, String key) {
        long total = 0;
        for (JSONObject o : items) {
            total += o.optLong(key);
        }
        return total;
    }

    static List<String> strings(JSONArray array) {
        List<String> out = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            out.add(array.optString(i));
        }
        return out;
    }
}
