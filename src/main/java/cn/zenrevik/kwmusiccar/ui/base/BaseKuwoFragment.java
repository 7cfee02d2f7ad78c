/*
 * Base fragment that builds its view once from configured layout resources, wires a top bar and a
 * skin observer, and reports page-in and page-out analytics. Subclasses set layout resources
 * before onCreateView runs: a nonzero layoutRes replaces the default frame, otherwise the default
 * frame hosts optional top and content layouts. Page name and source type are read lazily from the
 * arguments Bundle built by createArguments. reportPageIn stores the start time that reportPageOut
 * later subtracts to get the stay duration. The skin observer is attached on each onCreateView and
 * detached in onDestroyView, while the cached root view is kept until onDestroy.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.zenrevik.base.log.KwLog;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.PageLog;
import cn.zenrevik.base.permission.Permission;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ISkinManagerObserver;
import cn.zenrevik.kwmusiccar.KwApp;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.TopBarUtils;
import cn.zenrevik.mod.message.KwMessageID;
import cn.zenrevik.statistics.SourceType;

import com.squareup.leakcanary.RefWatcher;

import java.net.URLDecoder;
import java.net.URLEncoder;

public abstract class BaseKuwoFragment extends Fragment {
    private static final String TAG = BaseKuwoFragment.class.getSimpleName();
    private View rootView;
    private String pageTag;
    private ViewGroup topLayout;
    private int layoutRes;
    private int contentLayoutRes;
    private int topLayoutRes;
    private int topHeightRes;
    private TopBarUtils topBar;
    protected long pageStartTime;
    protected String pageName = null;
    protected SourceType sourceType;
    /**
     * Only the dark-mode switch is acted on; it goes through applyDarkMode so subclasses that
     * override it receive the change too. The other skin callbacks are left empty.
     */
    private ISkinManagerObserver skinObserver = new ISkinManagerObserver() {
        @Override
        public void ISkinManagerOb_SwitchDarkMode(boolean isOpen) {
            applyDarkMode(isOpen);
        }

        @Override
        public void ISkinManagerOb_ChangeSkin() {
        }

        @Override
        public void ISkinManagerOb_DeleteSkin() {
        }

        @Override
        public void ISkinManagerOb_AddSkin() {

        }
    };

    public BaseKuwoFragment() {
        super();
    }

    /**
     * fragement来源信息，组帧后节点拼接的信息
     */
    public static String appendSourcePath(String fragmentPath, SourceType newSourceType) {
        // With a null source type the path is returned unchanged; otherwise the URL-encoded source
        // path is joined with a slash, e.g. path "a" and source path "x/y" give "a/x%2Fy". An
        // empty source path adds nothing.
        if (newSourceType != null) {
            StringBuilder sb = new StringBuilder(fragmentPath);
            String sp = newSourceType.generatePath(true);
            if (!TextUtils.isEmpty(sp)) {
                sb.append("/").append(URLEncoder.encode(sp));
            }
            return sb.toString();
        }
        return fragmentPath;
    }

    /**
     * @param primaryPageName 页面名称
     * @param sourceType      来源信息
     */
    public static Bundle createArguments(String primaryPageName, SourceType sourceType) {
        // These two keys are the ones getPageName and getPageSourceType read back, so both sides
        // must stay in step.
        Bundle args = new Bundle();
        args.putString("keyPageName", primaryPageName); //key为特定的  请不要和fragment的其他key混用
        args.putSerializable("keyPagePath", sourceType); //页面的sourcetype
        return args;
    }

    /**
     * fragment传递数据的decode
     */
    @Nullable
    public static String decodeParams(Bundle bundle) {
        // Reads the "params" entry and URL-decodes it; a missing or empty entry yields null. The
        // bundle itself must not be null, since getString is called on it directly.
        String info = bundle.getString("params");
        if (!TextUtils.isEmpty(info)) {
            return URLDecoder.decode(info);
        }
        return null;
    }

    /**
     * 页面进入时上报打点，并记录进入时间
     */
    protected void reportPageIn() {
        // Analytics are only sent when a page name is known, but the start time below is recorded
        // either way so a later reportPageOut has a start point.
        final String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            final SourceType sourceType = getPageSourceType();
            String pageSourceStr = null;
            if (sourceType != null) {
                pageSourceStr = sourceType.generatePath(true);
            }
            ServiceLogUtils.logPage(PageLog.LogType.PageIn, pageName, pageSourceStr);
            ServiceLogUtils.setCurrentPage(pageSourceStr);
        }
        // elapsedRealtime is used so the stay duration is not affected by wall-clock changes.
        pageStartTime = SystemClock.elapsedRealtime();
        ServiceLogUtils.setPageShowTime(pageStartTime);
    }

    protected void applyDarkMode(boolean isOpen) {
        if (topBar != null) {
            topBar.switchDarkMode(isOpen);
        }
    }

    @NonNull
    public String getPageTag() {
        // Returns an empty string instead of null so log lines that concatenate the tag stay
        // readable.
        if (pageTag != null) return pageTag;
        else return "";
    }

    protected String getPageName() {
        // Cached after the first lookup; a name a subclass puts in the field first is kept and
        // never overwritten from the arguments.
        if (pageName == null && getArguments() != null) {
            pageName = getArguments().getString("keyPageName");
        }
        return pageName;
    }

    protected SourceType getPageSourceType() {
        if (sourceType == null && getArguments() != null) {
            // The stored value must be a SourceType or null; anything else under this key fails
            // the cast.
            sourceType = (SourceType) getArguments().get("keyPagePath");
        }
        return sourceType;
    }

    /**
     * @return composite sourcetype with parents
     */
    @Nullable
    public SourceType getFullSourceType() {
        if (getArguments() == null) return null;
        // Builds a new SourceType from the decoded "params" string and appends this page's name as
        // a child; without arguments or with an empty "params" entry the result is null.
        String sourceInfo = decodeParams(getArguments());
        if (!TextUtils.isEmpty(sourceInfo)) {
            SourceType compositeSourceType = new SourceType(sourceInfo);
            compositeSourceType.appendChild(getPageName());
            return compositeSourceType;
        } else return null;
    }

    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Returns false so the key event is treated as unhandled; subclasses override to consume
        // keys.
        return false;
    }

    public void restorePageState(Bundle state) {
    }

    @Nullable
    public Bundle savePageState() {
        return null;
    }

    public final View getRootView() {
        return rootView;
    }

    public boolean isContextAvailable() {
        return getContext() != null;
    }

    /**
     * 授权回调 并且在相应的fragment里处理
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The base class handles the result first, then the same result is forwarded to Permission
        // together with this fragment.
        Permission.onActivityResult(this, requestCode, resultCode, data);
    }

    /**
     * 缓存根视图，再次调用时直接返回已创建的视图
     */
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is returned as is, with the observer attached again. The inflation,
        // onViewInflated and top bar setup below do not run again.
        if (rootView != null) {
            MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_SKINMANAGER, skinObserver);
            return rootView;
        }

        // This local shadows the field, which is only assigned after onViewInflated and the top
        // bar setup, so the cache check above only hits once a view has been fully built.
        View rootView;
        // A nonzero layoutRes means the subclass supplies the whole layout; the top and content
        // slots below are not used and topLayout is not looked up.
        if (layoutRes > 0) {
            rootView = inflater.inflate(layoutRes, null);
        } else {
            rootView = inflater.inflate(R.layout.fragment_base_kuwo, null);
            topLayout = rootView.findViewById(R.id.layout_top);
            ViewGroup contentLayout = rootView.findViewById(R.id.layout_content);
            // topHeightRes is a dimension resource id; when set, the top slot's height is
            // overridden in pixels. The cast requires the top slot to sit inside a LinearLayout.
            if (topHeightRes > 0) {
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topLayout.getLayoutParams();
                layoutParams.height = getResources().getDimensionPixelOffset(topHeightRes);
                topLayout.setLayoutParams(layoutParams);
            }
            // The top slot is shown only when a top layout resource is given; its previous
            // children are replaced and it is fitted to the status bar. Otherwise it is hidden.
            if (topLayout != null && topLayoutRes > 0) {
                View topCarView = inflater.inflate(topLayoutRes, null);
                if (topCarView != null) {
                    topLayout.removeAllViews();
                    topLayout.addView(topCarView);
                    ImmerseStatusBarUtils.fitStatusBar(topLayout, rootView);
                }
            } else {
                topLayout.setVisibility(View.GONE);
            }

            // Content is optional; without contentLayoutRes the default frame's content slot is
            // left as inflated.
            if (contentLayout != null && contentLayoutRes > 0) {
                View contentView = inflater.inflate(contentLayoutRes, null);
                if (contentView != null) {
                    contentLayout.removeAllViews();
                    contentLayout.addView(contentView);
                }
            }
        }
        KwLog.logInfo("MainActivity", getClass().getSimpleName() + "@" + getPageTag() + "onCreateView");

        // During onViewInflated getRootView still returns null, because the field is assigned only
        // afterward.
        onViewInflated(inflater, container);
        // The top bar is bound to the inflated view and this page's source type; applyDarkMode
        // drives it later.
        topBar = new TopBarUtils(rootView, getPageSourceType());
        this.rootView = rootView;

        MessageManager.getInstance().attachMessage(KwMessageID.OBSERVER_SKINMANAGER, skinObserver);
        return rootView;
    }

    protected void onViewInflated(LayoutInflater inflater, ViewGroup container) {

    }

    /**
     * 授权回调到fragment里
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Permission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Each pause reports page-out through pausePage.
        pausePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Permission.release(this);
        // Clearing the cached view here, not in onDestroyView, lets onCreateView hand back the
        // same view across view recreations while the fragment lives.
        rootView = null;
        KwLog.logInfo("MainActivity", getClass().getSimpleName() + "@" + getPageTag() + "onDestory");
        // When the app provides a RefWatcher, the destroyed fragment is handed to it for leak
        // tracking.
        RefWatcher refWatcher = KwApp.getRefWatcher();
        if (refWatcher != null) {
            refWatcher.watch(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Paired with the attach in onCreateView, so each view creation registers the observer
        // again.
        MessageManager.getInstance().detachMessage(KwMessageID.OBSERVER_SKINMANAGER, skinObserver);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A hidden fragment is not counted as shown, so no page-in is reported for it.
        if (!isHidden()) {
            resumePage();
        }
    }

    public void pausePage() {
        reportPageOut();
        KwLog.logError(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentPause");
        // After page-out is reported, focus moves to the fragment's view when it exists.
        if (getView() != null) {
            getView().requestFocus();
        }
    }

    public void resumePage() {
        reportPageIn();
        KwLog.logError(TAG, getClass().getSimpleName() + "@" + getPageTag() + " onFragmentResume");
    }


    /**
     * 页面离开时上报打点及停留时长
     */
    protected void reportPageOut() {
        String pageSourceStr = null;
        final String pageName = getPageName();
        if (!TextUtils.isEmpty(pageName)) {
            final SourceType sourceType = getPageSourceType();
            if (sourceType != null) {
                pageSourceStr = sourceType.generatePath(true);
            }
            // startEpoch is the current wall-clock time, while the duration is elapsedRealtime
            // minus pageStartTime; e.g. entering at 10000 ms and leaving at 25000 ms reports 15000
            // ms.
            final long startEpoch = System.currentTimeMillis();
            final long elapsedRealtime = SystemClock.elapsedRealtime() - pageStartTime;
            ServiceLogUtils.logPageDetail(PageLog.LogType.PageOut, pageName, pageSourceStr, startEpoch, elapsedRealtime);
        }
        // The current page is cleared even when no page name is known.
        ServiceLogUtils.setCurrentPage(null);
    }


    public void setPageTag(String pageTag) {
        this.pageTag = pageTag;
    }

    protected void setLayoutRes(int layoutRes) {
        // Read only when the view is first built, so it must be set before onCreateView, e.g. in
        // the constructor or onCreate.
        this.layoutRes = layoutRes;
    }

    protected void setContentLayoutRes(int layoutRes) {
        // Used only with the default frame, that is, when layoutRes is 0.
        this.contentLayoutRes = layoutRes;
    }

    protected void setTopLayoutRes(int topLayoutRes) {
        // Without this value the top slot of the default frame is hidden.
        this.topLayoutRes = topLayoutRes;
    }
}
