/*
 * Radio station entry of type "radio" holding an id, a type code, a digest, a listen count and a
 * navi marker. All accessors are plain except the listen count setter, which parses text.
 */
package cn.zenrevik.base.bean.quku;

import android.text.TextUtils;

/**
 * 电台信息实体类
 *
 */
public class RadioInfo extends BaseQukuItem {
    private static final long serialVersionUID = 6309978255813971934L;
    /**
     * 电台ID
     */
    private int cid = 0;
    /**
     * 类型：1 固定 2 动态 3 移动
     */
    private int type = -1;
    /**
     * 电台简介
     */
    private String digest = null;
    /**
     * 电台播放的累计次数
     */
    private int listenCnt = 0;
    /**
     * 主推标识 值为1的为推荐
     */
    private String navi = "";

    public RadioInfo() {
        super("radio");
    }

    public int getCid() {
        return cid;
    }

    public String getDigest() {
        return digest;
    }

    public int getListenCnt() {
        return listenCnt;
    }

    public String getNavi() {
        return navi;
    }

    /**
     * Returns -1 until setType is called.
     */
    public int getType() {
        return type;
    }

    public void setCid(int cid) {
        this.cid = cid;
    }


    public void setDigest(String digest) {
        this.digest = digest;
    }

    public void setListenCnt(String listenCnt) {
        // Starts from 0, so empty text or a failed parse such as "1k" stores 0, while "250" stores
        // 250.
        this.listenCnt = 0;
        if (TextUtils.isEmpty(listenCnt)) {
            return;
        }
        try {
            this.listenCnt = Integer.valueOf(listenCnt);
        } catch (Exception e) {
        }
    }

    public void setNavi(String navi) {
        this.navi = navi;
    }

    public void setType(int type) {
        this.type = type;
    }

}
