/*
 * Shows one billboard's page: a rounded header image, the billboard name, a child fragment in the
 * music container, and a small play controller. onCreate sets up the navigation controller and the
 * image options first. onViewCreated then reads the billboard from the navigation arguments and
 * builds the views with all three, so that order must hold. The page's source path goes to both
 * the child and the play controller, so their statistics sit under this page. Each view creation
 * makes a new play controller, and onDestroyView releases it.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.bean.quku.BillboardInfo;
import cn.zenrevik.base.imageloader.GlideRoundTransform;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.imageloader.glide.KwRequestBuilder;
import cn.zenrevik.base.imageloader.glide.KwRequestOptions;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mvp.iview.IBillBoardDetailMusicView;
import cn.zenrevik.mvp.presenter.BillBoardMusicDetailPresenter;

/**
 * 单个榜单的列表界面
 */
public class BillBoardDetailFragment extends BaseMvpFragment<IBillBoardDetailMusicView, BillBoardMusicDetailPresenter> implements IBillBoardDetailMusicView {
    /**
     * Looked up in onCreate; the back icon uses it to pop this page off the stack.
     */
    private NavController navController;
    /**
     * Set from the navigation arguments in onViewCreated and read by initViews for the image,
     * title and child fragment; it is null before then.
     */
    private BillboardInfo billboardInfo;
    private IconFontTextView backIcon;
    private AutoSplitTextView titleView;
    private ImageView headImage;
    private LinearLayout contentLayout;
    private RelativeLayout leftLayout;
    /**
     * Built anew in each onViewCreated and released and cleared in onDestroyView, so a view never
     * keeps the controller of an earlier view.
     */
    private PlayController playController;
    /**
     * Built once in onCreate and applied to every header image request made by initViews.
     */
    private KwRequestOptions imageOptions;

    public BillBoardDetailFragment() {
        // Only a content layout is registered; unlike the list page, this page sets no top layout.
        setContentLayoutRes(R.layout.fragment_billboard_detail_music);
    }

    /**
     * Reads billboardInfo and imageOptions, so it must run after onCreate and after onViewCreated
     * has read the arguments.
     */
    private void initViews(View view) {

        contentLayout = view.findViewById(R.id.ll_content);
        leftLayout = view.findViewById(R.id.rl_left);

        backIcon = view.findViewById(R.id.tv_icon_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navController.popBackStack();
            }
        });
        headImage = view.findViewById(R.id.img_head);
        ImageView artistImage = view.findViewById(R.id.img_artist);
        titleView = view.findViewById(R.id.text_name);
        AutoSplitTextView artistText = view.findViewById(R.id.text_artist);
        AutoSplitTextView descText = view.findViewById(R.id.text_desc);
        LinearLayout artistLayout = view.findViewById(R.id.ll_artist);

        //设置图片
        KwRequestBuilder glideRequest = GlideUtils.with(KwApp.getInstance()).load(billboardInfo.getImageUrl());
        // The options add the shared placeholder and error image and the rounded corners built in
        // onCreate; the request loads through the application context.
        glideRequest.apply(imageOptions);
        glideRequest.into(headImage);

        //设置标题
        titleView.setText(billboardInfo.getName());

        // Replacing rather than adding leaves a single child in the container, even when the view
        // is built again.
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // The child gets the billboard through its constructor, which keeps it in its arguments.
        // The bundle adds the page path to them, so the child's statistics path stays under this
        // page.
        Fragment fragment = new BillBoardDetaiChildFragment(billboardInfo);
        Bundle bundle = new Bundle();
        bundle.putSerializable("keyPagePath", getPageSourceType());

        fragment.getArguments().putAll(bundle);
        // commit only schedules the transaction, so the child is attached after initViews returns,
        // not during it.
        transaction.replace(R.id.fragment_music, fragment).commit();

        // 初始化最后需要进行一次深浅模式适配，以适配当前设置的深浅模式
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * 适配深浅模式
     */
    @Override
    protected void applyDarkMode(boolean isDarkMode) {
        super.applyDarkMode(isDarkMode);
        // Only the content background, the back icon and title text, and the left panel background
        // are recoloured; the other views found in initViews are left alone.
        if (isDarkMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), backIcon, titleView);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right_deep), leftLayout);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), contentLayout);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), backIcon, titleView);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.shape_bg_top_right), leftLayout);
        }
    }

    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
        // The presenter receives this view on lazy load, not when the view is created.
        presenter.attachView(this);
    }

    @Override
    protected BillBoardMusicDetailPresenter createPresenter() {
        return new BillBoardMusicDetailPresenter();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // findNavController needs this fragment to sit inside a navigation host when onCreate
        // runs; the result is kept for the back button.
        navController = NavHostFragment.findNavController(this);

        // The corner radius is the x12 dimension in pixels, handed to the round transform below.
        int radius = KwApp.getInstance().getResources().getDimensionPixelOffset(R.dimen.x12);
        KwRequestOptions options = GlideUtils.createRequestOptions();
        // One drawable serves as both placeholder and error image, so a failed load looks the same
        // as a pending one.
        options.setPlaceholderResource(R.drawable.lyric_cover_loading);
        options.setErrorResource(R.drawable.lyric_cover_loading);

        GlideRoundTransform glideRoundTransform = new GlideRoundTransform(KwApp.getInstance(), radius);
        options.setTransformation(glideRoundTransform);
        imageOptions = options;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check lets this run even when onViewCreated never built a controller.
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list page puts the billboard in the arguments under the billboardInfo key, and the
        // args class reads it back here.
        BillBoardDetailFragmentArgs args = BillBoardDetailFragmentArgs.fromBundle(getArguments());
        billboardInfo = args.getBillboardInfo();

        initViews(view);
        // Created after initViews from the whole page view and given this page's path as its
        // parent.
        playController = new PlayController(view);
        playController.setParentPagePath(getPageSourceType());
    }

    @Override
    public void onLoadStateChanged(int loadState) {

    }

    @Override
    public void onLoadFinished() {

    }


}
