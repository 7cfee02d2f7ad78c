/*
 * Drives the search page: a text field, hot-word and history label rows, a suggestion list, and a
 * child container that hosts search results. onLazyLoad attaches the presenter, builds the views
 * and asks for hot words, which come back through showHotWords. Typing goes through the
 * TextWatcher, which either requests suggestions (answered by showSuggestions and
 * refreshAssociation) or runs doSearch. Label taps, suggestion taps, the keyboard search action
 * and navigation arguments also end in doSearch, which swaps in a SearchResultFragment. The shared
 * fields hotWordClick, lastStr and showContinuePage tie these paths together, and handleBackPress
 * unwinds them one step per press.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.navigation.fragment.NavHostFragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.UserInfo;
import cn.zenrevik.base.log.SearchConvertLog;
import cn.zenrevik.base.log.SearchConvertLog.From;
import cn.zenrevik.base.uilib.AutoSplitTextView;
import cn.zenrevik.base.uilib.IconFontTextView;
import cn.zenrevik.base.uilib.LabelsView;
import cn.zenrevik.base.util.ANRWatchDogMgr;
import cn.zenrevik.base.util.KeyBoardUtils;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.base.util.ScreenInfoUtil;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.ImmerseStatusBarUtils;
import cn.zenrevik.kwmusiccar.ui.MainActivity;
import cn.zenrevik.kwmusiccar.ui.adapter.SearchAssociationAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.base.BaseMvpFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.ui.relax.RelaxFragment;
import cn.zenrevik.kwmusiccar.ui.soundeffect.SoundEffectFragment;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.playcontrol.PlayController;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.mod.userinfo.UserInfoHelper;
import cn.zenrevik.mvp.iview.ISearchView;
import cn.zenrevik.mvp.presenter.SearchPresnter;
import cn.zenrevik.open.log.LogUtils;
import cn.zenrevik.statistics.SourceType;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchFragment extends BaseMvpFragment<ISearchView, SearchPresnter> implements ISearchView, View.OnClickListener {

    private RelativeLayout rl_content;
    private RelativeLayout rl_content_fragment;
    private AutoSplitTextView mTvHotSearchKey;
    private AutoSplitTextView mTvHisrotySearchKey;
    private IconFontTextView mIvBack;
    private EditText et_search;
    private LabelsView rv_hotwords;
    private LabelsView rv_search_history;
    private NavController mNav;
    /**
     * Set to true only in setupSearchArgs, when navigation arguments carry a keyword, and passed
     * to each result fragment under "key_auto_play".
     */
    private boolean autoPlay;
    private PlayController playController;
    /**
     * Stays null until the first showSearchResult call, so removeChildFragments does nothing
     * before any result has been shown.
     */
    private FragmentManager fragmentManager;

    //为真时不需要显示搜索联想
    private boolean hotWordClick;
    private RecyclerView recycle_association;
    private LinearLayout ll_search_association;
    /**
     * Null until the presenter calls showHotWords; the hot-word label listener indexes this list
     * by the tapped position.
     */
    private List<String> hotWords;
    private List<String> historyWords;
    /**
     * Null or empty means the suggestion panel is hidden on the next refreshAssociation call.
     */
    private List<String> associationList;
    private SearchAssociationAdapter associationAdapter;
    /**
     * True while the result container is shown; handleBackPress uses it to go back to the hot-word
     * view instead of leaving the page.
     */
    private boolean showContinuePage;
    private ImageView img_close;
    private RelativeLayout rl_search;
    private IconFontTextView mTvRelax;
    private IconFontTextView mTvHome;
    /**
     * Last text the watcher handled; restored from the saved "after_text" value and reset to empty
     * when leaving results.
     */
    private String lastStr = "";
    private ImageView iv_sound_efftct;

    /**
     * The base fragment inflates this layout resource.
     */
    public SearchFragment() {
        setContentLayoutRes(R.layout.fragment_search);
    }

    /**
     * Navigates by deep-link URI, so the navigation graph must declare this URI for the search
     * destination.
     */
    public static void navigateToSearch(View view) {
        NavController navController = Navigation.findNavController(view);
        navController.navigate(Uri.parse("content://cn.zenrevik.kwmusiccar.searchFragment"));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Cached for the final popBackStack step in handleBackPress.
        mNav = NavHostFragment.findNavController(this);
    }

    @Override
    protected SearchPresnter createPresenter() {
        return new SearchPresnter();
    }

    @Override
    protected String getPageName() {
        // Built once from the string resource and cached in the inherited field.
        if (pageName == null) {
            pageName = getString(R.string.search_page_name);
        }
        return pageName;
    }

    @Override
    protected SourceType getPageSourceType() {
        if (sourceType == null) {
            // A child of ROOT named after the page; the same instance goes to the play controller,
            // the result fragments and the top-bar navigation.
            sourceType = new SourceType(SourceType.ROOT).appendChild(getPageName());
        }
        return sourceType;
    }


    @Override
    protected void onLazyLoad(Bundle savedInstanceState) {
        // lastStr is restored before the views exist, so when the field later shows the same saved
        // text the watcher sees equal text and searches instead of requesting suggestions. The
        // presenter is attached and the views are built before fetchHotKeywords, because its
        // callback writes into rv_hotwords.
        super.onLazyLoad(savedInstanceState);
        if (savedInstanceState != null) {
            lastStr = savedInstanceState.getString("after_text");
        }
        View rootView = getRootView();
        presenter.attachView(this);
        ModMgr.getSearchMgr().init();
        initViews(rootView);
        presenter.fetchHotKeywords();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // The text saved here is read back as lastStr in onLazyLoad.
        super.onSaveInstanceState(outState);
        Editable text = et_search.getText();
        outState.putString("after_text", text.toString());
    }

    private void initViews(View rootView) {
        //单独设置状态栏底部view的高度
        ImmerseStatusBarUtils.setImmerseMargin(rootView.findViewById(R.id.immerse_margin_view), getRootView());
        playController = new PlayController(rootView);
        playController.setParentPagePath(getPageSourceType());

        RelativeLayout rl = rootView.findViewById(R.id.rl);
        mTvRelax = rootView.findViewById(R.id.iv_top_relax);
        mTvRelax.setOnClickListener(this);
        mTvHome = rootView.findViewById(R.id.iv_top_home);
        mTvHome.setOnClickListener(this);
        iv_sound_efftct = rootView.findViewById(R.id.iv_sound_efftct);
        iv_sound_efftct.setOnClickListener(this);
        mTvHotSearchKey = rootView.findViewById(R.id.text_hot_search_key);
        mTvHisrotySearchKey = rootView.findViewById(R.id.text_history_search_key);
        mIvBack = rootView.findViewById(R.id.tv_icon_back);
        rv_search_history = rootView.findViewById(R.id.rv_search_history);
        rv_hotwords = rootView.findViewById(R.id.rv_hotwords);
        // The position indexes hotWords, which is the same list passed to setLabels in
        // updateHotWords.
        rv_hotwords.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Setting the flag first makes the watcher skip its suggestion request for the
                // setText below, so only doSearch runs.
                hotWordClick = true;
                String key = hotWords.get(position);
                et_search.setText(key);
                doSearch(key, From.hotword);

            }
        });
        rv_search_history.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                // Same flag pattern as the hot-word row, with history as the search origin.
                hotWordClick = true;
                String key = historyWords.get(position);
                et_search.setText(key);
                doSearch(key, From.history);

            }
        });

        et_search = rootView.findViewById(R.id.edit_search);
        // Shows a search action key on the keyboard and keeps the keyboard from switching to
        // full-screen extract mode.
        et_search.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
                // Puts the cursor at the end after every change, including programmatic setText
                // calls.
                et_search.setSelection(s.length());
                // If the new text equals the last text seen, a search runs instead of a suggestion
                // request. This covers a restored or re-set field showing the same keyword. When
                // hotWordClick is set the caller runs its own search, so only the flag is reset.
                if (lastStr.equals(s.toString())) {
                    if (!hotWordClick) {
                        doSearch(lastStr,From.active);
                    }
                    hotWordClick = false;
                    return;
                }
                // Worked case: lastStr "ab" and the user types "abc", so the texts differ, lastStr
                // becomes "abc" and suggestions are requested for "abc". For a label tap with the
                // flag set, lastStr is still updated but no request is sent, and the tap handler
                // runs the search itself.
                lastStr = s.toString();
                if (!hotWordClick) {
                    requestSuggestions();
                }
                hotWordClick = false;
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty field only shows a toast; whitespace-only text passes here and is
                    // rejected inside doSearch.
                    if (TextUtils.isEmpty(et_search.getText().toString())) {
                        KwToastUtil.show("请输入搜索内容");
                        return false;
                    }
                    // Suggestions are cleared before searching so the panel closes and the search
                    // bar gets its closed shape back.
                    associationList = null;
                    refreshAssociation();
                    boolean success = doSearch(et_search.getText().toString(), From.active);
                    if (success) {
                        KeyBoardUtils.hideKeyboard(v);
                    }
                    // The return value tells the framework whether the action was consumed: a real
                    // search hides the keyboard and returns false, while a command key or blank
                    // query returns true.
                    return !success;
                } else if (actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyBoardUtils.hideKeyboard(v);
                }
                return false;
            }
        });
        rl_content = rootView.findViewById(R.id.rl_content);
        rl_content_fragment = rootView.findViewById(R.id.rl_content_fragment);
        rl_search = rootView.findViewById(R.id.rl_search);
        ll_search_association = rootView.findViewById(R.id.ll_search_association);
        recycle_association = rootView.findViewById(R.id.recycle_association);
        img_close = rootView.findViewById(R.id.img_close);
        img_close.setOnClickListener(this);
        mIvBack.setOnClickListener(this);

        // History is filled from the search manager now; hot words arrive later through the
        // presenter callback.
        loadHistoryWords();
        // Both label rows are limited to two lines with the same spacing.
        rv_hotwords.setMaxLines(2);
        rv_hotwords.setLabelMargin((int) getContext().getResources().getDimension(R.dimen.x20));
        rv_search_history.setMaxLines(2);
        rv_search_history.setLabelMargin((int) getContext().getResources().getDimension(R.dimen.x20));

        // The skin is applied before setupSearchArgs, so a search started from arguments opens on
        // an already themed page.
        applyDarkMode(SkinMgr.getInstance().isDeepMode());
        setupSearchArgs();
    }

    /**
     * 处理back返回事件
     *
     * @return false回到导航页面 true 不回导航页面
     */
    private boolean handleBackPress() {
        //1.如果正在显示键盘，直接收起键盘
        boolean d = KeyBoardUtils.isKeyboardShowing(MainActivity.getInstance());
        if (d) {
            KeyBoardUtils.hideKeyboard(mIvBack);
            return true;
        }
        //2.显示列表，收起列表
        if (ll_search_association.getVisibility() == View.VISIBLE) {
            associationList = null;
            refreshAssociation();
            return true;
        }
        //3.展示搜索结果,回到热词列表页面
        if (showContinuePage) {
            // Clearing lastStr means the next text change is compared against empty rather than
            // the last searched key.
            lastStr = "";
            showContinuePage = false;
            rl_content.setVisibility(View.VISIBLE);
            rl_content_fragment.setVisibility(View.GONE);
            // The result fragments are removed and history is reloaded, so a keyword searched just
            // before shows up in the history row.
            removeChildFragments();
            loadHistoryWords();
            return true;
        }
        //4.返回到导航页面
        mNav.popBackStack();
        return false;
    }

    /**
     * Removes every child fragment in a single transaction; returns early when there is none, or
     * before any result has been shown.
     */
    private void removeChildFragments() {
        if (fragmentManager != null) {
            List<Fragment> fragments = fragmentManager.getFragments();
            if (fragments == null || fragments.size() == 0) {
                return;
            }
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            for (Fragment fragment : fragments) {
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            //允许在状态保存后提交
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when a real search starts. Blank or whitespace-only keys return false, and
     * each literal command key below shows a dialog, clears the field and returns false, so
     * command keys never enter history or open a result page.
     */
    private boolean doSearch(String key,From from) {
        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(key.trim())) {
            return false;
        }
        //车机屏幕分辨率，真实分辨率，屏幕密实度
        if ("###".equals(key)) {
            StringBuilder sb = new StringBuilder();
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            sb.append("分辨率:").append(dm.widthPixels).append("x").append(dm.heightPixels);
            sb.append(",真实分辨率:");
            // If reading the decor view size throws, that part is left blank and the dialog is
            // still shown.
            try {
                Window window = getActivity().getWindow();
                View decorView = window.getDecorView();
                sb.append(decorView.getWidth()).append("x").append(decorView.getHeight());
            } catch (Exception e) {

            }
            int x400 = getResources().getDimensionPixelSize(R.dimen.x400);
            int y400 = getResources().getDimensionPixelSize(R.dimen.y400);
            sb.append(String.format(",x400:%s y400:%s", x400, y400));

            sb.append(",dDpi:").append(dm.densityDpi);
            sb.append(",sDensity:").append(dm.scaledDensity);
            sb.append(",density:").append(dm.density);
            sb.append(",导航栏:").append(ScreenInfoUtil.getNavigationBarHeight(getContext()));

            sb.append(",打包时间:").append("2022-08-23");

            sb.append(",版本:").append(6010);

            DialogUtils.showSimpleDialog(getContext(), "KwCarInfo", sb.toString(), "确定", null);
            et_search.setText("");
            return false;
        }
        //切换log显示
        if ("###l".equals(key)) {
            boolean logOpen = LogUtils.getShowType() > 0;
            if (logOpen) {
                LogUtils.setShowType(0);
                LogUtils.setShowLog(false);
                DialogUtils.showSimpleDialog(getContext(), "KwCarInfo", "log已关闭", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                LogUtils.setShowType(31);
                LogUtils.setShowLog(true);
                DialogUtils.showSimpleDialog(getContext(), "KwCarInfo", "log已打开", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });

            }
            et_search.setText("");
            return false;
        }
        //切换watchDog
        if ("###w".equals(key)) {
            boolean open = ANRWatchDogMgr.isStarted();
            if (open) {
                ANRWatchDogMgr.stop();
                DialogUtils.showSimpleDialog(getContext(), "KwCarInfo", "watchDog已关闭", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            } else {
                ANRWatchDogMgr.start();
                DialogUtils.showSimpleDialog(getContext(), "KwCarInfo", "watchDog已打开", "确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                    }
                });
            }
            et_search.setText("");
            return false;
        }
        // Shows account fields in a dialog; with no user info the ids stay empty and both VIP
        // flags stay false.
        if ("#vip".equals(key)) {
            String uid = "";
            String sid = "";
            boolean vip = false;
            boolean carvip = false;
            final UserInfo userInfo = UserInfoHelper.getUserInfo();
            if (userInfo != null) {
                uid = String.valueOf(userInfo.getUid());
                sid = userInfo.getSessionId();
                carvip = UserInfoHelper.isCarVipUser();
                vip = UserInfoHelper.isVipUser();
            }
            DialogUtils.showSimpleDialog(getContext(), "KwCarInfo", "uid: " + uid + "\r\n" + "sid:" + sid + "\r\n" + "isvip: " + vip + "\r\n" + "isCarVip:" + carvip, null, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            et_search.setText("");
            return false;
        }
        // History is written before the result page opens, so it is already there when back
        // returns to the hot-word view.
        ModMgr.getSearchMgr().addSearchHistory(key);
        showSearchResult(key,from);
        return true;
    }

    /**
     * Sends the current field text; results return through showSuggestions.
     */
    private void requestSuggestions() {
        presenter.fetchSuggestions(et_search.getText().toString());
    }

    /**
     * A keyword decoded from the fragment arguments fills the field and is searched at once. The
     * flag stops the watcher from requesting suggestions for it, and autoPlay is forwarded to the
     * result fragment.
     */
    public void setupSearchArgs() {
        if (getArguments() != null) {
            String decodedParams = BaseKuwoFragment.decodeParams(getArguments());
            if (!TextUtils.isEmpty(decodedParams)) {
                hotWordClick = true;
                et_search.setText(decodedParams);
                autoPlay = true;
                doSearch(decodedParams,From.active);
            }
        }
    }

    /**
     * Old children are removed first so only one result fragment is attached; the hot-word area is
     * hidden and the result container shown. The page name, source type, autoPlay flag and search
     * origin are merged into the new fragment's arguments, and it replaces whatever is in
     * fragment_content.
     */
    private void showSearchResult(String key,From from) {
        removeChildFragments();
        showContinuePage = true;
        rl_content.setVisibility(View.GONE);
        rl_content_fragment.setVisibility(View.VISIBLE);
        fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment fragment = new SearchResultFragment(key);
        Bundle arguments = BaseKuwoFragment.createArguments(getPageName(), getPageSourceType());
        arguments.putBoolean("key_auto_play", autoPlay);
        arguments.putSerializable("key_from", from);
        fragment.getArguments().putAll(arguments);
        transaction.replace(R.id.fragment_content, fragment).commit();
    }


    /**
     * A non-empty list opens the panel and gives the search bar a top-rounded shape so it joins
     * the list below. An empty or null list hides the panel and restores the fully rounded shape,
     * with the deep or light variant picked by the current skin.
     */
    private void refreshAssociation() {
        if (associationList != null && associationList.size() > 0) {
            ll_search_association.setVisibility(View.VISIBLE);
            if (SkinMgr.getInstance().isDeepMode()) {
                NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shape_topradius_deep), rl_search);
            } else {
                NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shape_topradius), rl_search);
            }
            // The layout manager, decoration and adapter are built once per list view.
            if (recycle_association.getAdapter() == null) {
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 1, GridLayoutManager.VERTICAL, false);
                GridSpacingItemSongListDecoration decoration = new GridSpacingItemSongListDecoration(1, (int) getResources().getDimension(R.dimen.x1));
                recycle_association.setLayoutManager(gridLayoutManager);
                recycle_association.addItemDecoration(decoration);
                associationAdapter = new SearchAssociationAdapter();
                recycle_association.setAdapter(associationAdapter);
            }
            associationAdapter.setData(associationList, et_search.getText().toString());
            associationAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseKuwoAdapter adapter, int position) {
                    // Same flag pattern as the label rows: the watcher ignores this setText and
                    // the search is run here with the suggestion origin.
                    hotWordClick = true;
                    String item = (String) adapter.getItem(position);
                    et_search.setText(item);
                    boolean success = doSearch(item, From.suggestion);
                    if (success) {
                        KeyBoardUtils.hideSoftInput();
                    }
                    // The panel is hidden directly and associationList is left as is, so a later
                    // refreshAssociation with the same list would show it again.
                    ll_search_association.setVisibility(View.GONE);
                    if (SkinMgr.getInstance().isDeepMode()) {
                        NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_deep_shape), rl_search);
                    } else {
                        NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shape), rl_search);
                    }
                }
            });
        } else {
            ll_search_association.setVisibility(View.GONE);
            if (SkinMgr.getInstance().isDeepMode()) {
                NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_deep_shape), rl_search);
            } else {
                NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shape), rl_search);
            }
        }
    }

    @Override
    public void showSuggestions(List<String> list) {
        associationList = list;
        refreshAssociation();

    }

    private void updateClearButton() {
        String keyword = et_search.getText().toString();
        // The clear icon is shown only while the field has text.
        if (TextUtils.isEmpty(keyword)) {
            img_close.setVisibility(View.GONE);
        } else {
            img_close.setVisibility(View.VISIBLE);
        }
    }

    private void loadHistoryWords() {
        historyWords = ModMgr.getSearchMgr().getSearchHistory();
        // A null history becomes an empty list, so label clicks always index a real list.
        if (historyWords == null) {
            historyWords = new ArrayList<>();
        }
        rv_search_history.setLabels(historyWords);
    }

    private void updateHotWords() {
        rv_hotwords.setLabels(hotWords);
    }

    @Override
    protected void applyDarkMode(boolean isDark) {
        // Both branches set the same views, with deep or light resources. rl_search gets the
        // closed shape even if the suggestion panel is open, and the adapter is notified so
        // visible rows redraw with the new colors.
        super.applyDarkMode(isDark);
        if (isDark) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text_c1), mTvHisrotySearchKey, mTvHotSearchKey, mIvBack);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.icon_top_color_deep), mTvRelax, mTvHome, et_search);
            iv_sound_efftct.setImageResource(R.mipmap.top_sound_effect_deep);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_deep_shape), rl_search);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shapebottomradius_deep), recycle_association);
            int color = SkinMgr.getInstance().getColor(R.color.deep_text_c2);
            Drawable drawable = SkinMgr.getInstance().getDrawable(R.drawable.text_search_shape_deep);
            et_search.setHintTextColor(color);
            rv_hotwords.setLabelTextColor(color);
            rv_hotwords.setLabelBackground(drawable);
            rv_search_history.setLabelTextColor(color);
            rv_search_history.setLabelBackground(drawable);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.icon_top_color), mTvHome, mTvRelax, et_search);
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text_c1), mTvHisrotySearchKey, mTvHotSearchKey, mIvBack);
            iv_sound_efftct.setImageResource(R.mipmap.top_sound_effect);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shapebottomradius), recycle_association);
            NullableViewUtil.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.top_search_shape), rl_search);
            int color = SkinMgr.getInstance().getColor(R.color.shallow_text_c2);
            Drawable drawable = SkinMgr.getInstance().getDrawable(R.drawable.text_search_shape);
            et_search.setHintTextColor(color);
            rv_hotwords.setLabelTextColor(color);
            rv_hotwords.setLabelBackground(drawable);
            rv_search_history.setLabelTextColor(color);
            rv_search_history.setLabelBackground(drawable);
        }
        if (associationAdapter != null) {
            associationAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_sound_efftct:
                //音效菜单按钮
                //跳转到音效设置
                SoundEffectFragment.navigate2(v, getPageSourceType());
                break;
            case R.id.iv_top_relax:
                //跳转放松页面
                RelaxFragment.navigateToRelax(v, getPageSourceType());
                break;
            case R.id.iv_top_home:
                //跳转到桌面
                Intent intent = new Intent(Intent.ACTION_MAIN, null);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                break;
            case R.id.img_close:
                //清空按钮
                et_search.setText("");
                associationList = null;
                KeyBoardUtils.hideKeyboard(v);
                refreshAssociation();
                break;
            case R.id.tv_icon_back:
                // The back icon and the key handler below share the same step-by-step back logic.
                handleBackPress();
                break;
            default:
                break;

        }
    }

    @Override
    public void showHotWords(List<String> list) {
        hotWords = list;
        updateHotWords();
    }

    @Override
    public void showError(int error) {

    }

    @Override
    public void showEmpty() {

    }

    @Override
    public boolean dispatchKeyEvent(int keyCode, KeyEvent event) {
        // Every key event is treated as back, whatever its key code, and is always reported as
        // consumed.
        handleBackPress();
        return true;
    }

    @Override
    public void onDestroyView() {
        // The play controller is released and dropped so it is rebuilt in initViews, and the
        // search conversion log singleton is reset when the view goes away.
        super.onDestroyView();
        if (playController != null) {
            playController.release();
            playController = null;
        }

        SearchConvertLog.getInstance().reset();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
