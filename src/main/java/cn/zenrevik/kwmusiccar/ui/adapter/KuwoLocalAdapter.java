package cn.zenrevik.kwmusiccar.ui.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.ItemHolders;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the "mine" menu and of the local song lists. A row shows its title and, where it has
 * one, a state: the song count of a list, the signed-in user's name, or whether save-while-playing
 * is on.
 */
public class KuwoLocalAdapter extends BaseKuwoAdapter {
    private List<KuwoLocalItem> items = new ArrayList<>();

    public KuwoLocalAdapter(Context context) {
    }

    public void setData(List<KuwoLocalItem> items) {
        this.items = items == null ? new ArrayList<>() : items;
        notifyDataSetChanged();
    }

    @Override
    public KuwoLocalItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public BaseKuwoViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        BaseKuwoViewHolder holder = new ItemHolders.TextHolder(parent);
        // In a sideways-scrolling menu a row is a cell a column wide, not the whole screen.
        if (((RecyclerView) parent).getLayoutManager().canScrollHorizontally()) {
            holder.itemView.getLayoutParams().width = parent.getResources().getDimensionPixelSize(R.dimen.menu_cell_width);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseKuwoViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        KuwoLocalItem item = getItem(position);
        String title = item.getTitle();
        String state = null;
        if (item.getMusicList() != null) {
            state = item.getMusicList().size() + "首";
        } else if (item.getType() == KuwoLocalItem.TYPE_LOGIN && UserInfoHelper.isUserLogon()) {
            // Signed in, the entry shows the user in place of 登录 (a tap offers to sign out).
            title = UserInfoHelper.getUserInfo().getNickName();
        } else if (item.getType() == KuwoLocalItem.TYPE_DOWNLOAD_WHEN_PLAY) {
            state = ModMgr.getSettingMgr().isDownloadWhenPlay() ? "已开启" : "已关闭";
        }
        ((ItemHolders.TextHolder) holder).bind(title, state, isDeepMode, false);
    }

    /**
     * One row. The type says what a tap on it does; list rows also carry their song list.
     */
    public static class KuwoLocalItem {
        static final int TYPE_LIST = 1;
        static final int TYPE_LOGIN = 5;
        static final int TYPE_DOWNLOAD_WHEN_PLAY = 11;
        static final int TYPE_FAVORITE = 16;
        private int type;
        private String title;
        private MusicList musicList;

        public static KuwoLocalItem create(int type, String title) {
            KuwoLocalItem item = new KuwoLocalItem();
            item.type = type;
            item.title = title;
            return item;
        }

        public static KuwoLocalItem createFromList(MusicList list) {
            KuwoLocalItem item = create(TYPE_LIST, list == null ? null : list.getShowName());
            item.musicList = list;
            return item;
        }

        public static KuwoLocalItem createFavorite(String title) {
            return create(TYPE_FAVORITE, title);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public MusicList getMusicList() {
            return musicList;
        }

        public void setMusicList(MusicList musicList) {
            this.musicList = musicList;
        }
    }
}
