/*
 * Finds audio files on the storage volumes and turns them into the groupings the local-music pages
 * show. startScan walks each volume on a pool thread, reading each file's tags into a Music. It
 * then switches to the message thread to replace the stored "local.all" list, rebuild the
 * groupings and notify observers. The getters build the groupings lazily from the stored
 * "local.all" list the first time, and deleteLocalMusic forces a rebuild by clearing pathLists.
 * The scanning flag keeps a second scan from starting until the first one has finished on the
 * message thread.
 */
package cn.zenrevik.kwmusiccar.util;

import android.media.MediaMetadataRetriever;
import android.text.TextUtils;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.SDCardUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The local songs: a scan of the storage volumes fills the "local.all" list, and the songs of
 * that list are grouped into
 * - the top lists (getMusicLists): "本地音乐" with every song, then one disk list per volume;
 * - folder lists (LIST_LOCAL_PATH), one per folder holding songs, path = the folder;
 * - artist lists (LIST_LOCAL_ARTIST), one per artist.
 * A list page of type 18 opens getPathLists().get(pos): the top lists, then the folder lists.
 * List observers hear updateMusic("local.path"/"local.artist", null, null) after each change.
 */
public class LocalMusicScanUtils {
    /**
     * Matched case-insensitively against the end of the file name, so "Song.MP3" lowercases to
     * "song.mp3" and counts as audio.
     */
    private static final String[] EXTENSIONS = {".mp3", ".flac", ".wav", ".aac", ".m4a", ".ape", ".ogg", ".wma"};
    /**
     * A volume root is depth 0 and each folder below it adds one, so songs up to eight folder
     * levels below a root are found; a folder at depth 9 is listed but then skipped.
     */
    private static final int MAX_DEPTH = 8;
    /**
     * Songs with an empty artist tag all share this one artist list.
     */
    private static final String UNKNOWN_ARTIST = "未知歌手";

    private static final LocalMusicScanUtils instance = new LocalMusicScanUtils();

    /**
     * The everything list followed by one list per volume that holds songs; replaced as a whole by
     * build.
     */
    private List<MusicListMem> topLists;
    /**
     * Null means "not built yet": ensureLists rebuilds all three groupings when it finds null, and
     * deleteLocalMusic sets it back to null to force that rebuild.
     */
    private List<MusicListMem> pathLists;
    /**
     * Replaced by build before any getter returns it, because getArtistLists runs ensureLists
     * first.
     */
    private List<MusicListMem> artistLists = new ArrayList<>();
    /**
     * Set on the caller's thread and cleared on the message thread, so it is volatile for the read
     * at the start of startScan.
     */
    private volatile boolean scanning;

    public static LocalMusicScanUtils getInstance() {
        return instance;
    }

    public List<MusicListMem> getPathLists() {
        ensureLists();
        return pathLists;
    }

    public List<MusicListMem> getMusicLists() {
        ensureLists();
        return topLists;
    }

    public List<MusicListMem> getLocalGroupLists() {
        return getPathLists();
    }

    public List<MusicListMem> getArtistLists() {
        ensureLists();
        return artistLists;
    }

    public List<MusicListMem> getArtistMusicLists() {
        return getArtistLists();
    }

    public List<MusicListMem> getLocalCategoryLists() {
        return getArtistLists();
    }

    /** The disk lists and the folder lists. */
    public List<MusicList> getAllMusicLists() {
        // A fresh copy, so callers that change it leave pathLists untouched; artist lists are not
        // included.
        return new ArrayList<MusicList>(getPathLists());
    }

    /** The list of that type whose path is path, or null. */
    public MusicList findMusicList(String path, ListType type) {
        // The first match in page order wins; artist lists are not searched and carry no path, so
        // they are never returned.
        for (MusicList list : getAllMusicLists()) {
            if (list.getType() == type && TextUtils.equals(list.getListPath(), path)) {
                return list;
            }
        }
        return null;
    }

