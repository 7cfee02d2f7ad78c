/*
 * Shows one album's header, with cover, name, description, artist and a collect toggle, and hosts
 * AlbumMusicDetailFragment for the tracks plus a PlayController bound to the same view. onCreate
 * finds the NavController. onViewCreated attaches the presenter, reads albumInfo from the
 * navigation arguments and builds the views, then asks for the album details and, for a logged-in
 * user, the collect status. The presenter's callbacks update artistInfo, albumInfo and collected,
 * then redraw through bindData and refreshCollectButton. collectRequesting starts false and turns
 * true once a status or collect reply arrives, and only then do collect clicks send a request.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.bean.quku.AlbumInfo;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.imageloader.GlideCircleTransform;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.IAlbumMusicView;
import cn.zenrevik.mvp.presenter.AlbumMusicPresenter;

import java.util.List;

public class AlbumMusicFragment extends BaseMvpFragment<IAlbumMusicView, AlbumMusicPresenter> implements IAlbumMusicView {

    private AlbumInfo albumInfo;
    private ArtistInfo artistInfo;
    private LinearLayout contentLayout;
    private RelativeLayout titleLayout;
    private ImageView headImage;
    private ImageView artistImage;
    private AutoSplitTextView nameText;
    private ScrollExpandTextView descText;
    private AutoSplitTextView artistNameText;
    private IconFontTextView collectButton;
    private LinearLayout artistLayout;
    private IconFontTextView backButton;
    private IconFontTextView moreArtistButton;
    private NavController navController;
    /**
     * Current collect state; it chooses the button text and colour in refreshCollectButton and the
     * operation code sent on click.
     */
    private boolean collected;
    /**
     * True when no collect request is pending and a reply has arrived; a click clears it, and
     * every reply callback sets it again, including a null status.
     */
    private boolean collectRequesting;
    /**
     * Created in onViewCreated; released and set to null in onDestroyView.
     */
    private PlayController playController;

    /**
     * Built once in the constructor: rounded corners for the album cover, a circle for the artist
     * image.
     */
    private KwRequestOptions roundRequestOptions;
    private KwRequestOptions circleRequestOptions;

    public AlbumMusicFragment() {
        setContentLayoutRes(R.layout.fragment_album_music);

        // The loading placeholder also serves as the error image.
        KwRequestOptions glide = GlideUtils.createOptions();
        glide.setPlaceholderResource(R.drawable.lyric_cover_loading);
        glide.setErrorResource(R.drawable.lyric_cover_loading);
        GlideCircleTransform transformation = new GlideCircleTransform(KwApp.getApp());
        glide.setTransformation(transformation);
        circleRequestOptions = glide;

        // Corner radius in pixels from dimension x12, passed to the round transform.
        int radius = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x12);
        glide = GlideUtils.createOptions();
        glide.setPlaceholderResource(R.drawable.lyric_cover_loading);
        glide.setErrorResource(R.drawable.lyric_cover_loading);
        GlideRoundTransform roundTransformation = new GlideRoundTransform(KwApp.getApp(), radius);
        glide.setTransformation(roundTransformation);
        roundRequestOptions = glide;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attached before the loads below so that their replies reach this view.
        presenter.attachView(this);

        AlbumMusicFragmentArgs args = AlbumMusicFragmentArgs.fromBundle(getArguments());
        albumInfo = args.getAlbumInfo();
        initViews(view);

        // 刷新album数据
        presenter.loadAlbumDetails(albumInfo);
        // 查询收藏数据
        if (UserInfoHelper.isUserLogon()) {
            // Collect status is queried only for a logged-in user, so for a guest
            // collectRequesting stays false.
            presenter.loadCollectStatus(albumInfo);
        }

        // 初始化播放器
        playController = new PlayController(view);
        // Gives the controller this page's source type as its parent page path.
        playController.setParentPagePath(getPageSourceType());
    }

    private void initViews(View view) {
        moreArtistButton = view.findViewById(R.id.tv_more_artist);
        contentLayout = view.findViewById(R.id.ll_content);
        titleLayout = view.findViewById(R.id.rl);
        backButton = (IconFontTextView) view.findViewById(R.id.tv_icon_back);
        headImage = view.findViewById(R.id.img_head);
        artistImage = view.findViewById(R.id.img_artist);
        nameText = view.findViewById(R.id.text_name);
        // Lets a long album name scroll inside its text view.
        nameText.setMovementMethod(ScrollingMovementMethod.getInstance());
        artistNameText = view.findViewById(R.id.tv_artist);
        descText = view.findViewById(R.id.text_desc);
        descText.setOnMoreClickListener(new View.OnClickListener() {
            /**
             * Called when a view has been clicked.
             *
             * @param v The view that was clicked.
             */
            @Override
            public void onClick(View v) {
                // Opens the album dialog with the artist name and the trimmed description;
                // artistInfo is set only by onArtistLoaded.
                DialogUtils.showAlbumDialog(getContext(), false, null,
                        artistInfo.getName(), albumInfo.getDescription().trim(), null);
            }
        });
        artistLayout = (LinearLayout) view.findViewById(R.id.ll_artist);
        collectButton = (IconFontTextView) view.findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order (network, then login, then pending request), and each
                // failure shows a toast and returns.
                if (!NetworkStateUtil.isConnected()) {
                    KwToastUtil.show("没有网络");
                    return;
                }

                if (!UserInfoHelper.isUserLogon()) {
                    KwToastUtil.show("请先登录");
                    return;
                }

                // Clearing the flag blocks repeat clicks until a reply; the operation is 1 when
                // not collected and 2 when collected, so a collected album sends 2.
                if (collectRequesting) {
                    collectRequesting = false;
                    int oper = 1;
                    if (collected) {
                        oper = 2;
                    }
                    presenter.collectAlbum(albumInfo, oper);
                } else {
                    KwToastUtil.show("正在请求收藏状态");
                }
            }
        });

        artistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the artist page with the current artistInfo; NavControllerUtils also gets
                // this fragment's destination id.
                AlbumMusicFragmentDirections.ActionAlbumMUsicFragmentToArtistMusicFragment directions = AlbumMusicFragmentDirections.actionToArtistMusicFragment(artistInfo);
                NavControllerUtils.navigate(navController, directions, R.id.albumMusicFragment);
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });


        // The name is shown at once from the arguments; the description and images wait for
        // bindData.
        nameText.setText(albumInfo.getName());

        //添加底部fragment:歌曲列表
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The one-argument constructor has already set the child's arguments, so keyPagePath is
        // merged into that bundle, next to albumInfo.
        Fragment fragment = new AlbumMusicDetailFragment(albumInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyPagePath", getPageSourceType());
        fragment.getArguments().putAll(bundle);
        transaction.replace(R.id.fragment_music, fragment);
        transaction.commit();

        // Applies the current mode once the views exist; this also draws the collect button for
        // the first time.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    private void bindData() {
        // 加载歌手信息
        if (artistInfo != null) {
            // The artist row appears and is filled only when artistInfo is present; a failed
            // artist load hides it instead.
            artistLayout.setVisibility(View.VISIBLE);
            KwRequestBuilder builder = GlideUtils.with(KwApp.getApp()).load(artistInfo.getImageUrl());
            builder.apply(circleRequestOptions);
            builder.into(artistImage);
            artistNameText.setText(artistInfo.getName());
        }
        if (albumInfo != null) {
            descText.setText(albumInfo.getDescription());
            // Cover and description come from albumInfo, which onArtistLoaded may have just
            // replaced.
            KwRequestBuilder builder = GlideUtils.with(KwApp.getApp()).load(albumInfo.getPic500());
            builder.apply(roundRequestOptions);
            builder.into(headImage);
        }
    }

    /**
     * 换肤
     *
     * @param isDeepMode 是否深色模式
     */
    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        // refreshCollectButton runs after the colours below, so its collectButton colour is kept.
        if (isDeepMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), backButton, nameText);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), titleLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2), collectButton);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c3), artistNameText, moreArtistButton);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), backButton, nameText);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right), titleLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c2), collectButton);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c3), artistNameText, moreArtistButton);
        }
        refreshCollectButton();

        // The description view switches its own colours.
        descText.setTheme(isDeepMode);
    }

    @Override
    public void onLoadError(int error) {

    }

    @Override
    public void onLoadComplete() {

    }

    @Override
    protected AlbumMusicPresenter createPresenter() {
        return new AlbumMusicPresenter();
    }

    @Override
    public void onCollectResult(boolean result) {
        // Every reply re-enables clicks, success or not; collected and the icon change only on
        // success.
        collectRequesting = true;
        if (result) {
            // 修改收藏状态图标状态
            collected = true;
            refreshCollectButton();
            KwToastUtil.show("收藏成功");
        } else {
            KwToastUtil.show("收藏失败");
        }

    }

    @Override
    public void onCancelCollectResult(boolean result) {
        collectRequesting = true;
        if (result) {
            // 修改取消收藏状态图标状态
            collected = false;
            refreshCollectButton();
            KwToastUtil.show("取消收藏成功");
        } else {
            KwToastUtil.show("取消收藏失败");
        }
    }

    @Override
    public void onCollectStatusLoaded(CollectStatusInfo collectStatusInfo) {
        // A null status re-enables clicks but keeps the current collected value and icon.
        if (collectStatusInfo == null) {
            collectRequesting = true;
            return;
        }
        // Any message other than this fixed text counts as collected.
        if ("未收藏".equals(collectStatusInfo.getMsg())) {
            collected = false;
        } else {
            collected = true;
        }
        refreshCollectButton();
        collectRequesting = true;
    }

    /**
     * 刷新收藏图标state
     */
    public void refreshCollectButton() {
        // 修改收藏状态图标状态
        if (collected == true) {
            // The collected state uses the fixed unfavorite colour in both modes; the other state
            // uses the c1 text colour of the current mode.
            collectButton.setText(getResources().getString(R.string.collected));
            collectButton.setTextColor(getResources().getColor(R.color.unfavorite));
        } else {
            collectButton.setText(getResources().getString(R.string.lyric_like));
            if (SkinMgr.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), collectButton);
            } else {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), collectButton);
            }

        }
    }

    @Override
    public void onArtistLoaded(ArtistInfo artistInfo, List<AlbumInfo> albumInfos) {
        // 赋值歌手信息
        this.artistInfo = artistInfo;
        // Expects at least one album; the first one replaces the album taken from the arguments
        // before bindData redraws.
        this.albumInfo = albumInfos.get(0);
        bindData();
    }

    @Override
    public void onArtistLoadError(int error) {
        artistLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once here; the back and artist click handlers use it.
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            // Set to null after release so that a second teardown skips it.
            playController.release();
            playController = null;
        }
    }
}
