/*
 * A screen that lists audio albums in a grid that depends on orientation, opens an album page when
 * an item is tapped, and starts, pauses or resumes an album from its play button. Setup runs in
 * order: onCreate takes the NavController; onViewCreated builds the adapter, the grid and the play
 * controller; onLazyLoad creates the state overlays, attaches the presenter and requests the album
 * list. The presenter answers through showAlbums, showLoadingState, showErrorState, showErrorToast
 * and playAlbumMusic. The id of the last album played is stored in app config and read back to
 * decide whether a play tap toggles the current playback or loads a new album.
 */
package cn.zenrevik.kwmusiccar.ui.homeradio.radioaudio;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.config.ConfMgr;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ItemDecorationHelper;
import cn.zenrevik.kwmusiccar.ui.LayoutManagerHelper;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.MusicListUtils;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.PlayProxy;
import cn.zenrevik.statistics.SourceType;

import com.qqmusic.xpm.XpmManager;

import java.util.List;

public class RadioAudioFragment extends BaseMvpFragment<RadioAudioView, RadioAudioPresenter> implements RadioAudioView {
    private RecyclerView recyclerView;
    private RadioAudioAdapter adapter;
    private BaseKuwoAdapter.OnItemClickListener itemClickListener;
    private RadioAudioAdapter.OnItemPlayClickListener playClickListener;
    private PlayController playController;
    private NavController navController;

    private StateUtils stateUtils;

