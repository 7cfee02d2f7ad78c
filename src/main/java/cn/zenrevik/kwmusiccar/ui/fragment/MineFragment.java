/*
 * Builds the main "mine" page: a grid of menu tiles for login, membership, the recent and
 * favourite lists, local music, skin, sound and quality settings, cache clearing, about and exit,
 * plus a mini play control bar. onViewCreated picks a vertical or horizontal grid by screen
 * orientation and fills the adapter through loadMenuItems. It also wires clicks to onMenuItemClick
 * and registers three observers whose callbacks only call refreshItem. onMenuItemClick dispatches
 * on each tile's type number to navigation, dialogs or setting changes. The observers are removed
 * in onDestroy, and the play controller lives from onViewCreated to onDestroyView.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.application.App;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.VipUserInfo;
import cn.zenrevik.base.cache.CacheMgr;
import cn.zenrevik.base.imageloader.GlideUtils;
import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.permission.Permission;
import cn.zenrevik.base.permission.SimpleCallback;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.base.util.DirUtils;
import cn.zenrevik.base.util.ExDeviceUtils;
import cn.zenrevik.base.util.NetworkStateUtil;
import cn.zenrevik.base.util.ScreenInfoUtil;
import cn.zenrevik.base.util.SearchHistoryUtils;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.core.observers.ext.UserInfoMgrObserver;
import cn.zenrevik.core.observers.ext.VipMgrObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.MainFragmentDirections;
import cn.zenrevik.kwmusiccar.ui.adapter.KuwoLocalAdapter;
import cn.zenrevik.kwmusiccar.ui.adapter.KuwoLocalAdapter.KuwoLocalItem;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.settings.KwSettingMgr;
import cn.zenrevik.mod.settings.SettingsDefualtValueUtls;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.MineSpaceItemDecoration;

import com.qqmusic.xpm.XpmManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MineFragment extends LazyLoadFragment {
    /**
     * Public and null until onViewCreated; refreshItem checks for null, but applyDarkMode does
     * not.
     */
    public KuwoLocalAdapter adapter = null;
    private RecyclerView recyclerView;
    private NavController navController;

    private UserInfoMgrObserver userInfoObserver = new UserInfoMgrObserver() {
        @Override
        public void IUserInfoMgrObserver_OnLogin(boolean succ, String message, String uid) {
            super.IUserInfoMgrObserver_OnLogin(succ, message, uid);
            // Index 0 is the login tile, added first in loadMenuItems, so login, logout and status
            // changes redraw just that row.
            refreshItem(0);
        }

        @Override
        public void IUserInfoMgrObserver_OnLogout(boolean succ, String msg, int source) {
            super.IUserInfoMgrObserver_OnLogout(succ, msg, source);
            refreshItem(0);
        }

        @Override
        public void IUserInfoMgrObserver_OnUserStatusChange(boolean isVip, String message) {
            super.IUserInfoMgrObserver_OnUserStatusChange(isVip, message);
            refreshItem(0);
        }
    };

    private VipMgrObserver vipObserver = new VipMgrObserver() {
        @Override
        public void IVipMgrObserver_OnLoaded(List<VipUserInfo> info) {
            // Loading membership data also redraws only row 0, the login tile.
            refreshItem(0);
        }
    };

    /**
     * The 最近播放 entry shows its list's count, which changes as songs play while Mine stays
     * alive in the pager.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_updateMusic(String listName, List<Music> insert, List<Music> delete) {
            if ("最近播放".equals(listName)) {
                // Redraws every row; updates to any other list name are ignored.
                refreshItem(-1);
            }
        }
    };

    private PlayController playController;
    public MineFragment() {
        setContentLayoutRes(R.layout.fragment_mine);
    }

    @Override
    public void onViewCreated(View root, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        navController = NavHostFragment.findNavController(this);
        recyclerView = root.findViewById(R.id.rv_content);

        GridLayoutManager layoutManager;
        // Vertical screens scroll vertically, with the span count taken from settings defaults.
        // Otherwise the grid scrolls horizontally with the screen's horizontal count as its span,
        // which then counts rows.
        if (ExDeviceUtils.isVerticalScreen(true, KwApp.getApp())) {
            layoutManager = new GridLayoutManager(getContext(), SettingsDefualtValueUtls.getVerticalNumber(), RecyclerView.VERTICAL, false);
        } else {
            layoutManager = new GridLayoutManager(getContext(), ScreenInfoUtil.getHorizontalNumber(), RecyclerView.HORIZONTAL, false);
        }

        recyclerView.setLayoutManager(layoutManager);
        adapter = new KuwoLocalAdapter(getContext());

        recyclerView.addItemDecoration(new MineSpaceItemDecoration(10));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerViews, int newState) {
                super.onScrollStateChanged(recyclerViews, newState);
                XpmManager.g.g(2, "MAIN_MINE", newState);
            }
        });

        // The menu is rebuilt from the current settings each time the view is created, so settings
        // changed elsewhere show once the view is recreated.
        loadMenuItems();

        //mini播放栏
        View miniPlayControlLayout = root.findViewById(R.id.layout_small_playcontrol);
        // A new controller is made for each view, and onDestroyView releases it.
        playController = new PlayController(root);
        playController.setParentPagePath(getPageSourceType());
        adapter.setOnItemClickListener((adapter, position) -> onMenuItemClick(root, adapter, position));
        // This comes after the adapter is created because applyDarkMode dereferences it.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());


        // These observers are detached again in onDestroy.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_VIP, vipObserver);
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);

        //上报页面加载时间
        long endTime = SystemClock.elapsedRealtime();
        // The load time is reported once per fragment instance: loaded blocks later view
        // recreations, and a zero or negative difference is not sent. Example: onCreate at 1000 ms
        // and this point at 1250 ms sends 250.
        if(!loaded && (endTime - loadStartTime) > 0) {
            PageLoadLog.send(new PageLoadLog.Properties("MAIN_MINE")
                    .putTime(endTime - loadStartTime));
            loaded = true;
        }
    }

    @Override
    protected void applyDarkMode(boolean darkMode) {
        super.applyDarkMode(darkMode);
        // There is no null check here, so this relies on onViewCreated having built the adapter
        // before any call.
        adapter.setDeepMode(darkMode);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            // Nulling after release keeps a second onDestroyView from releasing the same
            // controller.
            playController = null;
        }
    }

    /**
     * 加载菜单item
     */
    private void loadMenuItems() {
        List<KuwoLocalItem> menulist = new ArrayList<>();

        // The order fixes the row indices that other code relies on: login is row 0, which the
        // observers refresh, and recent play is row 2.
        menulist.add(KuwoLocalItem.create(5, "登录"));
        menulist.add(KuwoLocalItem.create(14, "会员中心"));
        // Built from the current recent-play list, then given its display title from resources.
        KuwoLocalItem recently = KuwoLocalItem.createFromList(ModMgr.getListMgr().getList("最近播放"));
        recently.setTitle(getString(R.string.text_recently));
        menulist.add(recently);
        menulist.add(KuwoLocalItem.createFavorite(getString(R.string.text_favorite)));

        menulist.add(KuwoLocalItem.create(13, getString(R.string.text_mylist)));
        menulist.add(KuwoLocalItem.create(15, "本地音乐"));
        menulist.add(KuwoLocalItem.create(2, "皮肤"));
        // The sound effect, download quality and download-while-listening tiles appear only while
        // their setting is below 10, which is the default of 0. With all three below 10 the menu
        // has 15 tiles, and each setting at 10 or more removes one.
        if (KwSettingMgr.getInstance().getSettingInt("setting_effect", 0) < 10) {
            menulist.add(KuwoLocalItem.create(3, "音效"));
        }

        menulist.add(KuwoLocalItem.create(12, "下载管理"));
        menulist.add(KuwoLocalItem.create(4, "试听音质"));
        if (KwSettingMgr.getInstance().getSettingInt("setting_download", 0) < 10) {
            menulist.add(KuwoLocalItem.create(6, "下载音质"));
        }

        if (KwSettingMgr.getInstance().getSettingInt("setting_downloadWhenListen", 0) < 10) {
            menulist.add(KuwoLocalItem.create(11, "边听边存"));
        }
        menulist.add(KuwoLocalItem.create(8, "清除缓存"));
        menulist.add(KuwoLocalItem.create(9, "关于我们"));
        menulist.add(KuwoLocalItem.create(10, "退出"));
        adapter.setData(menulist);
    }

    /**
     * 刷新指定item下标
     * @param position -1刷新所有
     */
    public void refreshItem(int position) {
        if (adapter != null) {
            // A non-negative position redraws one row; any negative value, such as the -1 passed
            // by callers, redraws the whole list.
            if (position >= 0) {
                adapter.notifyItemChanged(position);
            } else {
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 菜单点击
     */
    private void onMenuItemClick(View root, BaseKuwoAdapter adapter, int position) {
        // Dispatch uses the tile's type number set in loadMenuItems, not its position, so
        // filtered-out tiles do not shift what each tile does.
        KuwoLocalItem item = ((KuwoLocalAdapter) adapter).getItem(position);
        Log.e("demoUserType", String.valueOf(item.getType()));
        String title;
        switch (item.getType()) {
            case 1:
                title = item.getTitle();
                MainFragmentDirections.ActionMainFragmentToMusicListFragment directions =
                        MainFragmentDirections.actionMainFragmentToMusicListFragment(1,0,title,title, SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(title));
                NavControllerUtils.navigateDirections(navController, directions, R.id.mainFragment);
                break;

            case 5: {
                // Logged-out users get the mobile login dialog and a page-open log. Logged-in
                // users are asked to confirm, and only the positive button logs out; the logout
                // callback then redraws row 0.
                if (!UserInfoHelper.isUserLogon()) {
                    DialogUtils.showMobileLoginDialog(getContext());
                    logPageOpen(getString(R.string.login_page_name));
                } else {
                    DialogUtils.showTwoButtonDialog(getContext(), "Acme提示", "是否确定退出登录？", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            if(which == DialogInterface.BUTTON_POSITIVE){
                                UserInfoHelper.logout();
                            }
                        }
                    });
                }
                break;
            }

            case 16:
                MyCollectionFragment.navigateToCollection(root, getPageSourceType());
                break;

            case 12:
                title=getString(R.string.my_downloader);
                // The arguments carry the title and a source path that ends in that title under
                // this page's path.
                Bundle downloadArgs = BaseKuwoFragment.createArguments(
                        title, SourceType.makeSourceTypeWithRoot(getPageSourceType())
                                .appendChild(title)
                );
                NavControllerUtils.navigateWithArgs(navController, R.id.action_mainFragment_to_downloadFragment, downloadArgs, R.id.mainFragment);
                logPageOpen(title);
                break;

            case 4:
                // The dialog opens only after canSwitchQuality passes, and that method shows its
                // own toast when it fails.
                if (canSwitchQuality()) {
                    DialogUtils.showListeningQualityDialog(getActivity());
                }
                break;

            case 6:
                DialogUtils.showDownloadQualityDialog(getContext());
                break;

            case 13:
                // Requires login; otherwise the login dialog is shown and no navigation happens.
                if (UserInfoHelper.isUserLogon()) {
                    String listCid = item.getTitle();
                    SourceType type = SourceType.makeSourceTypeWithRoot(getPageSourceType())
                            .appendChild(listCid);
                    Bundle args = BaseKuwoFragment.createArguments(listCid, type);
                    NavControllerUtils.navigateWithArgs(navController, R.id.action_mainFragment_to_myMusicListFragment, args, R.id.mainFragment);
                } else {
                    DialogUtils.showMobileLoginDialog(getContext());
                }
                break;

            case 8:
                //清除缓存
                DialogUtils.showTwoButtonDialog(getContext(), "清除缓存", "此操作您将会清空搜索历史，歌词缓存，图片缓存，试听缓存！", "清除", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if(which == DialogInterface.BUTTON_POSITIVE){
                            KwToastUtil.show("正在清除");
                            // The work is handed to KwThreadPool after the dialog closes. The
                            // first toast shows before any clearing, and the completion toast
                            // shows only after every clear call has returned.
                            KwThreadPool.runThread(KwThreadPool.JobType.IMMEDIATELY, new MessageManager.Runner() {
                                @Override
                                public void call() {
                                    //清除缓存
                                    CacheMgr.getInstance().clearCategory("SHIELD_CACHE");
                                    CacheMgr.getInstance().clearCategory("ARTISTPIC_CACHE");
                                    CacheMgr.getInstance().clearCategory("SMALLPIC_CACHE");
                                    CacheMgr.getInstance().clearCategory("MVPIC_CACHE");
                                    CacheMgr.getInstance().clearCategory("QUKU_CACHE");
                                    DirUtils.deleteFiles(17);
                                    DirUtils.deleteFiles(7);
                                    CacheMgr.getInstance().clearCategory("LYRICS_CACHE");
                                    new File(DirUtils.getDirectory(7));

                                    //清除搜索历史
                                    SearchHistoryUtils.clearAll();
                                    //清除图片缓存
                                    GlideUtils.clearCache(App.getApplication());
                                    KwToastUtil.showAsync("清除完成");
                                }
                            });
                        }
                    }
                });
                break;

            case 9:
                NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_myCheckUpdateFragment, R.id.mainFragment);
                break;

            case 10:
                MainActivity.exitApp();
                break;

            case 3:
                SoundEffectFragment.navigate2(root, getPageSourceType());
                break;

            case 2:
                if (SkinMgr.getInstance().isDeepMode()) {
                    NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_skinPickerFragment, R.id.mainFragment);
                } else {
                    NavControllerUtils.navigate(navController, R.id.action_mainFragment_to_skinPickerFragment, R.id.mainFragment);
                }
                logPageOpen(getString(R.string.skin_page_name));
                break;

            case 14:
                MainActivity.getInstance().openVipCenter();
                logPageOpen(getString(R.string.vip_center_page_name));
                break;

            case 11:
                // Turning the setting on asks for confirmation through onDownloadWhenPlayConfirm,
                // while turning it off takes effect at once with no dialog. Either way, the
                // clicked row is redrawn so it matches the setting.
                if (!ModMgr.getSettingMgr().isDownloadWhenPlay()) {
                    //open
                    DialogUtils.showTwoButtonDialog(getContext(), getString(R.string.dialog_title), getResources().getString(R.string.hint_open_download_when_play), "开启", "取消", (dialog, which) -> onDownloadWhenPlayConfirm(position, dialog, which));
                } else {
                    //close
                    ModMgr.getSettingMgr().setDownloadWhenPlay(false);
                    refreshItem(position);
                }
                break;

            case 15:
                // Requests storage write permission with request code 1. Navigation to local music
                // happens only in onSuccess; a denial just shows a toast.
                Permission.requestPermissions(this, 1, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new SimpleCallback() {
                    @Override
                    public void onFail(int requestCode, String[] deniedPermissions, int[] grantResults) {
                        KwToastUtil.show(getString(R.string.permission_fail));
                    }

                    @Override
                    public void onSuccess(int requestCode) {
                        String areaCode = SourceType.makeNoEmptyStr(item.getTitle());
                        SourceType type = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(areaCode);
                        Bundle args = BaseKuwoFragment.createArguments(areaCode, type);
                        NavControllerUtils.navigateWithArgs(navController, R.id.action_mainFragment_to_myLocalHomeFragment, args, R.id.mainFragment);
                    }
                });
                break;

        }
    }

    private void onDownloadWhenPlayConfirm(int position, DialogInterface dialog, int which) {
        // Only the positive button turns the setting on and redraws the row; the dialog is
        // dismissed for any button.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            KwToastUtil.show("边听边存已打开，收听歌曲将自动下载（不含付费歌曲和电台)");
            ModMgr.getSettingMgr().setDownloadWhenPlay(true);
            refreshItem(position);
        }
        dialog.dismiss();
    }

    /**
     * 页面打开上报
     */
    private void logPageOpen(String pageName) {
        // The page name is appended to this page's source path, and the generated path string is
        // logged as an OPEN_PAGE click.
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType()).appendChild(pageName);
        String pagePath = sourceType.generatePath();
        ServiceLogUtils.logClick(pagePath, "OPEN_PAGE");
    }

    @Override
    public void pausePage() {
        KwLog.logDebug("acmelog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        if (getView() != null) {
            // Moves focus to the root view while the page is paused.
            getView().requestFocus();
        }
    }

    @Override
    public void resumePage() {
        // Redraws every tile on resume, so login state, membership and list counts changed
        // elsewhere are shown.
        refreshItem(-1);
    }

    public boolean canSwitchQuality(){
        final Music music = ModMgr.getPlayControl().getNowPlayingMusic();
        // The checks run in order and stop at the first failure, each with its own toast: no song,
        // then a song whose rid is 0, then no network.
        if (music == null) {
            KwToastUtil.show("当前无歌曲不能切换音质");
            return false;
        }

        if (music.rid == 0) {
            KwToastUtil.show("本地扫描歌曲不能切换音质");
            return false;
        }

        if (!NetworkStateUtil.isConnected()) {
            KwToastUtil.show("没有网络");
            return false;
        }

        return true;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Marks the start of the load-time measurement that onViewCreated reports.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the observers attached in onViewCreated, so their callbacks no longer reach
        // refreshItem.
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_USERINFO, userInfoObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_VIP, vipObserver);
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }
}
