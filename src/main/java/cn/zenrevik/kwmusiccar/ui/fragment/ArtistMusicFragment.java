/*
 * Builds an artist's detail page: a header with name, English name, description, image and a
 * follow button, above an embedded ArtistMusicDetailFragment that lists the songs. The ArtistInfo
 * comes from navigation arguments, fills the header at once, and is passed to the child. In
 * onViewCreated the presenter is asked for fuller artist info and for the follow status.
 * showArtistInfo redraws the header and loads the image; onCollectStatus, onCollectResult and
 * onCancelCollectResult update the collected flag and re-enable the button. A PlayController is
 * bound to the view in onViewCreated and released in onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.ArtistInfo;
import cn.zenrevik.base.bean.quku.CollectStatusInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.ScrollExpandTextView;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.IArtistMusicView;
import cn.zenrevik.mvp.presenter.ArtistMusicPresenter;

public class ArtistMusicFragment extends BaseMvpFragment<IArtistMusicView, ArtistMusicPresenter> implements IArtistMusicView {
    /**
     * Looked up in onCreate and used only by the back button to pop this page.
     */
    private NavController navController;

    private LinearLayout contentLayout;
    private RelativeLayout rootLayout;
    private IconFontTextView backButton;
    private ImageView headImage;
    private TextView nameText;
    private TextView englishNameText;
    private ScrollExpandTextView descText;
    private IconFontTextView collectIcon;
    private IconFontTextView backIcon;

    private KwRequestOptions imageOptions;
    private ArtistInfo artistInfo;
    private PlayController playController;
    /**
     * collected is the follow state shown on the icon. collectEnabled starts false and turns true
     * only after a status or subscribe reply, so a tap before the first status reply only shows a
     * toast.
     */
    private boolean collected, collectEnabled;

    public ArtistMusicFragment() {
        setContentLayoutRes(R.layout.artist_music_fragment);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        navController = NavHostFragment.findNavController(this);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The artist must be present in the arguments, because getId is called on it two lines
        // below.
        artistInfo = ArtistMusicFragmentArgs.fromBundle(getArguments()).getArtistInfo();
        initViews(view);

        presenter.loadArtistInfo(artistInfo.getId());
        presenter.loadCollectStatus(artistInfo);

        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
    }

    private void initViews(View view) {
        // backIcon and backButton are found by the same id. backIcon is used for coloring and
        // backButton for the click.
        backIcon = view.findViewById(R.id.tv_icon_back);
        collectIcon = view.findViewById(R.id.iv_collect);
        contentLayout = view.findViewById(R.id.ll_content);
        rootLayout = view.findViewById(R.id.rl);

        collectIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: network, then login, then whether a request is
                // already pending. Only the first one that fails shows its toast.
                if (NetworkStateUtil.isConnected()) {
                    if (UserInfoHelper.isUserLogon()) {
                        if (collectEnabled) {
                            // Cleared before the request so further taps cannot send a second
                            // subscribe until a result callback sets it back. Example: when
                            // collected is true, the action is 2.
                            collectEnabled = false;
                            int action = 1; //1：关注；2取消
                            if (collected) { //已经关注取消
                                action = 2;
                            }
                            presenter.subscribe(artistInfo, action);
                        } else {
                            KwToastUtil.show("正在请求收藏状态");
                        }
                    } else {
                        KwToastUtil.show("请先登录");
                    }
                } else {
                    KwToastUtil.show("没有网络");
                }
            }
        });

        backButton = view.findViewById(R.id.tv_icon_back);
        headImage = view.findViewById(R.id.img_head);

        nameText = view.findViewById(R.id.text_name);
        englishNameText = view.findViewById(R.id.text_english_name);
        descText = view.findViewById(R.id.text_desc);
        descText.setOnMoreClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "more" link opens a dialog with the full description under the artist's
                // name.
                DialogUtils.showAlbumDialog(getContext(), false, null, artistInfo.getName(), artistInfo.getDescription(), null);
            }
        });

        // Rounded corners for the head image, in pixels. The loading cover serves as both the
        // placeholder and the error image.
        int cornerRadius = getResources().getDimensionPixelOffset(R.dimen.x6);
        imageOptions = GlideUtils.createOptions();
        imageOptions.setPlaceholderResource(R.drawable.lyric_cover_loading);
        imageOptions.setErrorResource(R.drawable.lyric_cover_loading);
        imageOptions.setTransformation(new GlideRoundTransform(getContext(), cornerRadius));
        // The text fields are filled from the navigation arguments right away; the image is loaded
        // only in refreshInfo.
        descText.setText(artistInfo.getDescription());
        nameText.setText(artistInfo.getName());
        englishNameText.setText(artistInfo.getEnglishName());

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        // The child gets this ArtistInfo through its constructor, which keeps it in its arguments;
        // the page path is added to them under "keyPagePath". A later showArtistInfo replaces only
        // this fragment's field, not the child's copy.
        Fragment fragment = new ArtistMusicDetailFragment(artistInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyPagePath", getPageSourceType());
        // getArguments is non-null here because the child's constructor set it, so putAll adds
        // "keyPagePath" next to "artistInfo".
        fragment.getArguments().putAll(bundle);
        transaction.replace(R.id.fragment_music, fragment).commit();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });

        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * Redraws the whole header from the current artistInfo. This is the only place the head image
     * is loaded, and it uses the application context.
     */
    private void refreshInfo() {
        nameText.setText(artistInfo.getName());
        englishNameText.setText(artistInfo.getEnglishName());
        descText.setText(artistInfo.getDescription());
        KwRequestBuilder builder = GlideUtils.with(KwApp.getInstance()).load(artistInfo.getImageUrl());
        builder.apply(imageOptions);
        builder.into(headImage);
    }

    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        // Recolors the follow icon first, because in the not-collected state its color depends on
        // the mode.
        updateCollectState();
        if (isDeepMode){
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), backIcon, nameText, englishNameText);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), rootLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c2));
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), backIcon, nameText, englishNameText);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right), rootLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c2));
        }
        // The description view receives the mode so it can apply its own colors.
        descText.setTheme(isDeepMode);
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        presenter.attachView(this);
    }

    @Override
    public void showArtistInfo(ArtistInfo info) {
        // Replaces this fragment's copy of the artist and redraws the header, including the image.
        this.artistInfo = info;
        refreshInfo();
    }

    @Override
    public void onCollectResult(boolean success) {
        // The button is re-enabled whether or not the request succeeded; on failure the collected
        // flag is left unchanged.
        collectEnabled = true;
        if (success) {
            // Sets the icon directly to the same text and color that updateCollectState uses for
            // the collected state.
            collected = true;
            collectIcon.setText(getResources().getString(R.string.collected));
            collectIcon.setTextColor(getResources().getColor(R.color.unfavorite));
            KwToastUtil.show("收藏成功");
        } else {
            KwToastUtil.show("收藏失败");
        }
    }

    @Override
    public void onCancelCollectResult(boolean success) {
        // Re-enabled on both outcomes; only a success flips collected back to false and redraws
        // the icon.
        collectEnabled = true;
        if (success) {
            collected = false;
            updateCollectState();
            KwToastUtil.show("取消收藏成功");
        } else {
            KwToastUtil.show("取消收藏失败");
        }
    }

    @Override
    protected ArtistMusicPresenter createPresenter() {
        return new ArtistMusicPresenter();
    }

    @Override
    public void onCodeError(int errorCode) {
    }

    @Override
    public void showError(int errorCode) {
    }

    @Override
    public void showArtistList(KwList<ArtistInfo> artistInfoKwList) {
    }

    @Override
    public void onClearData() {
    }

    /**
     * The collected state uses one fixed color in both modes. The not-collected state follows the
     * mode's text color.
     */
    public void updateCollectState() {
        if (collected) {
            collectIcon.setText(getResources().getString(R.string.collected));
            collectIcon.setTextColor(getResources().getColor(R.color.unfavorite));
        } else {
            collectIcon.setText(getResources().getString(R.string.lyric_like));
            if (SkinMgr.getInstance().isDeepMode()) {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), collectIcon);
            } else {
                NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), collectIcon);
            }
        }
    }

    @Override
    public void onCollectStatus(CollectStatusInfo info) {
        // A null status leaves collected unchanged (false unless set earlier) and only enables the
        // button. Otherwise only the message "未收藏" counts as not collected; any other message,
        // including a null one, is treated as collected.
        if (info == null) {
            collectEnabled = true;
        }else {
            if ("未收藏".equals(info.getMsg())) {
                collected = false;
            } else {
                collected = true;
            }
            updateCollectState();
            collectEnabled = true;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Released and set to null when the view goes away; onViewCreated builds a new one for the
        // next view.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