    public RadioAudioFragment() {
        // Title bar and content layouts are registered with the base class in the constructor,
        // before any view is created.
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_radio_audio);
    }

    @Override
    protected RecyclerView setupRecyclerView(View v, int recyclerId) {
        RecyclerView recyclerView = v.findViewById(recyclerId);
        // Orientation is read once here and picks both the layout manager and the matching grid
        // decoration.
        boolean isHorizontal = ExDeviceUtils.isHorizontalScreen(true, KwApp.getApp());
        recyclerView.setLayoutManager(LayoutManagerHelper.createLayoutManager(getActivity(), isHorizontal));
        recyclerView.addItemDecoration(ItemDecorationHelper.createGridDecoration(isHorizontal));
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                XpmManager.g.g(2, "RADIO_LIST", newState);
            }
        });
        return recyclerView;
    }

    private void initAdapter() {
        // Listeners are kept in fields so onDestroyView can detach and clear them.
        adapter = new RadioAudioAdapter();
        itemClickListener = (adapter, position) ->
                onAlbumClick(adapter, position);
        adapter.setOnItemClickListener(itemClickListener);
        playClickListener = (position) -> onPlayClick(position);
        adapter.setOnItemPlayClickListener(playClickListener);
    }

    /**
     * 专辑条目点击触发
     *
     * @param adapter  适配器
     * @param position 下标
     */
    private void onAlbumClick(BaseKuwoAdapter adapter, int position) {
        // Falls back to "unknown" when the item is null or has an empty name. Only a non-empty
        // name is appended to the source path, so for such an item the logged path stops at the
        // page root.
        String requestName = "unknown";
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        // 专辑来源日志埋点
        AlbumInfo albumInfo = (AlbumInfo) adapter.getItem(position);
        if (albumInfo != null) {
            String albumName = albumInfo.getName();
            if (!TextUtils.isEmpty(albumName)) {
                requestName = albumName;
                sourceType.appendChild(requestName);
            }
        }
        // 标题栏参数
        Bundle arguments = BaseKuwoFragment.createArguments(requestName, sourceType);
        // The album is stored under "album" even when null; the last navigate argument is this
        // page's own destination id.
        arguments.putSerializable("album", albumInfo);
        NavControllerUtils.navigate(navController, R.id.action_audioRadioFragment_to_albumMusicFragment, arguments, R.id.audioRadioFragment);
        //根据条目外抛路径触发日志上报
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
    }

    private void onPlayClick(int position) {
        AlbumInfo albumInfo = adapter.getItem(position);
        // String form of the id of the album that playAlbumMusic last started.
        String playlistId = ConfMgr.getStringValue("appconfig", "key_pre_play_list_from", "");
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(SourceType.makeNoEmptyStr(albumInfo.getName()));
        // If this is the album last played, the tap toggles: it pauses while PLAYING or BUFFERING
        // and resumes otherwise. For example, with stored id "42", a tap on album 42 during
        // buffering pauses it. For any other album the presenter is asked for its music with
        // arguments 0 and 30 and answers through playAlbumMusic, which starts playback and stores
        // the new id.
        if (playlistId.equals("" + albumInfo.getId())) {
            if (ModMgr.getPlayControl().getStatus() == PlayProxy.Status.PLAYING ||
                    ModMgr.getPlayControl().getStatus() == PlayProxy.Status.BUFFERING) {
                ModMgr.getPlayControl().pause();
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PAUSE");
            } else {
                KwPlayController.getInstance().resume(1);
                //根据条目外抛路径触发日志上报
                ServiceLogUtils.logClick(sourceType.generatePath(true), "PLAY");
            }
        } else {
            presenter.requestAlbumMusic(albumInfo, 0, 30, sourceType.generatePath());
        }
    }

    //网络失败后的重加载
    private void reloadData() {
        // Retry hook given to StateUtils; requests the album list again with the same argument 0
        // as the first load.
        presenter.requestAlbumList(0);
    }

    //左上角回退
    private void onBackClick(View view) {
        navController.popBackStack();
    }

    @Override
    public void showErrorToast(int i) {
        // Same mapping as showErrorState, shown as a toast instead of an overlay: 3 means empty
        // data, 2 means no network, and any other value means server error.
        if (i == 3) {
            KwToastUtil.show(KwApp.getApp().getString(R.string.data_empty));
        } else if (i == 2) {
            KwToastUtil.show(KwApp.getApp().getString(R.string.network_no_available));
        } else {
            KwToastUtil.show(KwApp.getApp().getString(R.string.server_error));
        }
    }

    @Override
    protected void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        // The background switches between the deep and main colors; adapter is null after
        // onDestroyView, hence the check.
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(darkMode ? R.color.deep_background : R.color.main_background_color), getRootView());
        if (adapter != null) {
            adapter.setDeepMode(darkMode);
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        View rootView = getRootView();
        // Overlays need a root view; without one stateUtils stays null and every state callback
        // does nothing.
        if (rootView != null) {
            stateUtils = new StateUtils(rootView, this::reloadData);
        }
        // The view is attached before the request so the presenter's callbacks can reach this
        // fragment.
        presenter.attachView(this);
        presenter.requestAlbumList(0);
    }

    @Override
    public void showErrorState(int i) {
        if (stateUtils == null) {
            return;
        }
        // Clears the previous overlay first so only one is shown.
        stateUtils.hideStateViews();
        if (i == 3) {
            stateUtils.showEmpty();
        } else if (i == 2) {
            stateUtils.showNetworkError();
        } else {
            stateUtils.showServerError();
        }
    }

    @Override
    protected RadioAudioPresenter createPresenter() {
        return new RadioAudioPresenter();
    }

    @Override
    public void showLoadingState() {
        if (stateUtils != null) {
            stateUtils.showLoading();
        }
    }

    @Override
    public void showAlbums(List<AlbumInfo> list) {
        if (stateUtils != null) {
            stateUtils.hideStateViews();
        }
        adapter.setAlbums(list);
    }

    @Override
    public void playAlbumMusic(KwList<Music> kwList, AlbumInfo albumInfo) {
        List<Music> musicList = kwList.getList();
        // Tags every track with this page's source path; playback then starts at the first track.
        MusicListUtils.applySourcePath(musicList, getPageSourceType(), true);
        KwPlayController.getInstance().play(musicList, 0);
        // Remembers the album id so a later tap on this album's play button toggles playback
        // instead of reloading.
        ConfMgr.setStringValue("appconfig", "key_pre_play_list_from", "" + albumInfo.getId(), true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The NavController is taken in onCreate, before the view exists; the back and item click
        // handlers depend on it.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView titleText = view.findViewById(R.id.text_title);
        titleText.setText(KwApp.getApp().getString(R.string.audio_radio));
        TextView backIcon = view.findViewById(R.id.tv_icon_back);
        view.findViewById(R.id.radio_audio_layout);
        backIcon.setOnClickListener(v -> onBackClick(v));

        initAdapter();
        recyclerView = setupRecyclerView(view, R.id.rv_content);
        recyclerView.setAdapter(adapter);
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
        // Applies the current skin mode once the adapter and views exist.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases view-bound objects and drops their references; onViewCreated rebuilds them if
        // the view is created again.
        if (playController != null) {
            playController.release();
            playController = null;
        }
        if (adapter != null) {
            adapter.setOnItemClickListener(null);
            itemClickListener = null;
            adapter.setOnItemPlayClickListener(null);
            playClickListener = null;
            adapter.release();
            adapter = null;
        }
    }
}
