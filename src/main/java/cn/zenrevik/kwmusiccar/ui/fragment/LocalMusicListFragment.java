/*
 * Shows one song list, chosen by the type and position in the navigation arguments, and plays from
 * it. The fragment attaches three observers in onCreate and detaches them in onDestroy. The list
 * observer reloads the list when a change names the list being shown, while the play and download
 * observers only redraw the rows. initViews reads the arguments and sets up the grid, the click
 * handlers and a play controller, then loads the list and applies colors. Row clicks and play-all
 * hand the list to the shared player, and the batch button navigates onward with the same type and
 * position.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.LocalMusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;
import cn.zenrevik.unkeep.base.bean.MusicListMem;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicListFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {

    /**
     * The list being shown. It is null when no list matched the type and position, which puts the
     * view into its empty state.
     */
    private MusicList musicList;
    private LocalMusicItemAdapter adapter;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;

    private View reButton;
    private View playLayout;
    private View batchLayout;

    private TextView titleText;
    private TextView playAllText;
    private TextView operationText;
    private TextView operationIcon;

    private CommonScrollBar scrollBar;
    /**
     * Created in initViews and released in onDestroyView, so it lives only as long as the view.
     */
    private PlayController playController;

    /**
     * Built in initViews. refreshViewState uses it, so the list can be loaded only after it
     * exists.
     */
    protected StateUtils stateUtils = null;
    /**
     * List type and position from the navigation arguments. reloadList and the list observer
     * switch on listType, and position indexes into the user-created, path or artist lists.
     */
    private int listType;
    private int position;

    public LocalMusicListFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_music_list);
    }

    /**
     * Page name reported with scroll state changes. reloadList sets it to match the list type;
     * this default holds until then.
     */
    private String pageName2 = "LOCAL_MUSIC";

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached here and detached in onDestroy, so each observer stays registered for the
        // fragment's whole lifetime, across view recreation.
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
        // The controller is tied to the old root view; releasing and clearing it here lets
        // initViews create a fresh one for the next view.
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

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    @Override
    protected void applyDarkMode(boolean deepModeOn) {
        super.applyDarkMode(deepModeOn);
        if (deepModeOn) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationIcon);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), playAllText, operationText, operationIcon);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }


    private void initViews(@NonNull View rootView) {
        stateUtils = new StateUtils(rootView, this);

        titleText = rootView.findViewById(R.id.text_title);
        // Title, type and pos all come from the arguments Bundle. An empty or missing title keeps
        // the layout's own text and logs a warning.
        String title = LocalMusicListFragmentArgs.fromBundle(getArguments()).getTitle();
        if (!TextUtils.isEmpty(title)) {
            titleText.setText(title);
        } else {
            KwLog.logWarning("LocalMusicListFragment", "no title");
        }

        listType = LocalMusicListFragmentArgs.fromBundle(getArguments()).getType();
        position = LocalMusicListFragmentArgs.fromBundle(getArguments()).getPos();
        playController = new PlayController(rootView);
        // Hands this page's source type to the new controller.
        playController.setParentPagePath(getPageSourceType());

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);
        recyclerView = rootView.findViewById(R.id.recycle_view);

        // One-column vertical grid; the spacing decoration is also set up for one column.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        GridSpacingItemSongListDecoration itemSpaceItem = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemSpaceItem);
        adapter = new LocalMusicItemAdapter();
        recyclerView.setAdapter(adapter);
        // The lambda's position is the row index and becomes the start index into the list; it
        // shadows the field of the same name.
        adapter.setOnItemClickListener((adapter, position) -> onItemClick(adapter, position));
        bindScrollBar();

        reButton = rootView.findViewById(R.id.re_btn);

        playLayout = rootView.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(rootView1 -> onPlayAllClick(rootView1));
        ((ImageView) rootView.findViewById(R.id.img_play_all)).setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));

        rootView.findViewById(R.id.ll_content);

        operationText = rootView.findViewById(R.id.text_operation);
        playAllText = rootView.findViewById(R.id.text_play_all);
        operationIcon = rootView.findViewById(R.id.iv_operation);

        batchLayout = rootView.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(rootView1 -> onBatchClick(rootView1));
        // Must come after the adapter, state views and re button are set up, because
        // refreshViewState uses all of them.
        reloadList();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Reports every scroll state change together with the current page name.
                XpmManager.g.g(2, pageName2, newState);
            }
        });

        // Applies the skin's current mode once all the views exist.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }
    private void onItemClick(BaseKuwoAdapter adapter, int position) {
        // Plays the whole shown list, starting at the clicked row.
        KwPlayController.getInstance().play(musicList.toList(), position);
    }

    private void onPlayAllClick(View view) {
        // Play all is the same call, starting at index 0.
        KwPlayController.getInstance().play(musicList.toList(), 0);
    }

    private void onBatchClick(View view) {
        LocalMusicListFragmentDirections.ActionLocalMusicListFragmentToBatchOperationFragment action
                = LocalMusicListFragmentDirections.actionToBatchOperationFragment(listType, position);
        NavHostFragment.findNavController(this).navigate(action);
    }


    // Loads the list that matches the list type passed in the arguments
    private void reloadList() {
        // Case 1 uses the first recently played list, 13 a user-created list at position, 15 all
        // local songs, 18 a path list at position, and 19 an artist list at position. For the
        // indexed cases an out-of-range position gives null and the empty state: position 3 with a
        // size of 3 fails the size > position test. A type with no case leaves musicList as it was
        // and still refreshes the view.
        switch (listType) {
            case 1:
                ArrayList<MusicList> arr = new ArrayList(
                        ModMgr.getListMgr().getList(ListType.LIST_RECENTLY_PLAY));
                // An empty result leaves musicList unchanged.
                if (arr.size() > 0) {
                    musicList = arr.get(0);
                    MusicListUtils.attachRecentSource(musicList, getPageSourceType());
                }
                pageName2 = "MINE_RECENT_MUSIC";
                break;

            case 13:
                List<MusicList> userCreate = (List) ModMgr.getListMgr().getList(ListType.LIST_USER_CREATE);
                if (userCreate != null && userCreate.size() > position) {
                    musicList = userCreate.get(position);
                    MusicListUtils.attachSource(musicList, getPageSourceType(), true);
                } else {
                    musicList = null;
                }
                pageName2 = "MINE_USER_SONGLIST_MUSIC";
                break;

            case 15:
                // Looked up by a list name rather than by ListType, unlike the other cases.
                musicList = ModMgr.getListMgr().getList("local.all");
                MusicListUtils.attachLocalSource(musicList, getPageSourceType());
                pageName2 = "LOCAL_MUSIC";
                break;
            case 18:
                List<MusicListMem> mListData_Recent = LocalMusicScanUtils.getInstance().getPathLists();
                if (mListData_Recent != null && mListData_Recent.size() > position) {
                    musicList = mListData_Recent.get(position);
                    MusicListUtils.attachSource(musicList, getPageSourceType(), true);
                } else {
                    musicList = null;
                }
                pageName2 = "MINE_RECENT_MUSIC";
                break;
            case 19:
                List<MusicListMem> mListData_destroy = LocalMusicScanUtils.getInstance().getArtistLists();
                if (mListData_destroy != null && mListData_destroy.size() > position) {
                    musicList = mListData_destroy.get(position);
                    // The artist list's own name replaces the title taken from the arguments.
                    titleText.setText(musicList.getShowName());
                    MusicListUtils.attachSource(musicList, getPageSourceType(), true);
                } else {
                    musicList = null;
                }
                pageName2 = "LOCAL_MUSIC_ARTIST";
                break;
        }
        // Runs after every reload, including reloads triggered by the list observer.
        refreshViewState();
    }

    private void refreshViewState() {
        // A null list and an empty list both lead to the empty state, with the re button hidden
        // until the list has songs again.
        if (musicList != null && musicList.size() > 0) {
            stateUtils.hideStateViews();
            reButton.setVisibility(View.VISIBLE);
            adapter.setMusicList(musicList);
        } else {
            reButton.setVisibility(View.GONE);
            stateUtils.showEmpty();
        }
    }

    /**
     * Reloads only when the changed list's name matches the list this fragment shows. Types 1, 15,
     * 18 and 19 match a fixed name; type 13 matches the current list's name, so it needs musicList
     * to be non-null. The timeout and faild lists are not used.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> timeout,
                                              List<Music> faild) {
            Log.e("IListObserversbl", "IListObserver_updateMusic");
            switch (listType) {
                case 1:
                    if (ListType.LIST_RECENTLY_PLAY.getTypeName().equals(listName)){
                        reloadList();
                    }
                    break;

                case 13:
                    // A user list that came back null is not reloaded through this path, since it
                    // has no name to match.
                    if (musicList != null && musicList.getName().equals(listName)) {
                        reloadList();
                    }
                    break;
                case 15:
                    if (ListType.LIST_LOCAL_ALL.getTypeName().equals(listName)) {
                        reloadList();
                    }
                    break;

                case 18:
                    if (ListType.LIST_LOCAL_PATH.getTypeName().equals(listName)) {
                        reloadList();
                    }
                    break;
                case 19:
                    if ("local.artist".equals(listName)) {
                        reloadList();
                    }
                    break;
            }
        }
    };

    private IDownloadMgrObserver downloadObserver = new
            IDownloadMgrObserver() {

                @Override
                public void IDownloadObserver_OnProgressChanged(DownloadTask task) {

                }

                @Override
                public void IDownloadObserver_OnTaskAddResult(Music music, int result, String errormsg) {
                }

                // Only a finished download rebinds the rows; other state changes are just logged.
                @Override
                public void IDownloadObserver_OnStateChanged(DownloadTask task) {
                    Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
                    if (task.state == DownloadState.Finished) {
                        adapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void IDownloadObserver_OnListChanged(int index) {

                }
            };

    private IPlayControlObserver playControlObserver = new
            PlayControlObserver() {
                // Play, real play, pause, continue and a failed play all rebind every row, so each
                // row reflects the new play state.
                @Override
                public void IPlayControlObserver_RealPlay(Music music) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void IPlayControlObserver_Play(Music music) {
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void IPlayControlObserver_Pause() {
                    adapter.notifyDataSetChanged();

                }

                @Override
                public void IPlayControlObserver_Continue() {
                    adapter.notifyDataSetChanged();
                }
            };
}
