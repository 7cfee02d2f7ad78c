package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import cn.zenrevik.application.App;
import cn.zenrevik.base.log.KwLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * Resources of the skin in use. A skin pack is an APK holding resources with the app's names;
 * a resource the pack lacks, or any resource while the default skin is in use, comes from the app.
 */
public class SkinResource {
    private Resources skinResources;
    private String skinPackageName;

    /**
     * A skin file is valid when it exists and parses as a package.
     */
    public static boolean isSkinValid(Context context, String path) {
        if (path == null || !new File(path).isFile()) {
            return false;
        }
        PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
        return info != null;
    }

    /**
     * On failure the default skin stays in use.
     */
    public void installSkin(Context context, String path) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, 0);
            AssetManager assets = AssetManager.class.newInstance();
            Method addAssetPath = AssetManager.class.getMethod("addAssetPath", String.class);
            addAssetPath.invoke(assets, path);
            Resources base = context.getResources();
            skinResources = new Resources(assets, base.getDisplayMetrics(), base.getConfiguration());
            skinPackageName = info.packageName;
        } catch (Exception e) {
            KwLog.logError("SkinResource", "installSkin failed: " + e.getMessage());
            useDefaultSkin();
        }
    }

    public void useDefaultSkin() {
        skinResources = null;
        skinPackageName = null;
    }

    public Resources getResources() {
        return App.getInstance().getResources();
    }

    public String getResourceEntryName(int id) {
        return getResources().getResourceEntryName(id);
    }

    /**
     * Id of the same-named resource in the skin pack, or 0 when there is none.
     */
    private int skinId(int id) {
        if (skinResources == null) {
            return 0;
        }
        Resources res = getResources();
        return skinResources.getIdentifier(res.getResourceEntryName(id), res.getResourceTypeName(id), skinPackageName);
    }

    public int getColor(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? skinResources.getColor(skinId) : getResources().getColor(id);
    }

    public int getDimensionPixelOffset(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? skinResources.getDimensionPixelOffset(skinId) : getResources().getDimensionPixelOffset(id);
    }

    public Drawable getDrawable(int id) {
        int skinId = skinId(id);
        return skinId != 0 ? skinResources.getDrawable(skinId) : getResources().getDrawable(id);
    }
}
