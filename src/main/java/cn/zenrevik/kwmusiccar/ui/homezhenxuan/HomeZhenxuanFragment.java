/*
 * Shows the curated home tab with three image entries (vinyl, surround, VIP song list). Each click
 * builds a source path under this page's path, navigates from mainFragment to the matching page,
 * and logs an OPEN_PAGE click. The NavController is looked up in onCreate and used by every click
 * handler. A PlayController is created with each view in onViewCreated and released in
 * onDestroyView. Page load time is measured from onCreate to the end of onViewCreated and reported
 * once.
 */
package cn.zenrevik.kwmusiccar.ui.homezhenxuan;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavController;
import androidx.navigation.fragment.NavHostFragment;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.LazyLoadFragment;
import cn.zenrevik.kwmusiccar.util.NavControllerUtils;
import cn.zenrevik.mod.log.PageLoadLog;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.statistics.SourceType;

public class HomeZhenxuanFragment extends LazyLoadFragment {
    /**
     * Created per view in onViewCreated and released and cleared in onDestroyView, so it does not
     * outlive the view it was built on.
     */
    private PlayController playController;
    private NavController navController;

    public HomeZhenxuanFragment() {
        super();
        setLayoutRes(R.layout.fragment_home_zhenxuan);
    }

    /**
     * The path is this page's source type with the vinyl title appended as a child. The title and
     * path become the new page's arguments, and the same path is logged after navigation is
     * requested.
     */
    private void onVinylClick(View view) {
        String title = getString(R.string.home_vinyl_music_title);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        NavControllerUtils.navigateAction(
                navController,
                R.id.action_mainFragment_to_vinylFragment,
                BaseKuwoFragment.createArguments(title, sourceType),
                R.id.mainFragment);
        logOpenPage(sourceType);
    }

    /**
     * Same flow as onVinylClick, with the surround title and the five-one album action. Its image
     * is set to GONE in onViewCreated while this listener stays attached.
     */
    private void onSurroundClick(View view) {
        String title = getString(R.string.home_surround_title);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        NavControllerUtils.navigateAction(
                navController,
                R.id.action_mainFragment_to_fiveOneAlbumFragment,
                BaseKuwoFragment.createArguments(title, sourceType),
                R.id.mainFragment);
        logOpenPage(sourceType);
    }

    private void onVipSongListClick(View view) {
        String title = getString(R.string.home_songlist_title);
        SourceType sourceType = SourceType.makeSourceTypeWithRoot(getPageSourceType());
        sourceType.appendChild(title);
        NavControllerUtils.navigateAction(
                navController,
                R.id.action_mainFragment_to_vipSongListFragment,
                BaseKuwoFragment.createArguments(title, sourceType),
                R.id.mainFragment);
        logOpenPage(sourceType);
    }

    /**
     * Shared by all three handlers, so each entry logs OPEN_PAGE under the exact path it navigated
     * with.
     */
    private void logOpenPage(SourceType sourceType) {
        ServiceLogUtils.logClick(sourceType.generatePath(), "OPEN_PAGE");
    }

    @Override
    protected void onLazyLoad(@Nullable Bundle savedInstanceState) {
        super.onLazyLoad(savedInstanceState);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Looked up once here rather than per click; the click handlers rely on it being set
        // before any view exists.
        navController = NavHostFragment.findNavController(this);
        // Start of the load-time measurement that is closed at the end of onViewCreated.
        loadStartTime = SystemClock.elapsedRealtime();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        playController = new PlayController(view, true);
        playController.setParentPagePath(getPageSourceType());

        ImageView ivVinyl = view.findViewById(R.id.ll_vinyl);
        ivVinyl.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.home_zhenxuan_vinyl));
        ivVinyl.setOnClickListener(v -> onVinylClick(v));

        ImageView ivSurround = view.findViewById(R.id.ll_surround);
        ivSurround.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.home_zhenxuan_surround));
        // Hidden on creation, though its image and click listener are still set up.
        ivSurround.setVisibility(View.GONE);
        ivSurround.setOnClickListener(v -> onSurroundClick(v));

        ImageView ivVipSongList = view.findViewById(R.id.ll_vip_songlist);
        ivVipSongList.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.home_zhenxuan_vip));
        ivVipSongList.setOnClickListener(v -> onVipSongListClick(v));
        // The parent call runs after all entries are wired, so the time measured below includes
        // this setup.
        super.onViewCreated(view, savedInstanceState);

        // Example: onCreate at 10,000 ms of elapsed realtime and this line at 10,350 ms gives 350
        // ms, sent under MAIN_ZHENXUAN. The loaded flag keeps a recreated view from sending again,
        // and a zero result is not sent.
        final long time = SystemClock.elapsedRealtime() - loadStartTime;
        if (!loaded && time > 0) {
            PageLoadLog.Properties properties = new PageLoadLog.Properties("MAIN_ZHENXUAN")
                    .putTime(time);
            PageLoadLog.send(properties);
            loaded = true;
        }
    }

    @Override
    public void pausePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");

        // On pause, focus moves to the fragment's root view; nothing happens when the view is
        // already gone.
        View view = getView();
        if (view != null) {
            view.requestFocus();
        }
    }

    @Override
    public void resumePage() {
        KwLog.logDebug("kuwolog", getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }

}
