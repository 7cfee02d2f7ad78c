/*
 * Shows one vinyl album's detail page: a round cover, an expandable description, a track list, and
 * play-all and collect buttons. onCreate reads the album from the navigation arguments, passes it
 * to the presenter and attaches three message observers, which onDestroy detaches. onViewCreated
 * builds the views and adapter, and onLazyLoad attaches the presenter and starts the load. The
 * presenter reports back through showAlbumDetail, showState, hideState and updateCollectButton.
 * Playback and download events redraw the list, and collect-list events re-query whether this
 * album is collected.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan.vinylmusic;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumDetailInfo;
import cn.zenrevik.base.bean.vinylquku.VinylAlbumInfo;
import cn.zenrevik.base.bean.vinylquku.VinylMusicInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.IDownloadMgrObserver;
import cn.zenrevik.core.observers.IPlayControlObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;
import cn.zenrevik.kwmusiccar.ui.view.refresh.CommonRefreshLayout;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.Vinyl.IVinylCollectListObserver;
import cn.zenrevik.mod.Vinyl.VinylCollectImpl;
import cn.zenrevik.mod.download.DownloadState;
import cn.zenrevik.mod.download.bean.DownloadTask;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.service.PlayDelegate;
import cn.zenrevik.statistics.SourceType;

import java.util.List;

public class VinylMusicFragment extends BaseMvpFragment<VinylMusicView, VinylMusicPresenter> implements VinylMusicView {
    private StateUtils stateView;
    private PlayController playController;
    private RecyclerView recyclerView;
    private CommonRefreshLayout refreshLayout;
    /**
     * Album passed in through the navigation arguments. It supplies the cover URL, the title for
     * the description dialog and the id used to query collect state.
     */
    private VinylAlbumInfo albumInfo;
    private NavController yourNavController;
    private VinylMusicAdapter adapter;
    private CommonScrollBar scrollBar;
    /**
     * playLayout and collectLayout are set to VISIBLE only in showAlbumDetail, after a non-null
     * detail arrives.
     */
    private View playLayout;
    private View collectLayout;
    private IconFontTextView likeIcon;
    private TextView collectText;
    private ScrollExpandTextView describeText;
    /**
     * Any change to the collect list triggers a fresh query for this album's state, so the button
     * follows the stored state rather than the event itself.
     */
    private IVinylCollectListObserver collectObserver = () -> onCollectChanged();

    /**
     * Progress events are only logged. A full redraw happens only when a task reaches
     * DownloadState.Finished, so rows re-render once a file completes and not on every progress
     * tick.
     */
    private IDownloadMgrObserver downloadObserver = new IDownloadMgrObserver() {
        @Override
        public void IDownloadObserver_OnProgressChanged(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state + " " + downloadTask.progress);
        }

        @Override
        public void IDownloadObserver_OnStateChanged(DownloadTask downloadTask) {
            Log.e("IDownloadMgrObserver", downloadTask.music.name + " " + downloadTask.state);
            if (downloadTask.state == DownloadState.Finished) {
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public void IDownloadObserver_OnTaskAddResult(Music music, int result, String text) {
            // A result of 0 shows the start-downloading toast. Any other result shows the text
            // supplied with the callback, after the track name.
            if (result == 0) {
                KwToastUtil.show(music.name + " " + KwApp.getApp().getString(R.string.start_downloading));
            } else {
                KwToastUtil.show(music.name + " " + text);
            }
        }

        @Override
        public void IDownloadObserver_OnListChanged(int count) {

        }
    };
    /**
     * Pause, Play and RealPlay each redraw the whole list so rows re-render against the new player
     * state. The other callbacks are ignored.
     */
    private IPlayControlObserver playControlObserver = new IPlayControlObserver() {
        @Override
        public void IPlayControlObserver_Pause() {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Play(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_PreSart(Music music, boolean isPlayPre) {

        }

        @Override
        public void IPlayControlObserver_ReadyPlay(Music music) {

        }

        @Override
        public void IPlayControlObserver_RealPlay(Music music) {
            adapter.notifyDataSetChanged();
        }

        @Override
        public void IPlayControlObserver_Continue() {

        }

        @Override
        public void IPlayControlObserver_Seek(int pos) {

        }

        @Override
        public void IPlayControlObserver_Progress(int pos, int duration) {

        }

        @Override
        public void IPlayControlObserver_PlayFailed(PlayDelegate.ErrorCode errorCode) {

        }

        @Override
        public void IPlayControlObserver_SetVolumn(int volume) {

        }

        @Override
        public void IPlayControlObserver_SetMute(boolean mute) {

        }

        @Override
        public void IPlayControlObserver_PlayStop(boolean playEnd) {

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
    };


    public VinylMusicFragment() {
        setLayoutRes(R.layout.fragment_vinylmusic);
    }

    /**
     * The source path is computed once from the page source type and handed to the adapter. Item
     * clicks go to playMusicAt with the clicked position.
     */
    private void initAdapter() {
        adapter = new VinylMusicAdapter();
        String srcPath = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();
        adapter.setSourcePath(srcPath);
        adapter.setOnItemClickListener((adapter, position) -> {
            playMusicAt(adapter, position);
        });
    }

    /**
     * Returns true when there is no list, so the caller still goes on to play. Free tracks skip
     * the check. Any other track falls through to the base permission check with the vinyl VIP
     * tip. When the list is non-empty, position must be a valid index, because it is read before
     * any bounds check.
     */
    private boolean canPlay(int position) {
        if(adapter == null || adapter.getMusicList() == null || adapter.getMusicList().size() ==0){
            return true;
        }
        if (adapter.getMusicList().get(position).isPlayFree()) {
            return true;
        }
        return super.checkPlayPermission(true, R.string.dialog_vip_vinyl_music_tips, true);
    }

    /**
     * Playback starts and the list redraws before the bounds and name checks. Those checks gate
     * only the click log, not the play call.
     */
    private void playMusicAt(BaseKuwoAdapter adapter, int position) {
        if (!canPlay(position)) {
            return;
        }
        List<Music> curList = this.adapter.getMusicList();
        KwPlayController.getInstance().play(curList, position);
        this.adapter.notifyDataSetChanged();

        if (null == curList || position < 0 || position >= curList.size()) {
            return;
        }
        Music music = curList.get(position);
        if (null == music || TextUtils.isEmpty(music.name)) {
            return;
        }
        // The logged path is the page root with the track name appended as a child, recorded with
        // action PLAY.
        String srcPath = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(music.name).generatePath();
        String action = "PLAY";
        ServiceLogUtils.logClick(srcPath, action);
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View rootView = getRootView();
        if (rootView != null) {
            stateView = new StateUtils(rootView, true, () -> {
                //重加载的时候从presenter中拿
                reloadData();
            });
        }
        presenter.attachView(this);
        presenter.loadData();
    }

    @Override
    protected RecyclerView.ItemDecoration createItemDecoration(boolean isGrid) {
        return ItemDecorationHelper.getItemDecoration(isGrid);
    }

    @NonNull
    @Override
    protected GridLayoutManager createLayoutManager(boolean isGrid) {
        return LayoutManagerHelper.createGridLayoutManager(getActivity(), isGrid);
    }

    @Override
    public void showAlbumDetail(VinylAlbumDetailInfo info) {
        // Both refresh and load-more are finished, and the state views hidden, before the null
        // check, so the spinners stop even when the data is null.
        refreshLayout.finishRefresh(true);
        refreshLayout.finishLoadMore(true);
        if (this.stateView != null) {
            this.stateView.hideStateViews();
        }

        if (info == null) {
            Log.e("onSuccess", "vinyl album data is null");
            return;
        }

        // Load-more is turned off because the whole track list comes in this one response.
        refreshLayout.setLoadMoreEnabled(false);
        List<VinylMusicInfo> list = info.getList();
        if (list != null) {
            // Each non-null track gets psrc and lsrc set to this page's path, so playback started
            // from the list is attributed to this page. Null entries and null Music objects are
            // skipped.
            String srcPath = SourceType.makeSourceTypeWithRoot(getPageSourceType()).generatePath();
            for (VinylMusicInfo vinylMusicInfo : list) {
                if (vinylMusicInfo != null) {
                    Music music = vinylMusicInfo.getMusic();
                    if (music != null) {
                        music.psrc = srcPath;
                        music.lsrc = srcPath;
                    }
                }
            }
        }
        // The list is passed as received and may be null.
        adapter.setData(list);

        // The description is set only when getEqui is non-null. Otherwise the view keeps whatever
        // text it already had.
        if (info.getEqui() != null) {
            String recommend = info.getEqui().getRecommend();
            Log.e("onSuccess", "recommend: " + recommend);
            describeText.setText(recommend);
        }
        collectLayout.setVisibility(View.VISIBLE);
        playLayout.setVisibility(View.VISIBLE);
    }


    @Override
    public void showState(int state) {
        if (stateView == null) {
            return;
        }
        stateView.hideStateViews();
        // State 3 shows the empty view and 2 shows the network error. Every other value, including
        // 0 and 1, shows the server error.
        if (state == 3) {
            stateView.showEmpty();
        } else if (state == 2) {
            stateView.showNetworkError();
        } else {
            stateView.showServerError();
        }
    }

    @Override
    protected VinylMusicPresenter createPresenter() {
        // Creates the presenter on first call and returns the same instance afterwards, so the
        // call in onViewCreated reuses it.
        if (presenter == null) {
            presenter = new VinylMusicPresenter();
        }
        return presenter;
    }

    @Override
    public void hideState() {
        // Puts the state view into its loading display.
        if (this.stateView != null) {
            this.stateView.showLoading();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VinylMusicFragmentArgs args = VinylMusicFragmentArgs
                .fromBundle(getArguments());
        albumInfo = args.getAlbumInfo();
        presenter.setAlbumInfo(albumInfo);
        yourNavController
                = NavHostFragment.findNavController(this);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_DOWNLOAD, this.downloadObserver);
        MessageManager.getInstance().attachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, this.collectObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_PLAYCONTROL, this.playControlObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_DOWNLOAD, this.downloadObserver);
        MessageManager.getInstance().detachMessage(VinylCollectImpl.OBSERVER_VINYL_COLLECT, this.collectObserver);
    }

    @Override
    public void onDestroyView() {
        // Releases objects tied to the current view. onViewCreated rebuilds playController and
        // refreshLayout when the view comes back.
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }
        if (refreshLayout != null) {
            refreshLayout.release();
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView backText = view.findViewById(R.id.tv_icon_back);
        backText.setOnClickListener(v -> onBackClick(v));
        // The adapter is built after the RecyclerView is set up and before it is attached, so it
        // exists for the first layout.
        recyclerView = super.setupRecyclerView(view, R.id.rv_content);
        initAdapter();
        recyclerView.setAdapter(adapter);

        // A new PlayController is bound to this view on each creation and released in
        // onDestroyView.
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());

        playLayout = view.findViewById(R.id.ll_play);
        collectLayout = view.findViewById(R.id.ll_collect);
        likeIcon = view.findViewById(R.id.iv_like);
        collectText = view.findViewById(R.id.tv_collect);

        playLayout.setOnClickListener(v -> onPlayAllClick(v));
        collectLayout.setOnClickListener(v -> onCollectClick(v));

        scrollBar = view.findViewById(R.id.scrollBar);
        ImageView coverImg = view.findViewById(R.id.album_pic);
        describeText = view.findViewById(R.id.album_describe);
        describeText.setOnMoreClickListener(v -> onDescribeClick(v));

        // The cover uses the album's getPic_204 URL. The loading drawable serves as both
        // placeholder and error image, and GlideCircleTransform crops the image to a circle.
        String picUrl = albumInfo.getPic_204();

        KwRequestOptions options = GlideUtils.getDefaultOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        options.setTransformation(new GlideCircleTransform(KwApp.getApp()));

        KwRequestBuilder builder = GlideUtils.with(KwApp.getApp()).load(picUrl);
        builder.apply(options);
        builder.into(coverImg);

        refreshLayout = (CommonRefreshLayout) view.findViewById(R.id.refreshLayout);
        refreshLayout.setScrollBar(scrollBar);

        ImageView allPlayImg = view.findViewById(R.id.img_play_all);
        allPlayImg.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.playall));
        // Fetches the same presenter through createPresenter and calls init on it each time the
        // view is created.
        VinylMusicPresenter presenter = createPresenter();
        presenter.init();
    }

    private void reloadData() {
        presenter.loadData();
    }

    private void onBackClick(View v) {
        yourNavController.popBackStack();
    }

    /**
     * Play-all starts at index 0. The permission gate is therefore judged by the first track only.
     */
    private void onPlayAllClick(View v) {
        if (!canPlay(0)) {
            return;
        }
        KwPlayController.getInstance().play(adapter.getMusicList(), 0);
        adapter.notifyDataSetChanged();
    }

    private void onCollectClick(View v) {
        // A user who is not logged in gets the login dialog, and no collect request is sent.
        if (!UserInfoHelper.isUserLogon()) {
            DialogUtils.showLoginDialogWithMessage(getActivity(), getResources().getString(R.string.login_tip_dialog1));
            return;
        }
        // The button is disabled and its icon and label are dimmed to kw_common_cl_white_alpha_15
        // while the toggle runs. updateCollectButton re-enables it, which keeps repeated taps from
        // stacking requests.
        collectLayout.setEnabled(false);
        likeIcon.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_15));
        collectText.setTextColor(getResources().getColor(R.color.kw_common_cl_white_alpha_15));
        presenter.toggleCollect();
    }

    private void onDescribeClick(View v) {
        DialogUtils.showAlbumDialogWithPic(getContext(), true, false, null, albumInfo.getmName(), describeText.getText(), null);
    }

    private void onCollectChanged() {
        this.checkCollectState();
    }

    @Override
    public void updateCollectButton(boolean isCollected) {
        collectLayout.setEnabled(true);
        likeIcon.setTextColor(getResources().getColor(isCollected ? R.color.unfavorite : R.color.deep_text_c1));
        collectText.setTextColor(getResources().getColor(R.color.deep_text_c1));
        likeIcon.setText(getResources().getString(isCollected ? R.string.unfavorite : R.string.favorite));
        collectText.setText(getResources().getString(isCollected ? R.string.uncollect : R.string.mine_collect));
    }

    private void onCollectResult(int result) {
        // Only a result of 3 counts as collected. 1, 2 and any other value give false, so for
        // example a result of 2 leaves the button in its uncollected look.
        boolean isCollected = result == 1 ? false :
                result == 2 ? false :
                        result == 3 ? true : false;
        updateCollectButton(isCollected);
    }

    private void checkCollectState() {
        // Without an album there is nothing to query and the button stays as it is. Otherwise the
        // album id is queried, and the callback feeds onCollectResult.
        if (albumInfo == null) {
            return;
        }
        VinylCollectImpl.getInstance().isCollect(albumInfo.getAid(), (result) -> {
            onCollectResult(result);
        });
    }
}
