/*
 * Shows one song list's detail page: its cover, its name, a collect toggle, and a child fragment
 * that lists the tracks. onCreate reads the song list from the navigation arguments and builds the
 * rounded-corner image options. onViewCreated then creates the PlayController, builds the views
 * and asks the presenter for the collect status. The presenter answers through onCollectStatus,
 * onCollectResult and onCancelCollectResult, which set isCollected and set collectIdle back to
 * true, so only one collect request is in flight at a time.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.bean.quku.SongListInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.StringUtils;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.ISongListDetailView;
import cn.zenrevik.mvp.presenter.SongListDetailPresenter;

public class SongListDetailFragment extends BaseMvpFragment<ISongListDetailView, SongListDetailPresenter> implements ISongListDetailView {
    private ImageView headImage;
    private AutoSplitTextView nameText;
    private SongListInfo songListInfo;
    private IconFontTextView backIcon;
    private IconFontTextView collectButton;
    private RelativeLayout rootLayout;
    /**
     * Starts false and becomes true only in a presenter callback, so taps made before the first
     * status reply only show the "requesting status" toast.
     */
    private boolean collectIdle;
    /**
     * Built in onCreate and read in initView; the fragment lifecycle runs onCreate before
     * onViewCreated, so the options exist when the cover loads.
     */
    private KwRequestOptions glideOptions;
    private LinearLayout contentLayout;

    private PlayController playController;
    private NavController navController;

    {
        setContentLayoutRes(R.layout.fragment_songlist_detail_music);
    }

    private void initView(View view) {
        rootLayout = view.findViewById(R.id.rl);
        contentLayout = view.findViewById(R.id.ll_content);
        RelativeLayout llView = view.findViewById(R.id.ll);
        // Runs before the other lookups, so the status-bar padding is set on the root and header
        // layouts before content is bound to them.
        ImmerseStatusBarUtils.fitStatusBar(rootLayout, llView);
        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });

        collectButton = view.findViewById(R.id.iv_collect);
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: network, then login, then the in-flight gate; the first
                // failing check shows its toast and sends no request.
                if (!NetworkStateUtil.isConnected()) {
                    KwToastUtil.show("没有网络");
                    return;
                }

                if(!UserInfoHelper.isUserLogon()){
                    KwToastUtil.show("请先登录");
                    return;
                }
                if(collectIdle){
                    // Cleared before the request so a second tap during the call hits the else
                    // branch; each presenter callback sets it back to true, whether the call
                    // succeeds or fails.
                    collectIdle = false;
                    // 2 cancels the collection, 1 collects the song list
                    int type = isCollected ? 2 : 1;
                    presenter.changeCollectState(songListInfo, type);
                }else{
                    KwToastUtil.show("正在请求收藏状态");
                }
            }
        });

        headImage = view.findViewById(R.id.img_head);
        nameText = view.findViewById(R.id.text_name);

        String url = "";
        // Prefers the 700-size picture. For example, a null or blank getPic700() falls back to
        // getImageUrl(), and a non-blank one is used as is.
        if (StringUtils.isNullOrBlank(songListInfo.getPic700())) {
            url = songListInfo.getImageUrl();
        } else {
            url = songListInfo.getPic700();
        }

        KwRequestBuilder builder = GlideUtils.with(KwApp.getApp()).load(url);
        // Placeholder, error image and corner radius come from glideOptions, so a slow or failed
        // load shows the loading cover.
        builder.apply(glideOptions);
        builder.into(headImage);

        nameText.setText(songListInfo.getName());

        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The child fragment receives the song list through its constructor; the page path is then
        // merged into the arguments that constructor created.
        SongListDetailChildFragment fragment = new SongListDetailChildFragment(songListInfo);

        Bundle bundle = new Bundle();
        bundle.putSerializable("keyPagePath", getPageSourceType());
        fragment.getArguments().putAll(bundle);
        transaction.replace(R.id.fragment_music, fragment).commit();
        // Placed last because applyDarkMode calls updateCollectButton, which needs collectButton
        // to be assigned already.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        // Refreshes the collect button first, so its color follows the new skin when the list is
        // not collected.
        updateCollectButton();
        if (isDeepMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2));
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c2));
        }
    }

    @Override
    protected void onLazyLoad(Bundle bundle) {
        super.onLazyLoad(bundle);
        presenter.attachView(this);
    }

    @Override
    protected SongListDetailPresenter createPresenter() {
        return new SongListDetailPresenter();
    }

    /**
     * The collected state always uses the fixed unfavorite color in either skin; only the
     * not-collected state takes the skin's primary text color.
     */
    public void updateCollectButton() {
        if (isCollected) {
            collectButton.setText(getResources().getString(R.string.collected));
            collectButton.setTextColor(getResources().getColor(R.color.unfavorite));
        } else {
            collectButton.setText(getResources().getString(R.string.lyric_like));
            if(SkinMgr.getInstance().isDeepMode()){
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1),  collectButton);
            }else{
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), collectButton);
            }
        }
    }

    private boolean isCollected;
    @Override
    public void onCollectStatus(CollectStatusInfo collectStatusInfo) {
        // A null status leaves isCollected and the button unchanged but re-arms clicks, so the
        // user can still toggle starting from the last known state.
        if(collectStatusInfo == null){
            collectIdle = true;
            return;
        }
        // Only an exact match on the "not collected" message counts as uncollected. Any other
        // message, including a null one, sets isCollected to true.
        if("未收藏".equals(collectStatusInfo.getMsg())){
            isCollected = false;
        }else{
            isCollected = true;
        }
        updateCollectButton();
        collectIdle = true;
    }

    @Override
    public void onCancelCollectResult(boolean result) {
        // Re-armed before the result is checked, so a failed cancel still allows another attempt;
        // isCollected changes only on success.
        collectIdle = true;
        if(result){
            isCollected = false;
            updateCollectButton();
            KwToastUtil.show("取消收藏成功");
        }else{
            KwToastUtil.show("取消收藏失败");
        }
    }

    @Override
    public void onCollectResult(boolean result) {
        // Same pattern as the cancel callback: a failed collect leaves isCollected false and lets
        // the user tap again.
        collectIdle = true;
        if(result){
            isCollected = true;
            updateCollectButton();
            KwToastUtil.show("收藏成功");
        }else{
            KwToastUtil.show("收藏失败");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the song list passed by the song sheet page's navigation directions.
        SongListDetailFragmentArgs songListDetailFragmentArgs = SongListDetailFragmentArgs.fromBundle(getArguments());
        songListInfo = songListDetailFragmentArgs.getSongListInfo();

        navController = NavHostFragment.findNavController(this);
        int radius = KwApp.getApp().getResources().getDimensionPixelOffset(R.dimen.x12);
        KwRequestOptions options = GlideUtils.createRequestOptions();
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);
        options.setTransformation(new GlideRoundTransform(KwApp.getApp(), radius));
        glideOptions = options;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releasing and nulling the controller here means each new view from onViewCreated gets a
        // fresh PlayController.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onLoadEmpty() {

    }

    @Override
    public void onLoadError(int error) {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
        initView(view);

        // Asked for once per view creation; until the reply arrives, collectIdle stays false and
        // the button shows the default not-collected text.
        presenter.loadCollectStatus(songListInfo);
    }
}
