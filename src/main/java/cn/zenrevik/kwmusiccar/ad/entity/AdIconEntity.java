package cn.zenrevik.kwmusiccar.ad.entity;

import android.graphics.Bitmap;

/**
 * An icon shown while an audio ad plays: its picture (adInfo.imgUrl, and the bitmap once loaded),
 * title and the tracking data reported when it shows.
 */
public class AdIconEntity {
    public AdImgEntity adInfo;
    public Bitmap bitmap;
    public String title;
    public String trackingData;
}
