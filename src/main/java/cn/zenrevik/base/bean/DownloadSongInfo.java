/*
 * Parcelable carrier of a song file path and a bitrate; writeToParcel writes the path and then the
 * bitrate, and CREATOR reads them back in that same order.
 */
package cn.zenrevik.base.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class DownloadSongInfo implements Parcelable {
    public String path;
    public int bitrate;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (path != null) {
            dest.writeString(path);
        } else {
            // A null path travels as the text null and is turned back into null on read, so a path
            // that is literally that text also comes back as null.
            dest.writeString("null");
        }
        dest.writeInt(bitrate);
    }

    public static final Parcelable.Creator<DownloadSongInfo> CREATOR
            = new Parcelable.Creator<DownloadSongInfo>() {
        public DownloadSongInfo createFromParcel(Parcel in) {
            DownloadSongInfo one = new DownloadSongInfo();
            one.path = in.readString();
            if (one.path.equals("null"))
                one.path = null;
            one.bitrate = in.readInt();
            return one;
        }

        public DownloadSongInfo[] newArray(int size) {
            return new DownloadSongInfo[size];
        }
    };
}
