/*
 * Shows one local-disk folder as a four-column grid holding the folder itself and the folders
 * beneath it, and lets the user open a song list or drill into a subfolder. initViews reads the
 * title, type and path arguments and looks the folder up through LocalMusicScanUtils. It then
 * builds the grid and wires the top bar, and refreshList fills the grid. Observers for playback,
 * downloads and list changes are attached in onCreate and detached in onDestroy; they redraw the
 * adapter or rebuild the list. Tapping a subfolder opens another instance of this screen for that
 * folder, so the screens stack one per level.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PathListFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {
    private KuwoLocalAdapter adapter;
    protected StateUtils stateUtils;
    /**
     * Taken from this screen's arguments and passed unchanged to every destination that
     * navigateToItem opens.
     */
    private int type;
    // 播放控制器
    private PlayController playController;
    /**
     * The folder this screen shows, looked up by path in initViews; while it is null, refreshList
     * returns without touching the grid.
     */
    private MusicList musicList;

    private TextView playAllText;
    private TextView operationIcon;
    private TextView operationText;
    private View reButton;

    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;


    public PathListFragment() {
        // Both layouts are set in the constructor, so they are in place before any lifecycle
        // callback runs.
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_music_list);
        adapter = null;
        stateUtils = null;
    }

    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> newList, List<Music> deletedList) {
            Log.e("IListObserversbl","IListObserver_updateMusic");
            refreshList();
        }
    };

    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int action, String msg) {

        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver",task.music.name+" " +task.state);
            // Only a finished download redraws the grid; added tasks, progress updates and list
            // changes are ignored.
            if (task.state == DownloadState.Finished){
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

        }

        @Override
        public void IDownloadObserver_OnListChanged(int listId) {

        }
    };

    /**
     * Each of these playback events redraws every grid item; the adapter must already exist when
     * they arrive.
     */
    private IPlayControlObserver playControlObserver = new PlayControlObserver() {
        @Override
        public void IPlayControlObserver_Continue() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Pause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            adapter.notifyDataSetChanged();
        }
    };

    private void initViews(View view) {
        stateUtils = new StateUtils(view, this);
        final TextView title = view.findViewById(R.id.text_title);
        // The argument bundle is parsed again for title, type and path. An empty title leaves the
        // layout's text in place and only logs.
        String txt = PathListFragmentArgs.fromBundle(getArguments()).getTitle();
        if (!TextUtils.isEmpty(txt)) {
            title.setText(txt);
        } else {
            KwLog.logInfo("LocalMusicListFragment", "no title");
        }
        type = PathListFragmentArgs.fromBundle(getArguments()).getType();
        String s = PathListFragmentArgs.fromBundle(getArguments()).getPath();
        // The path argument selects the folder among local-disk lists; the result may be null,
        // which refreshList tolerates.
        musicList = LocalMusicScanUtils.getInstance().findMusicList(s, ListType.LIST_LOCAL_DISK);

        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());

        refreshLayout = view.findViewById(R.id.refreshLayout);
        scrollBar = view.findViewById(R.id.scrollBar);


        recyclerView = view.findViewById(R.id.recycle_view);
        // The grid and the spacing decoration both use 4 columns; change them together or the
        // spacing will not match the columns.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 4, GridLayoutManager.VERTICAL, false);
        GridSpacingItemSongListDecoration gridSpacingItemDecoration = new GridSpacingItemSongListDecoration(4, (int) getResources().getDimension(R.dimen.x35), true);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(gridSpacingItemDecoration);

        adapter = new KuwoLocalAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Taps go to navigateToItem with the adapter and position, which decides between a song
        // list and a nested folder screen.
        adapter.setOnItemClickListener((baseAdapter, pos) -> navigateToItem(baseAdapter, pos));
        bindScrollBar();

        reButton = view.findViewById(R.id.re_btn);
        reButton.setVisibility(View.GONE);

        view.findViewById(R.id.ll_content);


        operationText = view.findViewById(R.id.text_operation);
        playAllText = view.findViewById(R.id.text_play_all);
        operationIcon = view.findViewById(R.id.iv_operation);

        // 顶部导航栏
        view.findViewById(R.id.tv_icon_back).setOnClickListener((v) -> {
            Navigation.findNavController(v).navigateUp();
        });
        view.findViewById(R.id.iv_search).setOnClickListener((v) -> {
            SearchFragment.navigateToSearch(v);
        });
        view.findViewById(R.id.iv_top_relax).setOnClickListener((v) -> {
            openRelax(view, v);
        });
        view.findViewById(R.id.iv_top_home).setOnClickListener((v) -> {
            MainActivity.getInstance().goHome();
        });
        // refreshList runs last because it uses adapter, reButton and stateUtils, all assigned
        // above; applyDarkMode likewise needs adapter.
        refreshList();
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }


    private void navigateToItem(BaseKuwoAdapter adapter, int position) {
        KuwoLocalAdapter kuwoLocalAdapter = (KuwoLocalAdapter) adapter;
        KuwoLocalAdapter.KuwoLocalItem item = kuwoLocalAdapter.getItem(position);

        // Writes the inherited pageName before building the child source path, so the tapped title
        // becomes both the next screen's title and the last step of its source path.
        pageName = SourceType.makeNoEmptyStr(item.getTitle());
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName);

        MusicList musicList = item.getMusicList();
        // A list that is not a local-disk list, or whose show name equals "本地音乐", opens the
        // song-list screen. Any other local-disk folder opens a nested PathListFragment for its
        // own path.
        if (musicList.getType() != ListType.LIST_LOCAL_DISK || musicList.getShowName().equals("本地音乐")) {

            // The position passed is the list's index in getPathLists(); List.indexOf gives -1
            // when the list is not in that collection.
            PathListFragmentDirections.ActionPathListFragmentToMusicListFragment directions = PathListFragmentDirections.toMusicListFragment(type, LocalMusicScanUtils.getInstance().getPathLists().indexOf(musicList), pageName, pageName, sourceType);
            NavHostFragment.findNavController(this).navigate(directions);
        } else {
            // The nested screen receives this folder's path, and its initViews resolves that path
            // again through findMusicList.
            PathListFragmentDirections.ActionPathListFragmentToPathListFragment directions = PathListFragmentDirections.toPathListFragment(type, musicList.getListPath(), pageName, pageName, sourceType);
            NavHostFragment.findNavController(this).navigate(directions);
        }
    }

    private void openRelax(View navView, View v) {
        RelaxFragment.navigateToRelax(navView, SourceType.makeSourceTypeWithRoot(getPageSourceType()));
    }

    private void refreshList() {
        // Keeps every list whose path starts with this folder's path and whose remainder is empty
        // or begins with the separator. With parent /music, /music itself gives "" and /music/rock
        // gives "/rock", so both are kept; /musicx gives "x" and is skipped. /music/rock/jazz
        // gives "/rock/jazz" and is also kept, because only the remainder's first character is
        // tested.
        List<MusicList> showList = new ArrayList<>();
        if (musicList == null) {
            return;
        }
        String parentPath = musicList.getListPath();
        List<MusicList> list = LocalMusicScanUtils.getInstance().getAllMusicLists();
        for (MusicList tmp : list) {
            String path = tmp.getListPath();
            // Lists with an empty path, or an empty parent path, never match, so such a folder
            // shows the empty state.
            if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(parentPath) && path.startsWith(parentPath)) {
                String subPath = path.substring(parentPath.length());
                // only the folder itself or its direct sub-folders, not siblings sharing the prefix
                if (!TextUtils.isEmpty(subPath) && !subPath.startsWith(File.separator)) {
                    continue;
                }
                showList.add(tmp);
            }
        }
        List<KuwoLocalAdapter.KuwoLocalItem> MainUIItemList = new ArrayList<>();

        if (showList.size() > 0) {
            for (MusicList musicList : showList) {
                KuwoLocalAdapter.KuwoLocalItem item = new KuwoLocalAdapter.KuwoLocalItem();
                // Every folder item gets item type 18, whatever kind of list it holds.
                item.setType(18);
                item.setMusicList(musicList);
                item.setTitle(musicList.getShowName());
                MainUIItemList.add(item);
            }
        }

        // Non-empty results replace the adapter data; an empty result hides re_btn and shows the
        // empty state instead.
        if (MainUIItemList.size() > 0) {
            adapter.setData(MainUIItemList);
        } else {
            reButton.setVisibility(View.GONE);
            stateUtils.showEmpty();
        }
    }

    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        // Picks the background and text colours from SkinMgr for deep or normal mode and applies
        // them to the root view and the three top-bar text views.
        if (isDeepMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationIcon);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), playAllText, operationText, operationIcon);
        }
        // stateUtils is checked for null, but adapter is used without a check, so this method
        // relies on initViews having run.
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        adapter.setDeepMode(isDeepMode);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The three observers stay attached from onCreate to onDestroy, across any view
        // recreation, and each detach mirrors its attach.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The play controller belongs to the view; it is released here and built again by
        // initViews when a new view is created.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    @Override
    public void onScreenClicked() {

    }
}
