/*
 * Shows the relax page, a horizontal list of sound scenes that RelaxPresenter loads and reports
 * back through showLoading, showState and showRelaxList. onViewCreated wires the views, attaches
 * this view to the lazily created presenter and starts the first load, and a tap on a state view
 * reloads through the same presenter. Tapping a scene checks the network, then login for free
 * scenes or car VIP for paid ones, then audio focus, and only then opens RelaxSubFragment with the
 * scene and its play/pause icon pair. The play bar is created with the view and released in
 * onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.relax;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.image.Utils;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.StateUtils;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwPlayController;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.IRelaxView;
import cn.zenrevik.mvp.presenter.RelaxPresenter;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.unkeep.vip.charge.MusicChargeConstant;

/**
 * 放松类型界面
 *
 */
public class RelaxFragment extends BaseMvpFragment<IRelaxView, RelaxPresenter> implements View.OnClickListener,
        BaseKuwoAdapter.OnItemClickListener, StateUtils.OnScreenClickListener, IRelaxView{


    /**
     * Content block that alternates with the state views: showState hides it and showRelaxList
     * shows it again.
     */
    private View contentView;
    private RelaxListAdapter listAdapter;
    private StateUtils stateUtils;
    private PlayController playController;
    /**
     * Only records which title-bar and content layouts to use; the views inside them are looked up
     * in onViewCreated.
     */
    public RelaxFragment() {
        setTopLayoutRes(R.layout.fragment_title);
        setContentLayoutRes(R.layout.fragment_relax);
    }

    /**
     * Builds the page's content URI with the source path appended and navigates by deep link, so v
     * must sit inside a view tree that has a NavController.
     */
    public static void navigateToRelax(View v, SourceType sourceType){
        String uri = BaseKuwoFragment.appendSourcePath("content://cn.zenrevik.kwmusiccar.relaxFragment", sourceType);
        Navigation.findNavController(v).navigate(Uri.parse(uri));
    }

    /**
     * Called by StateUtils when the user taps a state view such as the network error, and retries
     * the scene load.
     */
    @Override
    public void onScreenClicked() {
        createPresenter().loadSoundScenes();
    }

    /**
     * Lazy getter shared by every caller, so the presenter that onViewCreated attached this view
     * to is the same one that the retry in onScreenClicked reloads.
     */
    @Override
    protected RelaxPresenter createPresenter() {
        if (null == presenter) {
            presenter = new RelaxPresenter();
        }
        return presenter;
    }

    /**
     * The content is hidden in every branch. 2 shows the network-error view; 3 (login needed) and
     * any other value fall back to the empty view.
     */
    @Override
    public void showState(int stateType) {
        switch (stateType) {
            default:
                Utils.setGone(contentView);
                // stateUtils is only set in onViewCreated, so a state reported before then only
                // hides the content.
                if (null != stateUtils) {
                    stateUtils.showEmpty();
                }
                break;
            case 2:
                Utils.setGone(contentView);
                if (null != stateUtils) {
                    stateUtils.showNetworkError();
                }
                break;

            case 3:
                Utils.setGone(contentView);
                if (null != stateUtils) {
                    stateUtils.showEmpty();
                }
                break;
        }
    }

    @Override
    public void showLoading() {
        if (null != stateUtils) {
            stateUtils.showLoading();
        }
    }

    /**
     * The result and its data must be non-null, because getData() is read without a check; the
     * list goes to the adapter unchanged.
     */
    @Override
    public void showRelaxList(DataResult<KwList<SoundSceneInfo>> result) {
        Utils.setVisible(contentView);
        if (null != stateUtils) {
            stateUtils.hideStateViews();
        }
        if (null != listAdapter) {
            listAdapter.setList(result.getData().getList());
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Attaches before the load at the end of this method so the presenter's callbacks have a
        // view to reach.
        createPresenter().attachView(this);
        NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.relax_bg), getRootView());
        // The shared title layout carries search and two top icons that this page does not use.
        Utils.setGone(view.findViewById(R.id.iv_search));
        Utils.setGone(view.findViewById(R.id.iv_top_relax));
        Utils.setGone(view.findViewById(R.id.iv_top_home));
        int textColor = getResources().getColor(R.color.white);

        TextView textView = view.findViewById(R.id.text_title);
        textView.setTextColor(textColor);
        textView.setText(getPageName());

        TextView iconBack = view.findViewById(R.id.tv_icon_back);
        iconBack.setTextColor(textColor);
        iconBack.setOnClickListener(this);

        contentView = view.findViewById(R.id.relax_content);
        RecyclerView recyclerView = view.findViewById(R.id.rv_relax);
        // Horizontal, unreversed list, so scenes scroll sideways in adapter order.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        listAdapter = new RelaxListAdapter();
        recyclerView.setAdapter(listAdapter);
        listAdapter.setOnItemClickListener(this);

        // The page is dark in both skins, so its bar is deep.
        playController = new PlayController(view, true);
        // Gives the play bar this page's source type as its parent path.
        playController.setParentPagePath(getPageSourceType());
        // Created after contentView and the list so the loading state the request can trigger has
        // its views ready.
        stateUtils = new StateUtils(view, this);
        //进页面就请求数据
        createPresenter().loadSoundScenes();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_icon_back) {
            Navigation.findNavController(v).navigateUp();
        }
    }

    /**
     * Checks run in a fixed order: network, then entitlement, then audio focus. Each failure shows
     * a toast or dialog and returns before any navigation. A position at or beyond getItemCount,
     * or a null item, does nothing.
     */
    @Override
    public void onItemClick(cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter adapter, int position) {
        if (!NetworkStateUtil.isConnected()) {
            KwToastUtil.show(getString(R.string.network_no_available));
            return;
        }
        if (adapter.getItemCount() > position) {
            SoundSceneInfo item = (SoundSceneInfo) adapter.getItem(position);
            if (item != null) {
                // A free scene still needs a logged-in user, while any other scene needs a car VIP
                // user. For example, a non-free scene tapped by a logged-in non-VIP user opens the
                // pay dialog.
                if (item.isIfFree()) {
                    //免费音频，需要登录用户
                    if(!UserInfoHelper.isUserLogon()){
                        DialogUtils.showLoginDialogWithMessage(getActivity(), getString(R.string.relax_if_free_login));
                        return;
                    }
                } else {
                    if (!UserInfoHelper.isCarVipUser()) {//vip音频，需要vip用户
                        DialogUtils.showVipPayDialog(getActivity(), null, MusicChargeConstant.MusicChargeEntrance.SINGLE_LISTEN);
                        return;
                    }
                }
                // Focus is requested through KwPlayController before leaving the list; if it is
                // refused, the user stays here.
                if (!KwPlayController.getInstance().requestAudioFocus()) {
                    KwToastUtil.show(getString(R.string.req_audio_focus_fail));
                    return;
                }

                // The fallback keeps the source path from getting a null child when a scene has no
                // title.
                String title = item.getTitle() == null ? "unknown" : item.getTitle();
                // Root is this page's source type and the child is the scene title. The same value
                // goes into the arguments and the click log.
                SourceType soundSceneType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title);

                Bundle bundle = BaseKuwoFragment.createArguments(title, soundSceneType);
                bundle.putSerializable("soundSceneInfo", item);
                // RelaxSubFragment reads both keys back from these arguments.
                bundle.putIntArray("payPauseRids", getPayPauseRids(item.getId()));

                NavHostFragment.findNavController(this).navigate(R.id.action_relaxFragment_to_relaxSubFragment, bundle);
                ServiceLogUtils.logClick(soundSceneType.generatePath(), "OPEN_PAGE");
            }
        }
    }

    /**
     * Returns two drawables, index 0 shown while the scene plays and index 1 while it is paused.
     * Scene id 1 gives fire, 2 gives see, and 3 or any other id gives forest. For example, id 7
     * falls through to the forest pair.
     */
    private int[] getPayPauseRids(int soundSceneType) {
        int[] rids = new int[2];
        switch (soundSceneType) {
            case 1:
                rids[0] = R.drawable.relax_fire_play;
                rids[1] = R.drawable.relax_fire_pause;
                break;

            case 2:
                rids[0] = R.drawable.relax_see_play;
                rids[1] = R.drawable.relax_see_pause;
                break;

            case 3:
            default:
                rids[0] = R.drawable.relax_forest_play;
                rids[1] = R.drawable.relax_forest_pause;
                break;
        }
        return rids;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field keeps a second destroy from releasing again; onViewCreated builds a
        // new controller.
        if (null != playController) {
            playController.release();
            playController =null;
        }
    }

    /**
     * Caches the title string in pageName on first use.
     */
    @Override
    protected String getPageName() {
        if (null == pageName) {
            pageName = getString(R.string.title_relax);
        }
        return pageName;
    }

    /**
     * Computes the full source type once and reuses the cached value for navigation paths and
     * logs.
     */
    @Override
    protected SourceType getPageSourceType() {
        if (null == sourceType) {
            sourceType = getFullSourceType();
        }
        return sourceType;
    }
}
