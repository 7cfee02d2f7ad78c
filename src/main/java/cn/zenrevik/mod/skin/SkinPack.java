/*
 * Holds one skin package's description (cover, name, archive path, thumbnails, download URL,
 * version, pay flag and a type code) as a serializable bean filled through setters, for example by
 * SkinParser. The type code decides how equals identifies a pack: default packs match each other,
 * system packs match by local archive path, and external packs match by download URL.
 * getThumbnailsPath picks the portrait or landscape thumbnail at call time from the device's
 * screen orientation.
 */
package cn.zenrevik.mod.skin;

import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.kwmusiccar.KwApp;

import java.io.Serializable;

/**
 * @className: cn.zenrevik.mod.skin.SkinPack
 * @packageName: cn.zenrevik.mod.skin
 * @description: 皮肤包
 */
public class SkinPack implements Serializable {
    /**
     * Type code for the default skin; equals treats any two packs with this type as the same pack.
     */
    public static final int TYPE_DEFAULT = 1;

    /**
     * Type code SkinParser assigns, as the literal 3, when the JSON carries a skinUrl; equals
     * compares such packs by url.
     */
    public static final int TYPE_EXTERNAL = 3;

    /**
     * Type code SkinParser assigns, as the literal 2, when no skinUrl is present; equals compares
     * such packs by skinPath.
     */
    public static final int TYPE_SYSTEM = 2;

    /**
     * 封面
     */
    private String cover;

    /**
     * 皮肤id
     */
    private long id;

    /**
     * 是否需要付费
     */
    private boolean needPay;

    /**
     * 皮肤文件
     */
    private String skinFile;

    /**
     * 皮肤包名称
     */
    private String skinName;

    /**
     * 本地皮肤压缩包路径
     */
    private String skinPath;
    /**
     * 本地皮肤包缩率图路径
     */
    private String thumbnailsPath;

    /**
     * 本地皮肤包缩率图路径（竖屏）
     */
    private String thumbnailsPathVertical;

    /**
     * 皮肤类型
     */
    private int type;

    /**
     * 网络皮肤压缩包路径
     */
    private String url;

    /**
     * 皮肤版本
     */
    private int versionCode;

    @Override
    public boolean equals(Object object) {
        boolean ret = false;
        if (object instanceof SkinPack) {
            SkinPack pack = (SkinPack) object;
            switch (this.type) {
                case TYPE_DEFAULT:
                    if (pack.getType() == TYPE_DEFAULT) {
                        ret = true;
                        break;
                    } else {
                        ret = false;
                        break;
                    }
                case TYPE_SYSTEM:
                    if (this.skinPath == null || !this.skinPath.equals(pack.skinPath)) {
                        ret = false;
                        break;
                    }
                    ret = true;
                    break;
                case TYPE_EXTERNAL:
                    if (this.url == null || !this.url.equals(pack.url)) {
                        ret = false;
                        break;
                    }
                    ret = true;
                    break;
            }
        }
        return ret;
    }


    public String getCover() {
        return this.cover;
    }


    public long getId() {
        return this.id;
    }

    public String getSkinFile() {
        return this.skinFile;
    }

    public String getSkinName() {
        return this.skinName;
    }

    public String getSkinPath() {
        return this.skinPath;
    }

    public String getThumbnailsPath() {
        // Asks ExDeviceUtils with the application context on every call, so the result follows the
        // current orientation; either path is null if its setter was never called.
        if (!ExDeviceUtils.isVerticalScreen(true, KwApp.getApp())) {
            return this.thumbnailsPath;
        }
        return this.thumbnailsPathVertical;
    }

    public int getType() {
        return this.type;
    }

    public String getUrl() {
        return this.url;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public boolean isNeedPay() {
        return this.needPay;
    }


    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public void setSkinFile(String skinFile) {
        this.skinFile = skinFile;
    }

    public void setSkinName(String skinName) {
        this.skinName = skinName;
    }

    public void setSkinPath(String skinPath) {
        this.skinPath = skinPath;
    }

    public void setThumbnailsPath(String thumbnailsPath) {
        this.thumbnailsPath = thumbnailsPath;
    }

    public void setThumbnailsPathVertical(String thumbnailsPathVertical) {
        this.thumbnailsPathVertical = thumbnailsPathVertical;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }
}
