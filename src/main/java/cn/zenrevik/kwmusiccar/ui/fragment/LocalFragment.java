/*
 * Shows the local music lists held by LocalMusicScanUtils as a horizontal row of items and opens
 * the chosen list. loadLocalLists rebuilds the adapter data from scratch. It runs when the view is
 * created, on resumePage, and on rename, delete, insert and overflow list events. The fragment
 * registers as a list observer in onViewCreated and detaches in onDestroyView, so it listens only
 * while it has a view. A tap on a disk-type list other than the one shown as 本地音乐 opens a folder
 * listing; every other tap opens a music list at the tapped position.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class LocalFragment extends BaseKuwoFragment implements IListObserver {
    private RecyclerView recyclerView;
    /**
     * Created in onViewCreated before the first loadLocalLists call, which writes its items into
     * it.
     */
    private KuwoLocalAdapter adapter = null;
    private TextView toScanView;

    public LocalFragment() {
        this.setContentLayoutRes(R.layout.layout_content_local);
    }

    /**
     * Copies the scanner's lists, then wraps each one as an item of type 18 titled with its show
     * name, keeping scanner order. An empty result still reaches setData as an empty list, so the
     * old items are replaced.
     */
    private void loadLocalLists() {
        List<MusicList> listList = new ArrayList<>();

        for (MusicList musicList : LocalMusicScanUtils.getInstance().getMusicLists()) {
            listList.add(musicList);
        }
        List<KuwoLocalAdapter.KuwoLocalItem> items = new ArrayList<>();
        if (listList.size() > 0) {
            for (MusicList musicList : listList) {
                KuwoLocalAdapter.KuwoLocalItem item = new KuwoLocalAdapter.KuwoLocalItem();
                item.setType(18);
                item.setMusicList(musicList);
                item.setTitle(musicList.getShowName());
                items.add(item);
            }
        }

        adapter.setData(items);
    }

    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);
        // The adapter receives the flag as well, so its items follow the theme along with the scan
        // prompt colour.
        adapter.setDeepMode(isDarkMode);
        if (isDarkMode) {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), toScanView);
        } else {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), toScanView);
        }
    }

    @Override
    public void IListObserver_changeName(String listName, String newName) {
        // Rename, delete, insert and overflow events all rebuild every item rather than patching a
        // single one.
        loadLocalLists();
    }

    @Override
    public void IListObserver_deleteList(String listName) {
        loadLocalLists();
    }

    /**
     * Initialisation, load start and load completion are ignored; the lists are loaded in
     * onViewCreated and resumePage instead.
     */
    @Override
    public void IListObserver_initComplete() {

    }

    @Override
    public void IListObserver_insertList(String listName) {
        loadLocalLists();
    }

    @Override
    public void IListObserver_insertOverflow(String listName) {
        loadLocalLists();
    }

    @Override
    public void IListObserver_loadComplete() {

    }

    @Override
    public void IListObserver_startLoad() {

    }

    @Override
    public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
        // Only an update carrying neither inserted nor deleted songs triggers a reload; per-song
        // changes leave the items as they are.
        if (insert == null && delete == null) {
            loadLocalLists();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the attach in onViewCreated, so a recreated view does not register the
        // fragment twice.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this);
        recyclerView = view.findViewById(R.id.rv_content);
        toScanView = view.findViewById(R.id.toScan_tv);
        toScanView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap only starts a scan; new lists reach this page through the observer
                // events and resumePage.
                KwToastUtil.show("开始正在扫描，请稍等...");
                LocalMusicScanUtils.getInstance().startScan();
            }
        });
        // Items are laid out horizontally, and 10 is passed to the spacing decoration.
        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);

        recyclerView.setLayoutManager(manager);
        adapter = new KuwoLocalAdapter(getContext());
        recyclerView.addItemDecoration(new SpaceItemDecoration(10));
        recyclerView.setAdapter(adapter);

        // 初始化本地列表
        loadLocalLists();
        adapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int position) {
                KuwoLocalAdapter.KuwoLocalItem item = ((KuwoLocalAdapter) adapter).getItem(position);
                // pageName is the tapped item's title after makeNoEmptyStr, and the source type
                // appends it under this page's root, so both navigation paths carry the same
                // label.
                pageName = SourceType.makeNoEmptyStr(item.getTitle());
                SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                        .appendChild(pageName);
                MusicList musicList = item.getMusicList();
                // Disk-type lists other than the one shown as 本地音乐 open a folder listing by path.
                // Everything else, including that one, opens a music list by the tapped position.
                if (musicList.getType() == ListType.LIST_LOCAL_DISK && !musicList.getShowName().equals("本地音乐")) {
                    // 如果是文件下分类，需要跳转到下一级文件夹列表/音乐列表
                    LocalHomeFragmentDirections.ActionMainFragmentToPathListFragment directions = LocalHomeFragmentDirections
                            .actionMainFragmentToPathListFragment(18, musicList.getListPath(),
                                    pageName, pageName, sourceType);
                    NavHostFragment.findNavController(LocalFragment.this).navigate(directions);
                } else {
                    LocalHomeFragmentDirections.ActionLocalHomeFragmentToMusicListFragment directions = LocalHomeFragmentDirections
                            .actionLocalHomeFragmentToMusicListFragment(18,
                                    position, pageName, pageName, sourceType);
                    NavHostFragment.findNavController(LocalFragment.this).navigate(directions);
                }
            }
        });
        // Run last so the adapter and the scan prompt exist when colours are applied.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    @Override
    public void resumePage() {
        super.resumePage();
        // Reloads on each resume so that lists changed while the page was hidden are shown.
        loadLocalLists();
    }
}
