/*
 * Reads and writes lists of FMContent, one Java-serialized ArrayList per file in the app's files
 * directory. The public pair works on the temporary play-list file. The package-level load and
 * save are shared with the recent-channel file.
 */
package cn.zenrevik.mod.fmradio;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.fm.FMContent;
import cn.zenrevik.base.log.KwLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The FM channel list being played, kept across restarts (a file of serialized channels in the
 * app's files directory).
 */
public class FMTemporaryDataBaseUtils {
    private static final String TAG = "FMTemporaryDataBaseUtils";
    private static final String FILE = "fm_temporary.dat";

    public static List<FMContent> loadFMFromDatabase() {
        return load(FILE);
    }

    public static void saveInfoToDatabase(List<FMContent> list) {
        save(FILE, list);
    }

    @SuppressWarnings("unchecked")
    static synchronized List<FMContent> load(String name) {
        File file = new File(App.getApplication().getFilesDir(), name);
        // A missing file means nothing has been saved yet, and it yields an empty list that
        // callers can change.
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return new ArrayList<>((List<FMContent>) in.readObject());
        } catch (Exception e) {
            KwLog.logError(TAG, "load " + name + ": " + e);
            return new ArrayList<>();
        }
    }

    static synchronized void save(String name, List<FMContent> list) {
        File file = new File(App.getApplication().getFilesDir(), name);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            // A copy is written, so the file always holds an ArrayList whatever list type the
            // caller passed in.
            out.writeObject(new ArrayList<>(list));
        } catch (Exception e) {
            KwLog.logError(TAG, "save " + name + ": " + e);
        }
    }
}
