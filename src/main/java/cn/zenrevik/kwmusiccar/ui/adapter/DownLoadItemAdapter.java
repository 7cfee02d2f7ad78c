/*
 * Binds the rows of the download pages. setData replaces the list and redraws every row.
 * onBindViewHolder then reads each bean in one of two ways. A bean that is still downloading shows
 * its task's song name and a state label built by stateText, and is never highlighted. Any other
 * bean shows its song name and artist, and is highlighted when it equals the song the play control
 * reports as now playing. The skin's deep mode is read again at each bind.
 */
package cn.zenrevik.kwmusiccar.ui.adapter;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.kwmusiccar.ui.bean.DownloadMusicBean;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the download pages: a task still downloading shows its state and progress, a finished
 * song its artist, highlighted while it plays.
 */
public class DownLoadItemAdapter extends BaseKuwoAdapter {
    /**
     * This is never null, because setData swaps a null list for an empty one, so getItemCount and
     * getItem need no null check.
     */
    private List<DownloadMusicBean> data = new ArrayList<>();
    private ListType listType;

    /**
     * The list the rows come from: finished downloads, or tasks still running.
     */
    public void setListType(ListType listType) {
        this.listType = listType;
    }

    public void setData(List<DownloadMusicBean> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public DownloadMusicBean getItem(int position) {
        return data.get(position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ItemHolders.MusicHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        // This lets the base class wire the row's click and long-click listeners; without it the
        // row would not respond to taps.
        super.onBindViewHolder(holder, position);
        DownloadMusicBean bean = getItem(position);
        boolean deep = SkinMgr.getInstance().isDeepMode();
        ItemHolders.MusicHolder musicHolder = (ItemHolders.MusicHolder) holder;
        // The bean's downloading flag decides which object is read: the task for a running
        // download, or the music for a finished one.
        if (bean.isDownLoading()) {
            DownloadTask task = bean.getDownloadTask();
            musicHolder.bind(task.music.name, stateText(task), deep, false);
        } else {
            Music music = bean.getMusic();
            musicHolder.bind(music.name, music.artist, deep, music.equals(ModMgr.getPlayControl().getNowPlayingMusic()));
        }
    }

    /**
     * Maps the task's state to the row's second line. Paused, Failed, Waiting and Finished each
     * get a fixed label, and every other state gets a running percentage.
     */
    private static String stateText(DownloadTask task) {
        if (task.state == DownloadState.Paused) {
            return "已暂停";
        } else if (task.state == DownloadState.Failed) {
            return "下载失败";
        } else if (task.state == DownloadState.Waiting) {
            return "等待下载";
        } else if (task.state == DownloadState.Finished) {
            return "已下载";
        }
        // The progress is scaled by 100 and truncated to an int, so a progress of 0.456 gives 45
        // and the label ends in "45%".
        return "下载中 " + (int) (task.progress * 100) + "%";
    }
}
