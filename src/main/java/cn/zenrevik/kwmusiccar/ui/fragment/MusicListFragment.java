/*
 * Shows one of three stored song lists, chosen by an integer list type: 15 reads "local.all", 12
 * reads "download.finish", and 16 reads the named list used by the favorites tab. Views are built
 * lazily: onLazyLoad calls initViews, which sets the adapter mode and batch bar by type and then
 * calls loadMusicList. loadMusicList refills the shared musicList, and updateEmptyState passes
 * that list to the adapter and switches between the play/batch bars and the empty view. Observers
 * attached in onCreate and detached in onDestroy rebind rows on playback events and finished
 * downloads, and reload when the source list changes. Item clicks and play-all hand musicList to
 * KwPlayController with a start index.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.MusicItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import com.qqmusic.xpm.XpmManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Song list page (local / downloaded / my favorites).
 */
public class MusicListFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {
    /**
     * -1 means no type; any other value outside 15, 12 and 16 also loads nothing, and the batch
     * bar stays hidden. The value must be final before initViews runs, because it picks both the
     * list and the bar visibility.
     */
    private int listType = -1;
    private RecyclerView recyclerView;
    private MusicItemAdapter adapter;
    /**
     * The one list instance used by the adapter (through setData) and by playback. A reload clears
     * it in place and refills it rather than replacing it, so row positions always index into this
     * same list.
     */
    private List<Music> musicList = new ArrayList<>();
    private View playLayout;
    private View batchLayout;
    private TextView playStateText, operationText;
    private TextView operationIcon;
    /**
     * Stays null until initViews, which is why applyDarkMode checks it before use.
     */
    protected StateUtils stateUtils = null;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;