    /**
     * Walks the storage volumes on a pool thread; the songs found replace "local.all". A scan
     * already running makes this do nothing.
     */
    public void startScan() {
        // The flag stays set until the message-thread runner has replaced the list, so calls made
        // during a walk or before that runner return here.
        if (scanning) {
            return;
        }
        scanning = true;
        KwThreadPool.runThread(KwThreadPool.JobType.NORMAL, new Runnable() {
            @Override
            public void run() {
                // Filled only by the pool thread, then handed unchanged to the runner, which reads
                // it after the walk ends.
                final List<Music> songs = new ArrayList<>();
                for (File root : SDCardUtils.getExternalStorageDirs()) {
                    scanDir(root, 0, songs);
                }
                MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                    @Override
                    public void call() {
                        // Delete then insert replaces the stored list's contents; build then uses
                        // the scanned songs directly instead of re-reading the store.
                        ModMgr.getListMgr().deleteMusic(ListType.LIST_NAME_LOCAL_ALL);
                        ModMgr.getListMgr().insertMusic(ListType.LIST_NAME_LOCAL_ALL, songs);
                        build(songs);
                        scanning = false;
                        KwToastUtil.show("扫描完成，共" + songs.size() + "首歌曲");
                        notifyChanged();
                    }
                });
            }
        });
    }

    /**
     * Deletes the songs' files and regroups what is left of "local.all" (the caller has already
     * taken the songs out of it).
     */
    public void deleteLocalMusic(MusicList list, List<Music> musics, ListType type) {
        // The result of delete is ignored, and songs with no path are skipped, so a file that
        // cannot be removed stays on disk without any notice.
        for (Music music : musics) {
            if (music != null && !TextUtils.isEmpty(music.filePath)) {
                new File(music.filePath).delete();
            }
        }
        // Forces ensureLists to re-read "local.all" and rebuild all three groupings from what is
        // left there.
        pathLists = null;
        ensureLists();
        notifyChanged();
    }

    private void ensureLists() {
        // Only pathLists is tested because build always sets topLists, pathLists and artistLists
        // together.
        if (pathLists == null) {
            MusicList all = ModMgr.getListMgr().getList(ListType.LIST_NAME_LOCAL_ALL);
            // A missing stored list gives an everything list with no songs and no volume, folder
            // or artist lists.
            build(all == null ? new ArrayList<Music>() : all.toList());
        }
    }

    /**
     * One pass over the songs; the LinkedHashMaps keep first-seen order, so lists appear in the
     * order their first song occurs in songs.
     */
    private void build(List<Music> songs) {
        List<MusicListMem> top = new ArrayList<>();
        MusicListMem everything = new MusicListMem(ListType.LIST_LOCAL_DISK);
        everything.setName(ListType.LIST_NAME_LOCAL_DISK);
        everything.setShowName(ListType.SYSTEM_DISK);
        Map<String, MusicListMem> disks = new LinkedHashMap<>();
        Map<String, MusicListMem> folders = new LinkedHashMap<>();
        Map<String, MusicListMem> artists = new LinkedHashMap<>();
        List<File> roots = SDCardUtils.getExternalStorageDirs();
        for (Music music : songs) {
            // A song without a path joins no list at all, not even the everything list.
            if (TextUtils.isEmpty(music.filePath)) {
                continue;
            }
            everything.addMusic(music);
            // getParentFile is null for a bare file name with no separator; such a song gets no
            // folder list.
            File folder = new File(music.filePath).getParentFile();
            if (folder != null) {
                get(folders, folder.getAbsolutePath(), folder.getName(), ListType.LIST_LOCAL_PATH, ListType.LIST_NAME_LOCAL_PATH).addMusic(music);
            }
            for (File root : roots) {
                // The trailing separator keeps root "/storage/sd" from matching
                // "/storage/sd1/a.mp3". The break puts a song into only the first volume that
                // matches, and a song under no volume gets no volume list.
                if (music.filePath.startsWith(root.getAbsolutePath() + File.separator)) {
                    get(disks, root.getAbsolutePath(), root.getName(), ListType.LIST_LOCAL_DISK, ListType.LIST_NAME_LOCAL_DISK).addMusic(music);
                    break;
                }
            }
            String artist = TextUtils.isEmpty(music.artist) ? UNKNOWN_ARTIST : music.artist;
            get(artists, artist, artist, ListType.LIST_LOCAL_ARTIST, ListType.LIST_NAME_LOCAL_ARTIST).addMusic(music);
        }
        top.add(everything);
        top.addAll(disks.values());
        // Page positions follow this order: with two volumes and three folders, position 0 is the
        // everything list, 1–2 are the volumes and 3–5 are the folders.
        List<MusicListMem> all = new ArrayList<>(top);
        all.addAll(folders.values());
        artistLists = new ArrayList<>(artists.values());
        topLists = top;
        pathLists = all;
    }

    /**
     * Finds or creates the list for key, so each folder, volume or artist gets exactly one list.
     */
    private static MusicListMem get(Map<String, MusicListMem> lists, String key, String showName, ListType type, String name) {
        MusicListMem list = lists.get(key);
        if (list == null) {
            list = new MusicListMem(type);
            list.setName(name);
            list.setShowName(showName);
            // Artist keys are names, not paths, so only folder and volume lists store the key as
            // their list path.
            if (type != ListType.LIST_LOCAL_ARTIST) {
                list.setListPath(key);
            }
            lists.put(key, list);
        }
        return list;
    }

    private static void scanDir(File dir, int depth, List<Music> songs) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable folder or a non-folder; the depth check comes
        // after the listing, so that cost is paid once at depth 9.
        if (files == null || depth > MAX_DEPTH) {
            return;
        }
        for (File file : files) {
            // Hidden entries are skipped, folders and files alike, so nothing under a dot-folder
            // is scanned.
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                scanDir(file, depth + 1, songs);
            } else if (isAudio(file.getName())) {
                songs.add(toMusic(file));
            }
        }
    }

    private static boolean isAudio(String fileName) {
        String lower = fileName.toLowerCase(Locale.ROOT);
        for (String extension : EXTENSIONS) {
            if (lower.endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    /** Title, artist, album and duration come from the file's tags; the file name stands in for a missing title. */
    private static Music toMusic(File file) {
        Music music = new Music();
        music.filePath = file.getAbsolutePath();
        music.fileSize = file.length();
        String fileName = file.getName();
        // isAudio has already matched an extension and hidden names are skipped, so a dot exists;
        // "song.live.mp3" gives "song.live".
        music.name = fileName.substring(0, fileName.lastIndexOf('.'));
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // Throws for a file the retriever cannot open; the catch keeps the fields set before
            // the failure.
            retriever.setDataSource(music.filePath);
            String title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
            if (!TextUtils.isEmpty(title)) {
                music.name = title;
            }
            music.artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
            music.album = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            if (!TextUtils.isEmpty(duration)) {
                // The tag is in milliseconds, and the division truncates, so "215999" gives 215
                // seconds; a non-numeric value throws NumberFormatException, which the catch
                // absorbs.
                music.duration = (int) (Long.parseLong(duration) / 1000);
            }
        } catch (RuntimeException e) {
            // an unreadable file keeps the name taken from the file
        } finally {
            try {
                // Runs on every path out of the try, and a failing release is ignored so the Music
                // is still returned.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return music;
    }

    private static void notifyChanged() {
        // One asynchronous notification per list name, so each observer gets two calls per change.
        for (final String name : new String[]{ListType.LIST_NAME_LOCAL_PATH, ListType.LIST_NAME_LOCAL_ARTIST}) {
            MessageManager.getInstance().asyncNotify(MessageID.OBSERVER_LIST, new MessageManager.Caller<IListObserver>() {
                @Override
                public void call() {
                    ob.IListObserver_updateMusic(name, null, null);
                }
            });
        }
    }
}
