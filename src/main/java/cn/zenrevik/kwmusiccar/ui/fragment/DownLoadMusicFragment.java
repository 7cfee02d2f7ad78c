/*
 * Shows one list of in-progress download tasks followed by finished downloaded songs. Tapping a
 * task pauses or resumes it, and tapping a finished song plays it. The list stays current through
 * download, list and playback observers, which are registered in onCreate and removed in
 * onDestroy. Each observer ends in refreshData, which either repaints one row or rebuilds the rows
 * with loadDownloadList and pushes them to the adapter through updateEmptyState. All of these use
 * the adapter, layouts and state views that initViews assigns from onViewCreated.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.PlayControlObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.adapter.DownLoadItemAdapter;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.bean.DownloadMusicBean;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

public class DownLoadMusicFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {

    /**
     * Created on the fragment's view in onViewCreated and released in onDestroyView, so it lives
     * exactly as long as the view.
     */
    private PlayController playController;
    protected StateUtils stateUtils = null;
    private RecyclerView recyclerView;
    private DownLoadItemAdapter adapter;
    private TextView playAllText;
    private TextView operationText;
    private TextView operationIcon;

    /**
     * Backing rows for the adapter: every current download task first, then every finished song.
     * loadDownloadList refills this same instance in place, and updateEmptyState hands it to the
     * adapter.
     */
    private List<DownloadMusicBean> musicBeans = new ArrayList<>();
    private View contentLayout;
    private View playLayout;
    private View batchLayout;
    private CommonRefreshLayout refreshLayout;
    private CommonScrollBar scrollBar;
    public DownLoadMusicFragment() {
        setContentLayoutRes(R.layout.only_recycleview);
    }

    /**
     * Links the scroll bar to the refresh layout, so it must run after both have been found in
     * initViews.
     */
    private void attachScrollBar() {
        refreshLayout.setScrollBar(scrollBar);
    }

    /**
     * A change to the finished-download list rebuilds every row. A change to the other named list
     * only repaints the rows, because the set of rows does not change.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
            Log.e("updateMusic", "listName:" + listName);
            if (listName.equals("download.finish")) {
                refreshData(null);
            } else if (listName.equals("我喜欢听")) {
                adapter.notifyDataSetChanged();
            }
        }

    };

    /**
     * Order matters: the click handler converts a finished row's position to a finished-list index
     * by subtracting the task count. With 3 tasks, rows 0–2 are tasks and row 3 is finished song
     * 0.
     */
    private void loadDownloadList() {
        musicBeans.clear();
        List<DownloadTask> tasks = ModMgr.getDownloadMgr().getAllTasks();
        for (int i = 0; i < tasks.size(); i++) {
            DownloadTask task = tasks.get(i);
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setDownloadTask(task);
            bean.setDownLoading(true);
            musicBeans.add(bean);
        }
        // Uses the same list name that listObserver reacts to.
        MusicList list = ModMgr.getListMgr().getList("download.finish");
        for (int i = 0; i < list.size(); i++) {
            Music music = list.get(i);
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setMusic(music);
            bean.setDownLoading(false);
            musicBeans.add(bean);
        }


    }

    private void initViews(View root) {
        stateUtils = new StateUtils(root, this);
        TextView titleTv = root.findViewById(R.id.text_title);
        titleTv.setText(getString(R.string.mine_download_manager));

        refreshLayout = root.findViewById(R.id.refreshLayout);
        scrollBar = root.findViewById(R.id.scrollBar);
        recyclerView = (RecyclerView) root.findViewById(R.id.recycle_view);
        // With no item animator, the frequent single-row notifications from progress updates
        // redraw in place without change animations.
        recyclerView.setItemAnimator(null);
        // A single-span grid, so the items lay out as a plain vertical list.
        GridLayoutManager manage = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
        GridSpacingItemSongListDecoration decoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));

        recyclerView.setLayoutManager(manage);
        recyclerView.addItemDecoration(decoration);
        adapter = new DownLoadItemAdapter();
        adapter.setListType(ListType.LIST_DOWNLOAD_FINISHED);
        recyclerView.setAdapter(adapter);

        // Download rows toggle their task and finished rows start playback; which one applies
        // depends on the bean's downloading flag.
        adapter.setOnItemClickListener((adapter, position) -> {
            DownLoadItemAdapter itemAdapter = (DownLoadItemAdapter) adapter;
            DownloadMusicBean bean = itemAdapter.getItem(position);
            if (bean.isDownLoading()) {
                //正在下载
                DownloadTask task = bean.getDownloadTask();
                DownloadState taskState = task.state;
                // Only paused or failed tasks are restarted, and only when the network is
                // connected; otherwise a toast is shown and nothing changes. Any other state
                // pauses the task.
                if (taskState == DownloadState.Paused || taskState == DownloadState.Failed) {
                    if (!NetworkStateUtil.isConnected()) {
                        KwToastUtil.show("没有网络无法操作");
                        return;
                    }
                    //开始下载
                    ModMgr.getDownloadMgr().startTask(task, true);
                } else {
                    //暂停
                    ModMgr.getDownloadMgr().pauseTask(task);
                }

            } else {
                //播放
                KwPlayController.getInstance().play(
                        ModMgr.getDownloadMgr().getFinishedList().toList(),
                        position - ModMgr.getDownloadMgr().getAllTasks().size()
                );
                // Repaints the rows so the playing state shows on the tapped row.
                itemAdapter.notifyDataSetChanged();
            }
        });
        attachScrollBar();
        playLayout = root.findViewById(R.id.ll_play);
        contentLayout = root.findViewById(R.id.ll_content);
        operationText = root.findViewById(R.id.text_operation);
        playAllText = root.findViewById(R.id.text_play_all);
        operationIcon = root.findViewById(R.id.iv_operation);
        batchLayout = root.findViewById(R.id.ll_batch);

        // Play-all starts the finished list at index 0. In-progress tasks are not included.
        playLayout.setOnClickListener(v->{
            KwPlayController.getInstance().play(ModMgr.getListMgr().getList("download.finish").toList(),0);
        });
        batchLayout.setOnClickListener(v->{
            openBatchOperation(v);
        });
        // Fills the list and applies colours once the views are bound; both calls depend on the
        // fields assigned above.
        refreshData(null);
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * Navigates to the batch-operation screen with type 12 and pos -1 through the action built by
     * DownloadManageFragmentDirections.
     */
    private void openBatchOperation(View v) {
        DownloadManageFragmentDirections.ActionLocalMusicListFragmentToBatchOperationFragment action =
                DownloadManageFragmentDirections.toBatchOperation(12,-1);
        NavHostFragment.findNavController(this).navigate(action);
    }


    /**
     * A null bean rebuilds everything. A non-null bean is looked up with indexOf, which relies on
     * the bean's equals. A match repaints only that row, and no match (for example a new task)
     * falls back to a full rebuild.
     */
    private void refreshData(DownloadMusicBean bean) {
        if (bean == null) {
            loadDownloadList();
            updateEmptyState();
        } else {
            int index = musicBeans.indexOf(bean);
            if (index > -1) {
                adapter.notifyItemChanged(index);
            }else{
                loadDownloadList();
                updateEmptyState();
            }

        }
    }

    /**
     * The adapter receives the data in both cases. When the list is empty, the play-all
     * and batch controls are hidden and the empty state is shown.
     */
    private void updateEmptyState() {
        if (musicBeans != null && musicBeans.size() > 0) {
            stateUtils.hideStateViews();
            batchLayout.setVisibility(View.VISIBLE);
            playLayout.setVisibility(View.VISIBLE);
            adapter.setData(musicBeans);
        } else {
            // 数据为空，显示空页面
            adapter.setData(musicBeans);
            batchLayout.setVisibility(View.GONE);
            playLayout.setVisibility(View.GONE);
            stateUtils.showEmpty();
        }
    }


    /**
     * Swaps background and text colours between the deep and normal skin. The view helpers and the
     * null checks let this run even when initViews has not yet assigned the state views or the
     * adapter.
     */
    @Override
    protected void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        if (darkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), playAllText, operationText, operationIcon);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), playAllText, operationText, operationIcon);
        }
        if (stateUtils != null) {
            stateUtils.refreshTextColors();
        }
        // 刷新 adapter
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onLazyLoad(Bundle bundle) {
        super.onLazyLoad(bundle);
    }

    /**
     * Taps on the state views trigger no action here.
     */
    @Override
    public void onScreenClicked() {

    }

    /**
     * Each callback wraps the task in a new bean and passes it to refreshData, which decides
     * between a single-row repaint and a full rebuild.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setDownloadTask(downloadTask);
            // A finished task is flagged as not downloading, so its bean is treated like a
            // finished-song row.
            if (downloadTask.state == DownloadState.Finished) {
                bean.setDownLoading(false);
            } else {
                bean.setDownLoading(true);
            }
            refreshData(bean);
        }

        @Override
        public void IDownloadObserver_OnListChanged(int changeType) {

        }

        // Fires on every progress tick. The bean is always marked as downloading so that a
        // matching row is repainted in place.
        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
            DownloadMusicBean bean = new DownloadMusicBean();
            bean.setDownloadTask(downloadTask);
            bean.setDownLoading(true);
            refreshData(bean);
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int result, String msg) {

        }
    };

    /**
     * Every playback event only repaints the rows, so the row shown as playing follows the current
     * song.
     */
    private IPlayControlObserver playControlObserver = new PlayControlObserver() {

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

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {
            adapter.notifyDataSetChanged();
        }
    };


    /**
     * The observers are attached here and detached in onDestroy with the same instances, so they
     * stay registered across view recreation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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


    /**
     * Releases the controller together with the view it was built on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;

        }
    }

    /**
     * The controller needs the view, and initViews binds every field that refreshData and
     * applyDarkMode use.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playController = new PlayController(view);
        initViews(view);
    }
}
