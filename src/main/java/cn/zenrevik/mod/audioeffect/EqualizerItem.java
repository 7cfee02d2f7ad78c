package cn.zenrevik.mod.audioeffect;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Equalizer setting: the gain of each band. Parcelable so it can be sent to the player service.
 */
public class EqualizerItem implements Parcelable {
    public int[] bandLevels;

    public EqualizerItem(int[] bandLevels) {
        this.bandLevels = bandLevels;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeIntArray(bandLevels);
    }

    public static final Creator<EqualizerItem> CREATOR = new Creator<EqualizerItem>() {
        @Override
        public EqualizerItem createFromParcel(Parcel source) {
            return new EqualizerItem(source.createIntArray());
        }

        @Override
        public EqualizerItem[] newArray(int size) {
            return new EqualizerItem[size];
        }
    };
}
