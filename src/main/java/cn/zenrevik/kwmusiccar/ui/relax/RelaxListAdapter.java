/*
 * Lists sound scenes as cover tiles, each bound from the scene's small picture, title and
 * subtitle. setList keeps the given list itself rather than a copy and redraws. A null list is
 * replaced by an empty one, so counting and binding never see null.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;

import java.util.ArrayList;
import java.util.List;

/**
 * Relaxing sound scenes as picture tiles with title and subtitle, on the page's dark background.
 */
public class RelaxListAdapter extends BaseKuwoAdapter {
    private List<SoundSceneInfo> list = new ArrayList<>();

    public void setList(List<SoundSceneInfo> list) {
        this.list = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public SoundSceneInfo getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same cover tile holder, so the cast in onBindViewHolder always holds.
        return new ItemHolders.CoverHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        // Positions come from getItemCount over the same list, so get(position) stays in range as
        // long as the caller does not shrink the list without calling setList.
        SoundSceneInfo item = getItem(position);
        ((ItemHolders.CoverHolder) holder).bind(item.getPicSmall(), item.getTitle(), item.getSubTitle(), true);
    }
}
