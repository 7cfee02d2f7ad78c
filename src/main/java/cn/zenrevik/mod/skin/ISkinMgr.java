/*
 * Contract for the skin service: resource lookups routed through the active skin, listing,
 * selecting and adding skin packs, copying packs to disk and downloading them, and an init and
 * release lifecycle.
 */
package cn.zenrevik.mod.skin;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.List;

public interface ISkinMgr {
    int getColor(int id);

    int getDimensionPixelOffset(int id);

    Drawable getDrawable(int id);

    Resources getResources();

    SkinPack getCurrentSkinPack();

    List<SkinPack> getSkins();

    String getResourceEntryName(int id);

    void init(Context context);

    boolean useSkin(SkinPack skinPack);

    boolean copySystemSkinToDisk(SkinPack skinPack, boolean isAsset);

    boolean addSkin(SkinPack skinPack);

    boolean deleteSkin(SkinPack skinPack);

    void downloadSkin(SkinPack skinPack);

    void release();
}
