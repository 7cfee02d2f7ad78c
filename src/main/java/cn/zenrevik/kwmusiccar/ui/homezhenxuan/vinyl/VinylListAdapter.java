/*
 * Holds vinyl albums for a RecyclerView and binds each row with the album name in the dark text
 * color and a cover loaded through Glide. setAlbumList replaces the whole list and redraws it.
 * Rows reuse the item_radio layout; its play mark is not set here.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinyl;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.mod.skin.SkinMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Vinyl albums: cover and name.
 */
public class VinylListAdapter extends BaseKuwoAdapter {
    private final List<VinylAlbumInfo> albums = new ArrayList<>();

    public void setAlbumList(List<VinylAlbumInfo> list) {
        // Replaces rather than appends: a null list leaves zero rows.
        albums.clear();
        if (list != null) {
            albums.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public VinylAlbumInfo getItem(int position) {
        return albums.get(position);
    }

    @Override
    public int getItemCount() {
        return albums.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseKuwoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_radio, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        VinylAlbumInfo album = getItem(position);
        TextView nameText = holder.itemView.findViewById(R.id.tv_name);
        nameText.setText(album.getmName());
        nameText.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1));
        KwRequestOptions options = GlideUtils.createOptions();
        // The same drawable is used while loading and after a failure, so a broken URL looks like
        // a pending load.
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        // A new request on each bind lets Glide replace the image a recycled row was showing.
        KwRequestBuilder builder = GlideUtils.with(holder.itemView.getContext()).load(album.getPic_204());
        builder.apply(options);
        builder.into((ImageView) holder.itemView.findViewById(R.id.iv_cover));
    }
}
