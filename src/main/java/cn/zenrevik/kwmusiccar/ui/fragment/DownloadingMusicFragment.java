/*
 * Lists the download manager's tasks in a single-column RecyclerView and keeps the rows in step
 * with download and playback events. loadDownloadTasks rebuilds downloadMusicBeans from
 * getAllTasks. refreshList chooses between redrawing one row and a full rebuild followed by
 * updateEmptyState. The three observers are attached in onCreate and detached in onDestroy, so
 * they stay registered across view recreation. The view side (PlayController, adapter, StateUtils)
 * is built in onViewCreated through initViews. Tapping a row either pauses or resumes its task, or
 * plays a finished song by offsetting the position past the running tasks.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.util.NetworkStateUtil;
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

public class DownloadingMusicFragment extends LazyLoadFragment implements StateUtils.OnScreenClickListener {
   private CommonRefreshLayout refreshLayout;
   private RecyclerView recyclerView;
   private DownLoadItemAdapter adapter;
   /**
    * Created in initViews with the root view and this fragment as its click listener; until then
    * it stays null, which is why applyDarkMode checks it.
    */
   protected StateUtils stateUtils = null;
   /**
    * Bound to the current view: made in onViewCreated, then released and nulled in onDestroyView,
    * so it never carries over into the next view.
    */
   private PlayController playController;
   /**
    * One list instance for the fragment's whole life: loadDownloadTasks clears and refills it,
    * updateEmptyState passes this same instance to the adapter, and refreshList uses its indices
    * as adapter positions for notifyItemChanged.
    */
   private List<DownloadMusicBean> downloadMusicBeans = new ArrayList<>();
   private CommonScrollBar scrollBar;

   public DownloadingMusicFragment() {
      this.setContentLayoutRes(R.layout.only_recycleview);
   }

   private void attachScrollBar() {
      this.refreshLayout.setScrollBar(this.scrollBar);
   }

   /**
    * Wraps every task, whatever its state, as a bean flagged as downloading, in getAllTasks order;
    * with no tasks the list ends up empty, which updateEmptyState turns into the empty view.
    */
   private void loadDownloadTasks() {
      this.downloadMusicBeans.clear();
      List<DownloadTask> allTasks = ModMgr.getDownloadMgr().getAllTasks();

      for(int i = 0; i < allTasks.size(); ++i) {
         DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
         downloadMusicBean.setDownloadTask(allTasks.get(i));
         downloadMusicBean.setDownLoading(true);
         this.downloadMusicBeans.add(downloadMusicBean);
      }

   }

   private void initViews(View rootView) {
      this.stateUtils = new StateUtils(rootView, this);
      this.refreshLayout = (CommonRefreshLayout)rootView.findViewById(R.id.refreshLayout);
      this.scrollBar = (CommonScrollBar)rootView.findViewById(R.id.scrollBar);
      this.recyclerView = (RecyclerView)rootView.findViewById(R.id.recycle);
      // With no item animator, the frequent notifyItemChanged calls from progress events redraw
      // rows in place without a change animation.
      this.recyclerView.setItemAnimator((RecyclerView.ItemAnimator) null);
      // Span count 1 with orientation 1 (vertical) and no reverse layout gives a plain one-column
      // vertical list.
      GridLayoutManager gridLayoutManager = new GridLayoutManager(this.getContext(), 1, 1, false);
      // The decoration is given the same single span and uses the x1 dimension as its spacing.
      GridSpacingItemSongListDecoration itemDecoration = new GridSpacingItemSongListDecoration(1, (int)this.getResources().getDimension(R.dimen.x1));
      this.recyclerView.setLayoutManager(gridLayoutManager);
      this.recyclerView.addItemDecoration(itemDecoration);
      this.adapter = new DownLoadItemAdapter();
      this.adapter.setListType(ListType.LIST_DOWNLOAD_UNFINISHED);
      this.recyclerView.setAdapter(this.adapter);
      // Rows flagged as downloading control their task; other rows are treated as finished songs
      // and played.
      this.adapter.setOnItemClickListener((adapter, position) -> {
         DownloadMusicBean downloadMusicBean = ((DownLoadItemAdapter)adapter).getItem(position);
         if (downloadMusicBean.isDownLoading()) {
            DownloadTask downloadTask = downloadMusicBean.getDownloadTask();
            DownloadState downloadState = downloadTask.state;
            // Any state other than Paused or Failed counts as active and is paused. A Paused or
            // Failed task is restarted only when the network is connected; otherwise a toast is
            // shown and the task is left as it is.
            if (downloadState != DownloadState.Paused && downloadState != DownloadState.Failed) {
               ModMgr.getDownloadMgr().pauseTask(downloadTask);
            } else if (!NetworkStateUtil.isConnected()) {
               KwToastUtil.show("没有网络无法操作");
            } else {
               ModMgr.getDownloadMgr().startTask(downloadTask, true);
            }
         } else {
            List<Music> musics = ModMgr.getDownloadMgr().getFinishedList().toList();
            // finished songs are listed after all running tasks
            int playPosition = position - ModMgr.getDownloadMgr().getAllTasks().size();
            // Example: with 3 running tasks, tapping adapter position 5 plays index 2 of the
            // finished list.
            KwPlayController.getInstance().play(musics, playPosition);
            // Rebinds every row once playback has been requested.
            adapter.notifyDataSetChanged();
         }

      });
      // Hands the scrollbar to the refresh layout once both views have been looked up.
      this.attachScrollBar();
      // A null bean forces the full reload path, so the first list and its empty state are built
      // here.
      this.refreshList((DownloadMusicBean)null);
      boolean deepMode = SkinMgr.getInstance().isDeepMode();
      // Applied last, after stateUtils and adapter are set, so both null checks in applyDarkMode
      // pass.
      this.applyDarkMode(deepMode);
   }

   /**
    * A null bean means a full reload. Otherwise the bean is looked up with indexOf, which relies
    * on DownloadMusicBean equality because observer callbacks pass freshly built wrappers. A match
    * redraws just that row; no match, as for a task not yet listed, rebuilds the whole list.
    */
   private void refreshList(DownloadMusicBean bean) {
      if (bean == null) {
         this.loadDownloadTasks();
         this.updateEmptyState();
      } else {
         int index = this.downloadMusicBeans.indexOf(bean);
         if (index > -1) {
            this.adapter.notifyItemChanged(index);
         } else {
            this.loadDownloadTasks();
            this.updateEmptyState();
         }
      }

   }

   /**
    * The adapter receives the list in both cases. When it is empty, the empty view is shown.
    */
   private void updateEmptyState() {
      if (this.downloadMusicBeans != null && this.downloadMusicBeans.size() > 0) {
         this.stateUtils.hideStateViews();
         this.adapter.setData(this.downloadMusicBeans);
      } else {
         this.adapter.setData(this.downloadMusicBeans);
         this.stateUtils.showEmpty();
      }

   }

   /**
    * The null checks let it run before initViews has built stateUtils and the adapter. It
    * refreshes the state-view text colours and rebinds every row so the items pick up the theme.
    */
   protected void applyDarkMode(boolean isDarkMode) {
      super.applyDarkMode(isDarkMode);
      if (this.stateUtils != null) {
         this.stateUtils.refreshTextColors();
      }

      if (this.adapter != null) {
         this.adapter.notifyDataSetChanged();
      }

   }

   /**
    * Only defers to the base class; the list itself is built from onViewCreated.
    */
   protected void onLazyLoad(Bundle savedInstanceState) {
      super.onLazyLoad(savedInstanceState);
   }

   public void onCreate(@Nullable Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      // Observers are registered here rather than with the view, so they stay attached across view
      // recreation until onDestroy.
      MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
      MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, this.downloadMgrObserver);
      MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, this.listObserver);
   }

   public void onDestroy() {
      super.onDestroy();
      // Each detach mirrors an attach in onCreate with the same ID and observer instance; leaving
      // one out would keep this fragment registered after it is destroyed.
      MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
      MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this.downloadMgrObserver);
      MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, this.listObserver);
   }

   public void onDestroyView() {
      super.onDestroyView();
      if (this.playController != null) {
         this.playController.release();
         this.playController = null;
      }

   }

   public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // The PlayController is created from the new view before initViews builds the list.
      this.playController = new PlayController(view);
      this.initViews(view);
   }

   private IDownloadMgrObserver downloadMgrObserver = new IDownloadMgrObserver() {
      // Progress events always wrap the task as downloading; if refreshList finds an equal bean,
      // only that row is redrawn.
      public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
         DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
         downloadMusicBean.setDownloadTask(downloadTask);
         downloadMusicBean.setDownLoading(true);
         DownloadingMusicFragment.this.refreshList(downloadMusicBean);
      }

      public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
         DownloadMusicBean downloadMusicBean = new DownloadMusicBean();
         downloadMusicBean.setDownloadTask(downloadTask);
         // A Finished task is flagged as not downloading and every other state as downloading. The
         // bean is only used for the lookup in refreshList, which reloads the whole list when it
         // finds no match.
         if (downloadTask.state == DownloadState.Finished) {
            downloadMusicBean.setDownLoading(false);
         } else {
            downloadMusicBean.setDownLoading(true);
         }

         DownloadingMusicFragment.this.refreshList(downloadMusicBean);
      }

      // Task-add results and list-change events are ignored here.
      public void IDownloadObserver_OnTaskAddResult(Music music, int errorCode, String msg) {
      }

      public void IDownloadObserver_OnListChanged(int errorCode) {
      }
   };
   private ListObserver listObserver = new ListObserver() {
      // Only two list names matter. An update to download.finish rebuilds the whole list, and an
      // update to 我喜欢听 rebinds all rows without reloading. Other names are only logged.
      public void IListObserver_updateMusic(String listName, List<Music> updateMusic, List<Music> deleteMusic) {
         Log.e("updateMusic", "listName:" + listName);
         if (listName.equals("download.finish")) {
            DownloadingMusicFragment.this.refreshList((DownloadMusicBean)null);
         } else if (listName.equals("我喜欢听")) {
            DownloadingMusicFragment.this.adapter.notifyDataSetChanged();
         }

      }
   };
   /**
    * Each overridden playback event simply rebinds all rows through notifyDataSetChanged.
    */
   private IPlayControlObserver playControlObserver = new PlayControlObserver() {
      public void IPlayControlObserver_Continue() {
         DownloadingMusicFragment.this.adapter.notifyDataSetChanged();
      }

      public void IPlayControlObserver_Pause() {
         DownloadingMusicFragment.this.adapter.notifyDataSetChanged();
      }

      public void IPlayControlObserver_Play(Music music) {
         DownloadingMusicFragment.this.adapter.notifyDataSetChanged();
      }

      public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode reason) {
         DownloadingMusicFragment.this.adapter.notifyDataSetChanged();
      }

      public void IPlayControlObserver_RealPlay(Music music) {
         DownloadingMusicFragment.this.adapter.notifyDataSetChanged();
      }
   };

   /**
    * Clicks on the state views are ignored.
    */
   public void onScreenClicked() {
   }
}