    /**
     * The framework recreates fragments through the no-argument constructor, so the type comes
     * back only through the "listType" argument read in onCreate.
     */
    public MusicListFragment() {
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    /**
     * listType is also kept in the arguments; with the no-argument constructor, onCreate reads it
     * back from them, and without them it stays -1.
     */
    public MusicListFragment(int listType) {
        this.listType = listType;
        Bundle args = new Bundle();
        args.putInt("listType", listType);
        setArguments(args);
        setContentLayoutRes(R.layout.fragment_search_music_result);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // Views, the adapter and stateUtils exist only after this lazy load. Observer callbacks
        // that arrive earlier find adapter null and skip their refresh.
        initViews(getRootView());
    }

    private void bindScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    private void initViews(View rootView) {
        playStateText = rootView.findViewById(R.id.text_play_state);
        operationText = rootView.findViewById(R.id.text_operation);
        operationIcon = rootView.findViewById(R.id.iv_operation);
        stateUtils = new StateUtils(rootView, this);

        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        scrollBar = rootView.findViewById(R.id.scrollBar);

        recyclerView = rootView.findViewById(R.id.recycle_view);
        // A one-column vertical grid that is not reversed acts as a plain list. The decoration
        // gets a span count of 1 and spacing from the x1 dimension.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1,
                GridLayoutManager.VERTICAL, false);
        GridSpacingItemSongListDecoration spacingItemDecoration = new GridSpacingItemSongListDecoration(
                1,
                (int) getResources().getDimension(R.dimen.x1));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addItemDecoration(spacingItemDecoration);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "MUSICLIST", newState);
            }
        });

        adapter = new MusicItemAdapter();
        recyclerView.setAdapter(adapter);
        // The clicked position indexes musicList directly, which holds because the adapter was
        // given that same list.
        adapter.setOnItemClickListener(this::playMusicAt);
        // Called only after both refreshLayout and scrollBar have been looked up, since it links
        // one to the other.
        bindScrollBar();


        playLayout = rootView.findViewById(R.id.ll_play);
        playLayout.setOnClickListener(this::onPlayAllClick);
        batchLayout = rootView.findViewById(R.id.ll_batch);
        batchLayout.setOnClickListener(this::onBatchClick);

        // Local mode is turned on only for local (15) and downloaded (12) lists. It is set before
        // the first loadMusicList so the first rows bind in the right mode.
        if (listType == 15
                || listType == 12) {
            // Local songs / downloads: batch operations shown
            adapter.setLocalMode(true);
            batchLayout.setVisibility(View.VISIBLE);
        } else if (listType == 16) {
            // My favorite songs: batch operations shown
            adapter.setLocalMode(false);
            batchLayout.setVisibility(View.VISIBLE);
        } else {
            // Other lists: batch operations hidden
            adapter.setLocalMode(false);
            batchLayout.setVisibility(View.GONE);
        }

        loadMusicList(true);

        ((ImageView) rootView.findViewById(R.id.img_play_all)).setImageDrawable(
                SkinMgr.getInstance().getDrawable(R.drawable.playall));

        // Runs last so that the text views and stateUtils it recolors already exist.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    private void playMusicAt(BaseKuwoAdapter adapter, int position) {
        // Passes the whole list and the tapped index, e.g. tapping the third row calls
        // play(musicList, 2).
        KwPlayController.getInstance().play(musicList, position);
    }

    private void onPlayAllClick(View v) {
        // Always starts at index 0. updateEmptyState hides the play bar when the list is empty, so
        // this is reached only with songs present.
        KwPlayController.getInstance().play(musicList, 0);
    }

    private void onBatchClick(View v) {
        DownloadManageFragmentDirections.ActionLocalMusicListFragmentToBatchOperationFragment operationFragment =
                DownloadManageFragmentDirections.toBatchOperation(listType, -1);
        NavHostFragment.findNavController(this).navigate(operationFragment);
    }

    /**
     * With reload true the list is cleared before filling; with false the new songs would be
     * appended. Every call here passes true.
     */
    private void loadMusicList(boolean reload) {
        if (reload){
            musicList.clear();
        }
        if (listType == 15) {
            // Local songs get the page source type with the local flag true. The empty-state
            // update is queued through MessageManager.asyncRun rather than called directly, so the
            // adapter receives the list after this method returns.
            List<Music> list = ModMgr.getListMgr().getList("local.all")
                    .toList();

            MusicListUtils.setLocalSourceType(list, getPageSourceType(), true);
            musicList.addAll(list);
            MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
                @Override
                public void call() {
                    updateEmptyState();
                }
            });
        } else if (listType == 16) {
            List<Music> list = ModMgr.getListMgr().getList("\u6211\u559c\u6b22\u542c")
                    .toList();

            // Only the favorites type reports its count. MyCollectionFragment sets this listener
            // to write the count into the tab title, e.g. 8 songs gives the base title followed by
            // " 8".
            if (musicListListener!=null){
                musicListListener.onUpdate(list.size());
            }
            // Favorites use setSourceType, unlike the two local types, which use
            // setLocalSourceType with the flag true.
            MusicListUtils.setSourceType(list, getPageSourceType());
            musicList.addAll(list);
            updateEmptyState();
        } else if (listType == 12) {
            // Finished downloads are read as plain Music entries from "download.finish" and marked
            // as local.
            List<Music> tasks = ModMgr.getListMgr().getList("download.finish")
                    .toList();

            MusicListUtils.setLocalSourceType(tasks, getPageSourceType(), true);
            musicList.addAll(tasks);
            updateEmptyState();
        }
    }

    private void updateEmptyState() {
        // A non-empty list re-shows the batch bar only for 15, 12 and 16; an empty list hides both
        // bars for every type.
        if (musicList != null && musicList.size() > 0) {
            stateUtils.hideStateViews();
            playLayout.setVisibility(View.VISIBLE);
            if (listType == 15
                    || listType == 12
                    || listType == 16) {
                batchLayout.setVisibility(View.VISIBLE);
            }
            // Both branches hand the adapter the same list instance. In the empty branch this
            // clears the old rows before the empty view is shown.
            adapter.setData(musicList);
        } else {
            adapter.setData(musicList);
            playLayout.setVisibility(View.GONE);
            batchLayout.setVisibility(View.GONE);
            stateUtils.showEmpty();
        }
    }

    @Override
    protected void applyDarkMode(boolean applyDarkMode) {
        super.applyDarkMode(applyDarkMode);
        if (applyDarkMode) {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1),
                    playStateText, operationText, operationIcon);
        } else {
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1),
                    playStateText, operationText, operationIcon);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        if (adapter != null) {
            // Rebinding every row lets each item pick up the new skin colors.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onScreenClicked() {

    }

    /**
     * Only continue, pause, play, play-failed and real-play rebind the rows, which keeps the row
     * that shows playback state current. All other callbacks do nothing. The adapter null check
     * covers events that arrive before the lazy load.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_Continue() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Pause() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volumn) {

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean isAll) {

        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Progress(int curms, int maxms) {

        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode error) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {
        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IPlayControlObserver_Seek(int nms) {
        }

        @Override
        public void IPlayControlObserver_SetMute(boolean isMute) {

        }

        @Override
        public void IPlayControlObserver_ChangeCurList() {

        }

        @Override
        public void IPlayControlObserver_ChangePlayMode(int mode) {

        }

        @Override
        public void IPlayControlObserver_WaitForBuffering() {

        }

        @Override
        public void IPlayControlObserver_WaitForBufferingFinish() {

        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isError) {

        }
    };

    /**
     * Progress changes are only logged. A state change rebinds the rows only when the task reaches
     * Finished.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state + " " + task.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask task) {
            Log.e("IDownloadMgrObserver", task.music.name + " " + task.state);
            if (task.state == DownloadState.Finished) {
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int state, String msg) {

        }

        @Override
        public void IDownloadObserver_OnListChanged(int total) {

        }
    };

    /**
     * A change to the list this fragment loads reloads it from the start. For types 15 and 12, a
     * change to the list that type 16 loads only rebinds rows without reloading. Type 16 ignores
     * every other list, and any other type ignores all list changes.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listname, List<Music> updatedMusic, List<Music> deletedMusic) {
            Log.e("updateMusic","listName:"+listname);
            switch (listType){
                case 16:{
                    if (listname.equals("\u6211\u559c\u6b22\u542c")){
                        loadMusicList(true);
                    }
                    break;
                }
                case 15:{
                    if (listname.equals("local.all")){
                        loadMusicList(true);
                    }else if (listname.equals("\u6211\u559c\u6b22\u542c")){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
                case 12:{
                    if (listname.equals("download.finish")){
                        loadMusicList(true);
                    }else if (listname.equals("\u6211\u559c\u6b22\u542c")){
                        adapter.notifyDataSetChanged();
                    }
                    break;
                }
            }

        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listType = getArguments().getInt("listType", listType);
        }
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST,listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, downloadObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST,listObserver);
    }
}
