/*
 * Horizontal pull-to-refresh and pull-to-load container: a header view sits just left of the
 * content, a footer sits just right of it, and the whole group is moved through scrollX, so a
 * negative offset exposes the header and an offset past scrollLimit exposes the footer. Drags
 * arrive either as nested horizontal scrolls from the content (onNestedPreScroll and
 * onNestedScroll) or as plain touches (onInterceptTouchEvent and onTouchEvent); both feed
 * handleRefreshScroll or handleLoadScroll, which move the view and set a RefreshStatus. When a
 * gesture ends, resetState animates to the refresh position, the load position or back to 0, and
 * setRefreshStatus turns each status into HeaderListener, FooterListener and OnRefreshListener
 * callbacks. The caller closes a cycle with finishRefresh or finishLoad, which post the return to
 * DEFAULT. For RecyclerView content it also keeps a bound CommonScrollBar thumb in step with
 * vertical scrolling and adapter changes.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AbsListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent;
import androidx.core.view.NestedScrollingParentHelper;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

/**
 * 各种view 的 上下拉刷新 组件
 * <p>
 * 配合 {@link HorizontalRefreshHeaderView}、{@link HorizontalRefreshFooterView} 使用。
 */
public class HorizontalRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild, CommonScrollBar.IScrollBarBindView {

    /**
     * Running total of header-direction drag in the current nested gesture; cleared when a nested
     * scroll is accepted and in resetState, and reduced by reverse drags in onNestedPreScroll.
     */
    private int accumulatedRefresh;
    /**
     * Running total of footer-direction drag in the current nested gesture; onNestedScroll stops
     * adding to it once it exceeds four footer widths.
     */
    private int accumulatedLoad;
    /**
     * True between onNestedScrollAccepted and onStopNestedScroll; while it is set, both touch
     * handlers return false at once, so a drag is not handled by both paths.
     */
    private boolean nestedScrolling;
    /**
     * Measured footer width, set in onLayout; the load threshold is scrollLimit plus this value.
     */
    private int footerWidth;
    /**
     * Measured header width from onMeasure, onLayout or measureHeaderView; it is the refresh
     * threshold and stop position whenever the header listener reports a refresh height of 0.
     */
    private int headerWidth;
    private boolean dragging;
    /**
     * Pointer followed by the touch handlers; -1 after UP or CANCEL in the intercept path, which
     * makes a later ACTION_MOVE there return false.
     */
    private int activePointerId;
    /**
     * Position of the last ACTION_DOWN, stored as Y by onInterceptTouchEvent and as X by
     * onTouchEvent; checkDragStart measures moves against it.
     */
    private float initialDownY;
    /**
     * Last position seen by onTouchEvent; the gap to the next move is the step passed to
     * handleRefreshScroll.
     */
    private float lastX;
    private ILoadCompleteInfo loadCompleteInfo;
    public View headerView;
    private HorizontalRefreshHeaderView headerRefreshView; //内部生成的默认横向头部
    private HorizontalRefreshFooterView footerRefreshView; //内部生成的默认横向尾部
    public View footerView;
    @Nullable
    public HeaderListener headerListener;
    @Nullable
    public FooterListener footerListener;
    /**
     * Offset at which the content's right edge meets this layout's right edge (content width minus
     * layout width, from onLayout); scrollX at or beyond it counts as the footer side.
     */
    public int scrollLimit;

    private View contentView;
    private OnRefreshListener refreshListener;
    private CommonScrollBar scrollBar;
    /**
     * Usable track height of the scroll bar (measured height less vertical padding), refreshed on
     * each computeScrollBarOffset call.
     */
    private float scrollBarTrack;
    /**
     * When set, its answer replaces the built-in check in canScrollUp.
     */
    private OnChildScrollUpCallback scrollUpCallback;

    /**
     * Current phase of the cycle; written through setRefreshStatus and read by resetState to
     * decide where to settle.
     */
    private RefreshStatus refreshStatus = RefreshStatus.DEFAULT;
    /**
     * Set by scrollToTop after it starts moving the list to item 0; updateScrollBar clears it and
     * calls scrollToTop again once the thumb offset reaches 0.
     */
    private boolean scrollToTopPending = false;

    /**
     * While either flag is true, both touch handlers return false and the matching nested-scroll
     * branch is skipped.
     */
    public boolean loading = false;//是否上拉加载中
    public boolean refreshing = false;//是否下拉刷新中

    /**
     * scrollToTop returns at once while this is false.
     */
    private boolean topScrollEnabled = false;

    /**
     * Counts like a non-null footerView in the load checks of onNestedScroll and handleLoadScroll.
     */
    private boolean footerAttached = false;
    /**
     * Side the current drag works on: 11 for the header, 12 for the footer, -1 for none. Each
     * handle method ignores input whose direction does not match its own.
     */
    private int dragDirection = -1;
    /**
     * Gates the footer (load) branches of onNestedPreScroll and onNestedScroll.
     */
    private boolean refreshEnabled = true;
    /**
     * Gates the header (refresh) branches of onNestedPreScroll and onNestedScroll.
     */
    private boolean loadEnabled = true;
    /**
     * Reused buffer that receives what the outer nested-scroll parent consumes in
     * onNestedPreScroll.
     */
    private final int[] nestedScrollConsumed = new int[2];
    /**
     * Reused buffer for the window offset reported by dispatchNestedScroll; its x part is added to
     * the unconsumed distance in onNestedScroll.
     */
    private final int[] nestedScrollOffset = new int[2];

    /**
     * Guards setupScrollListener so the RecyclerView listeners are added only once.
     */
    boolean listenerAttached = false;
    /**
     * Set on the first child attach so that the adapter data observer is registered only once.
     */
    boolean adapterObserverRegistered = false;
    /**
     * Sum of every vertical delta the RecyclerView has reported through onScrolled.
     */
    int totalScrollY = 0;

    /**
     * Posted after animations and adapter changes so the thumb is recomputed later;
     * removeScrollRunnable drops a pending run when a drag moves the layout.
     */
    Runnable scrollUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            updateScrollBar();
        }
    };

    /**
     * Second half of finishRefresh: animates back to scrollX 0 while reporting REFRESH_COMPLETE on
     * each frame, and clears refreshing right after the animation starts, not when it ends.
     */
    Runnable refreshCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            animateToDefault(RefreshStatus.REFRESH_COMPLETE);
            refreshing = false;
        }
    };

    /**
     * Load-side counterpart of refreshCompleteRunnable; loading is cleared here and again by
     * resetLoading when DEFAULT is reached at the end of the animation.
     */
    Runnable loadCompleteRunnable = new Runnable() {
        @Override
        public void run() {
            animateToDefault(RefreshStatus.LOAD_COMPLETE);
            loading = false;
        }
    };

    private final NestedScrollingParentHelper nestedScrollingParentHelper;
    private final NestedScrollingChildHelper nestedScrollingChildHelper;
    /**
     * Platform touch slop in pixels; a touch must move more than this before checkDragStart marks
     * a drag.
     */
    private float touchSlop;

    public HorizontalRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The view is a nested-scroll parent for its content and a nested-scroll child of its own
        // ancestor, so it needs both helpers.
        nestedScrollingParentHelper = new NestedScrollingParentHelper(this);
        nestedScrollingChildHelper = new NestedScrollingChildHelper(this);
        ViewConfiguration configuration = ViewConfiguration.get(context);

        touchSlop = configuration.getScaledTouchSlop();//最小滑动距离
        // ViewGroups skip their own drawing by default; this turns that off.
        setWillNotDraw(false);
        // Children are usually not yet added when the constructor runs, so onFinishInflate and the
        // measure, layout and intercept paths repeat this lookup.
        findContentView();
    }


    /**
     * Runs when a gesture ends. A header shown short of the threshold slides back and reports
     * REFRESH_CANCEL; past the threshold it settles at the refresh position and starts refreshing.
     * The footer is handled the same way. Only the default case clears dragDirection.
     */
    private void resetState() {
        switch (refreshStatus) {
            case REFRESH_BEFORE:
                animateToDefault(RefreshStatus.REFRESH_CANCEL);
                break;
            case REFRESH_AFTER:
                animateToRefresh();
                break;
            case LOAD_BEFORE:
                animateToDefault(RefreshStatus.LOAD_CANCEL);
                break;
            case LOAD_AFTER:
                animateToLoad();
                break;
            default:
                dragDirection = -1;
                break;
        }

        // Clears the accumulators in every case so the next gesture counts from zero.
        accumulatedRefresh = 0;
        accumulatedLoad = 0;
    }

    /**
     * Recomputes the thumb offset from the content, cast to RecyclerView, and applies it to the
     * bar.
     */
    private void updateScrollBar() {
        if (scrollBar != null) {
            int scrollBarOffset = computeScrollBarOffset((RecyclerView) contentView);
            // An offset of 0 means the list reached the top, which ends the scroll that
            // scrollToTop started; calling scrollToTop again lets it decide whether to refresh.
            if (scrollBarOffset == 0 && scrollToTopPending) {
                scrollToTopPending = false;
                scrollToTop();
            }
            scrollBar.setScrollOffset(scrollBarOffset);
        }
    }

    /**
     * 回到默认状态
     */
    private void animateToDefault(final RefreshStatus status) {
        // Animates from the current scrollX to 0 and re-sends the given cancel or complete status
        // on every frame, so the matching callback repeats. At the end, DEFAULT clears loading,
        // and a scroll bar update is posted because onScrolled skips updates while scrollX is not
        // 0.
        animateScrollTo(getScrollX(), 0, new AnimListener() {
            @Override
            public void onAnimEnd() {
                setRefreshStatus(RefreshStatus.DEFAULT);
                HorizontalRefreshLayout.this.post(scrollUpdateRunnable);
            }

            @Override
            public void onAnimUpdate() {
                setRefreshStatus(status);
            }
        });
    }

    /**
     * Sets loading at once so touch drags are blocked, then slides to footerWidth + scrollLimit,
     * where the footer is fully shown, sending LOAD_READY on each frame and LOAD_DOING at the end.
     * With content and layout both 1000 wide and a 200-wide footer, the target is 200.
     */
    private void animateToLoad() {
        loading = true;
        animateScrollTo(getScrollX(), footerWidth + scrollLimit, new AnimListener() {
            @Override
            public void onAnimEnd() {
                setRefreshStatus(RefreshStatus.LOAD_DOING);
            }

            @Override
            public void onAnimUpdate() {
                setRefreshStatus(RefreshStatus.LOAD_READY);
            }
        });
    }

    /**
     * 自动弹性移动 刷新的view，并开始刷新
     */
    private void animateToRefresh() {
        // refreshing is set before the animation so no new drag starts while the header slides
        // into place.
        refreshing = true;
        int from = getScrollX();
        int to;
        // A non-zero refresh height from the header listener overrides the header width as the
        // stop position: a height of 120 stops at scrollX -120; otherwise the stop is
        // -headerWidth.
        if (headerListener != null && headerListener.getRefreshHeight() != 0) {
            to = -headerListener.getRefreshHeight();
        } else {
            to = -headerWidth;
        }
        // Reports REFRESH_READY on every frame; REFRESH_DOING at the end is what triggers
        // onRefresh.
        animateScrollTo(from, to, new AnimListener() {
            @Override
            public void onAnimEnd() {
                setRefreshStatus(RefreshStatus.REFRESH_DOING);
            }

            @Override
            public void onAnimUpdate() {
                setRefreshStatus(RefreshStatus.REFRESH_READY);
            }
        });
    }

    /**
     * Replaces loadCompleteInfo with a new instance of the member-less ILoadCompleteInfo, which
     * the REFRESH_COMPLETE and LOAD_COMPLETE callbacks then receive.
     */
    private void setLoadInfo(boolean success, String errorMessage) {
        loadCompleteInfo = new ILoadCompleteInfo() {
        };
    }

    /**
     * Marks a drag once the pointer has moved more than touchSlop past the down position in the
     * positive direction only. lastX starts at the slop edge, so the first step leaves out the
     * slop: with a slop of 8, a down at 100 and a move to 110, dragging starts with lastX 108, and
     * onTouchEvent's first step is 2.
     */
    @SuppressLint("NewsApi")
    private void checkDragStart(float mLastY) {
        // 大于最小滑动距离
        if (mLastY - initialDownY > touchSlop) {
            if (!dragging) {
                lastX = initialDownY + touchSlop;
                dragging = true;
            }
        }
    }

    /**
     * 刷新结束
     */
    private void postRefreshComplete(boolean success, long delayDismiss) {
        // The complete status is reported now; the slide back is posted after delayDismiss, so the
        // header shows its completed state in the meantime.
        setLoadInfo(success, "");
        setRefreshStatus(RefreshStatus.REFRESH_COMPLETE);
        postDelayed(refreshCompleteRunnable, delayDismiss);
    }

    /**
     * 设置当前的状态
     */
    final void setRefreshStatus(RefreshStatus status) {
        // Stores the status, then passes it to listener callbacks along with the current scrollX.
        // Animation frames call this too, so the same callback can arrive many times in a row.
        refreshStatus = status;
        int scrollX = getScrollX();
        switch (status) {
            case REFRESH_BEFORE: {
                if (headerListener != null) {
                    headerListener.onPullStart(scrollX, headerWidth);
                }
                break;
            }
            case REFRESH_AFTER: {
                if (headerListener != null) {
                    headerListener.onReleaseToRefresh(scrollX, headerWidth);
                }
                break;
            }
            case LOAD_BEFORE: {
                if (footerListener != null) {
                    footerListener.onLoadBefore(scrollX);
                }
                break;
            }
            case LOAD_AFTER: {
                if (footerListener != null) {
                    footerListener.onLoadAfter(scrollX);
                }
                break;
            }
            case DEFAULT: {
                // DEFAULT only clears loading; refreshing is cleared only by
                // refreshCompleteRunnable.
                resetLoading();
                break;
            }
            case REFRESH_READY: {
                if (headerListener != null) {
                    headerListener.onReadyToRefresh(scrollX, headerWidth);
                }
                break;
            }
            case REFRESH_DOING: {
                if (headerListener != null) {
                    headerListener.onRefreshing(scrollX, headerWidth);
                }
                // refreshing stays true, which blocks touch drags, until finishRefresh posts
                // refreshCompleteRunnable.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    headerRefreshView.startLoading();
                }
                break;
            }
            case REFRESH_COMPLETE: {
                if (headerListener != null) {
                    headerListener.onRefreshComplete(scrollX, headerWidth, loadCompleteInfo);
                    headerRefreshView.stopLoading();
                }
                break;
            }
            case REFRESH_CANCEL: {
                if (headerListener != null) {
                    headerListener.onRefreshCancel(scrollX, headerWidth);
                }
                break;
            }
            case LOAD_READY: {
                if (footerListener != null) {
                    footerListener.onLoadReady(scrollX);
                }
                break;
            }
            case LOAD_DOING: {
                if (footerListener != null) {
                    footerListener.onLoading(scrollX);
                    footerRefreshView.startLoading();
                }
                if (refreshListener != null) {
                    // loading stays true until finishLoad runs or another animation returns the
                    // layout to DEFAULT.
                    refreshListener.onLoadMore();
                }
                break;
            }
            case LOAD_COMPLETE: {
                if (footerListener != null) {
                    footerListener.onLoadComplete(scrollX, loadCompleteInfo);
                    footerRefreshView.stopLoading();
                }
                break;
            }
            case LOAD_CANCEL: {
                if (footerListener != null) {
                    footerListener.onLoadCancel(scrollX);
                }
                break;
            }
        }
    }

    /**
     * Only RecyclerView content gets scroll bar tracking; other content types get no listeners.
     */
    private void setupScrollListener() {
        if (contentView instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) contentView;
            if (!listenerAttached) {
                listenerAttached = true;
                recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                    }

                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        totalScrollY += dy;
                        super.onScrolled(recyclerView, dx, dy);
                        // While the header or footer is shown, the thumb is left alone;
                        // animateToDefault posts an update once scrollX is back at 0.
                        if (getScrollX() == 0) {
                            updateScrollBar();
                        }
                    }
                });

                ((RecyclerView) contentView).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                    @Override
                    public void onChildViewAttachedToWindow(@NonNull View view) {
                        // The adapter is looked up when the first child attaches and is observed
                        // from then on. Every kind of data change schedules a delayed scroll bar
                        // update, because the scroll range changes after relayout.
                        if (!adapterObserverRegistered) {
                            computeScrollBarOffset((RecyclerView) contentView);
                            adapterObserverRegistered = true;
                            ((RecyclerView) contentView).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                                @Override
                                public void onChanged() {
                                    super.onChanged();
                                    scheduleScrollUpdate();
                                }

                                @Override
                                public void onItemRangeChanged(int positionStart, int itemCount) {
                                    super.onItemRangeChanged(positionStart, itemCount);
                                    scheduleScrollUpdate();
                                }

                                @Override
                                public void onItemRangeInserted(int positionStart, int itemCount) {
                                    super.onItemRangeInserted(positionStart, itemCount);
                                    scheduleScrollUpdate();
                                }

                                @Override
                                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                                    scheduleScrollUpdate();
                                }

                                @Override
                                public void onItemRangeRemoved(int positionStart, int itemCount) {
                                    super.onItemRangeRemoved(positionStart, itemCount);
                                    scheduleScrollUpdate();
                                }

                                @Override
                                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                    super.onItemRangeChanged(positionStart, itemCount, payload);
                                    scheduleScrollUpdate();
                                }
                            });
                        }

                    }

                    @Override
                    public void onChildViewDetachedFromWindow(@NonNull View view) {

                    }
                });
            }

        }
    }

    /**
     * Works in two steps. If the list can still scroll up, it is moved to item 0 and
     * scrollToTopPending is set; once updateScrollBar sees offset 0, it calls this again,
     * canScrollUp is now false, and autoRefresh runs.
     */
    private void scrollToTop() {
        if (!topScrollEnabled) {
            return;
        }
        if (!canScrollUp()) {
            autoRefresh();
            return;
        }
        if (contentView != null && ((RecyclerView) contentView).getLayoutManager().getItemCount() > 0) {
            // Integer division of the scroll range by the view height picks the method: a range of
            // 3000 over a height of 1000 gives 3, so the list jumps; a range of 1500 gives 1, so
            // it scrolls smoothly.
            int ratio = ((RecyclerView) contentView).computeVerticalScrollRange() / contentView.getMeasuredHeight();
            if (ratio >= 2) {
                ((RecyclerView) contentView).getLayoutManager().scrollToPosition(0);
            } else {
                ((RecyclerView) contentView).smoothScrollToPosition(0);
            }
            scrollToTopPending = true;
        }
    }

    /**
     * Drops the refresh listener and stops the loading animation of both default views; status
     * flags and posted runnables are left as they are.
     */
    public void release() {
        setOnRefreshListener(null);
        if (footerRefreshView != null) {
            footerRefreshView.stopLoading();
        }
        if (headerRefreshView != null) {
            headerRefreshView.stopLoading();
        }
    }


    private void removeScrollRunnable() {
        getHandler().removeCallbacks(scrollUpdateRunnable);
    }

    /**
     * Returns the thumb top in pixels, and also sets the bar's visibility and thumb size. Example:
     * a range of 2000, an extent of 500, an offset of 400 and a 300px track give a thumb ratio of
     * 0.25 and a top of 400/2000 × 300 = 60.
     */
    private int computeScrollBarOffset(RecyclerView recyclerView) {
        if (this.scrollBar == null) {
            return 0;
        }
        this.scrollBarTrack = (float) (this.scrollBar.getMeasuredHeight() - this.scrollBar.getPaddingTop() - this.scrollBar.getPaddingBottom());
        int scrollOffset = recyclerView.computeVerticalScrollOffset();
        int scrollRange = recyclerView.computeVerticalScrollRange();
        int scrollExtent = recyclerView.computeVerticalScrollExtent();
        updateScrollBarVisibility(scrollRange);
        this.scrollBar.updateThumb(scrollExtent * 1.0f / (float) scrollRange, scrollRange);
        int thumbTop = (int) (scrollOffset * 1.0f / (float) scrollRange * this.scrollBarTrack);
        return thumbTop;
    }

    /**
     * Hides the bar when the whole list fits within this layout's height; otherwise gives it this
     * layout's own visibility, so the bar is hidden along with the layout.
     */
    private void updateScrollBarVisibility(int scrollRange) {
        int originVisibility = getVisibility();
        if (scrollRange <= getMeasuredHeight()) {
            scrollBar.setVisibility(INVISIBLE);
        } else {
            scrollBar.setVisibility(originVisibility);
        }
    }

    /**
     * Refresh started from code: reports REFRESH_BEFORE, sets refreshing, and measures the header
     * unconstrained so its width is known even before layout. It then animates from 0, not from
     * the current scrollX, to the refresh position and ends in REFRESH_DOING.
     */
    private void autoRefresh() {
        setRefreshStatus(RefreshStatus.REFRESH_BEFORE);
        refreshing = true;
        measureHeaderView(headerView);
        int destHeight = 0;
        if (headerListener != null) {
            destHeight = headerListener.getRefreshHeight();
        }
        if (destHeight == 0) {
            destHeight = headerWidth;
        }
        animateScrollTo(0, -destHeight, new AnimListener() {
            @Override
            public void onAnimEnd() {
                setRefreshStatus(RefreshStatus.REFRESH_DOING);
            }

            @Override
            public void onAnimUpdate() {
                setRefreshStatus(RefreshStatus.REFRESH_READY);
            }
        });
    }

    /**
     * The first child that is neither header nor footer becomes the content; once found, it is
     * kept, so later children do not replace it.
     */
    private void findContentView() {
        if (contentView != null) {
            return;
        }

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.equals(headerView) || child.equals(footerView)) {
                continue;
            }
            contentView = child;
            setupScrollListener();
            break;
        }
    }

    /**
     * Acts only during a footer drag (direction 12) with a footer present. dragContent negates and
     * halves the input, so 30 scrolls right by 15. The status becomes LOAD_AFTER once scrollX
     * reaches scrollLimit + footerWidth; with a limit of 0 and a 200-wide footer, that is at 200.
     */
    private void handleLoadScroll(int unconsumed) {
        if (footerView == null && !footerAttached || dragDirection != 12) {
            return;
        }

        // Drops any pending scroll bar update while the layout is being dragged.
        removeScrollRunnable();

        dragContent(-unconsumed);
        if (getScrollX() >= scrollLimit + footerWidth) {
            setRefreshStatus(RefreshStatus.LOAD_AFTER);
        } else {
            setRefreshStatus(RefreshStatus.LOAD_BEFORE);
        }
    }

    /**
     * Acts only while scrollX is at most 0 and the direction is 11. Positive input reveals more
     * header: 20 scrolls by -10. The threshold check uses the scrollX read before this step, so
     * the status lags one step behind the move.
     */
    private void handleRefreshScroll(int unconsumed) {
        int scrollX = getScrollX();
        int destHeight;
        if (scrollX > 0 || dragDirection != 11) {
            return;
        }
        removeScrollRunnable();

        dragContent(unconsumed);
        if (headerListener != null && headerListener.getRefreshHeight() != 0) {
            destHeight = headerListener.getRefreshHeight();
        } else {
            destHeight = headerWidth;
        }
        // With a threshold of 120, a scrollX of -130 gives REFRESH_AFTER and -100 gives
        // REFRESH_BEFORE.
        if (Math.abs(scrollX) > destHeight) {
            setRefreshStatus(RefreshStatus.REFRESH_AFTER);
        } else {
            setRefreshStatus(RefreshStatus.REFRESH_BEFORE);
        }
    }

    /**
     * The delay lets the RecyclerView lay out the changed data before the range is read; each call
     * posts another run and does not replace a pending one.
     */
    private void scheduleScrollUpdate() {
        postDelayed(scrollUpdateRunnable, 500);
    }

    private void resetLoading() {
        loading = false;
    }

    /**
     * 设置 滚动动画
     *
     * @param fromX     开始滚动的 X 坐标系
     * @param destX     结束滚动的 X 坐标系
     * @param listener  动画回调
     */
    private void animateScrollTo(int fromX, int destX, final AnimListener listener) {
        // Drives scrollX from fromX to destX over 300 ms with y fixed at 0; each frame scrolls and
        // then calls onAnimUpdate, and onAnimEnd runs once the animator ends.
        ValueAnimator animator = ValueAnimator.ofInt(fromX, destX);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int currentY = (int) animation.getAnimatedValue();
                scrollTo(currentY, 0);
                postInvalidate();
                listener.onAnimUpdate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onAnimEnd();
            }
        });
    }

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void setLoadEnabled(boolean loadEnabled) {
        this.loadEnabled = loadEnabled;
    }

    /**
     * When hasMore is false, the footer's completed state stays for 800 ms before sliding away;
     * when it is true, it slides back at once.
     */
    public void finishLoad(boolean hasMore) {
        postLoadComplete(hasMore, hasMore ? 0 : 800);
    }

    /**
     * The status is reported now, and loadCompleteRunnable slides back after the caller's
     * delayDismiss.
     */
    public void postLoadComplete(boolean hasMore, long delayDismiss) {
        setLoadInfo(hasMore, "");
        setRefreshStatus(RefreshStatus.LOAD_COMPLETE);
        postDelayed(loadCompleteRunnable, delayDismiss);
    }

    /**
     * Same delays as finishLoad: 0 ms when hasMore is true, 800 ms otherwise.
     */
    public void finishRefresh(boolean hasMore) {
        postRefreshComplete(hasMore, hasMore ? 0 : 800);
    }

    /**
     * Reaches only the default header and footer made by the ensure methods; views passed to
     * setHeaderView or setFooterView are not touched.
     */
    public void setViewsEnabled(boolean enabled) {
        if (footerRefreshView != null) {
            footerRefreshView.applyEnabled(enabled);
        }
        if (headerRefreshView != null) {
            headerRefreshView.applyEnabled(enabled);
        }
    }

    /**
     * Scroll bar drags move the content vertically; the cast to int drops any fraction of a pixel.
     */
    @Override
    public void scrollContent(float dy) {
        contentView.scrollBy(0, (int) dy);
    }

    /**
     * When set, supplies canScrollUp's answer in place of the built-in check.
     */
    public interface OnChildScrollUpCallback {
        boolean canChildScrollUp(HorizontalRefreshLayout parent, @Nullable View child);
    }

    /**
     * Callbacks for animateScrollTo: onAnimUpdate after each frame's scroll, and onAnimEnd once at
     * the end.
     */
    interface AnimListener {
        void onAnimEnd();

        void onAnimUpdate();
    }

    /**
     * A header drag moves through REFRESH_BEFORE or REFRESH_AFTER, then either READY, DOING and
     * COMPLETE, or CANCEL, and finally DEFAULT; the footer follows the same path with the LOAD_
     * values.
     */
    enum RefreshStatus {
        DEFAULT,             //回到初始状态
        REFRESH_BEFORE,       //头部露出状态
        REFRESH_AFTER,       //过了阈值状态
        REFRESH_READY,       //头部正在回弹到刷新位置
        REFRESH_DOING,        //刷新数据中
        REFRESH_COMPLETE,    //刷新完毕
        REFRESH_CANCEL,       //头部露出，不足阈值，可以取消刷新
        LOAD_BEFORE,         //底部准备上拉加载中
        LOAD_AFTER,         //尾部过了阈值状态
        LOAD_READY,          //尾部正在回弹到加载位置
        LOAD_DOING,           //尾部刷新数据中
        LOAD_COMPLETE,       // 尾部刷新数据完毕
        LOAD_CANCEL,         // 尾部刷新取消
    }

    /**
     * 上下拉事件回调
     */
    public interface OnRefreshListener {
        /**
         * 下拉刷新事件
         */
        void onRefresh();

        /**
         * 上拉加载更多
         */
        void onLoadMore();
    }


    /**
     * A footer view that implements this becomes footerListener in setFooterView; its callbacks
     * come from setRefreshStatus and repeat during animations.
     */
    public interface FooterListener {
        void onLoadBefore(int scrollX);

        void onLoadAfter(int scrollX);

        void onLoadReady(int scrollX);

        void onLoading(int scrollX);

        void onLoadComplete(int scrollX, ILoadCompleteInfo completeInfo);

        void onLoadCancel(int scrollX);
    }

    /**
     * A header view that implements this becomes headerListener in setHeaderView; a
     * getRefreshHeight of 0 makes the layout use headerWidth as the threshold and stop position.
     */
    public interface HeaderListener {
        void onPullStart(int scrollX, int headerWidth);

        void onReleaseToRefresh(int scrollX, int headerWidth);

        int getRefreshHeight();

        void onReadyToRefresh(int scrollX, int headerWidth);

        void onRefreshing(int scrollX, int headerWidth);

        void onRefreshCancel(int scrollX, int headerWidth);

        void onRefreshComplete(int scrollX, int headerWidth, ILoadCompleteInfo completeInfo);
    }

    /**
     * Marker type passed to the complete callbacks; it carries no data.
     */
    public interface ILoadCompleteInfo {
    }

    /**
     * Margin-aware params, so measureChildWithMargins in onMeasure can read margins from every
     * child; all three generateLayoutParams paths return this type.
     */
    private static class CompleteLayoutParams extends MarginLayoutParams {
        private CompleteLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        private CompleteLayoutParams(int width, int height) {
            super(width, height);
        }

        private CompleteLayoutParams(LayoutParams source) {
            super(source);
        }
    }

    /**
     * These dispatch methods make the layout a nested-scroll child of its own parent, forwarding
     * scroll and fling to it through the child helper.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {

        return nestedScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CompleteLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT);
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CompleteLayoutParams(getContext(), attrs);
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedScrollingParentHelper.getNestedScrollAxes();
    }

    /**
     * The view becomes footerListener if it implements FooterListener; it is added wrap-content
     * wide and full height, and onLayout places it right of the content.
     */
    public void setFooterView(@NonNull View footerView) {
        this.footerView = footerView;
        if (footerView instanceof FooterListener) {
            footerListener = (FooterListener) footerView;
        }
        addView(footerView, new CompleteLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedScrollingChildHelper.hasNestedScrollingParent();
    }

    /**
     * The view becomes headerListener if it implements HeaderListener; onLayout places it left of
     * the left padding, off screen until scrollX goes negative.
     */
    public void setHeaderView(@NonNull View headerView) {
        this.headerView = headerView;
        if (headerView instanceof HeaderListener) {
            headerListener = (HeaderListener) headerView;
        }
        addView(headerView, new CompleteLayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.MATCH_PARENT));
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedScrollingChildHelper.isNestedScrollingEnabled();
    }

    /**
     * "Up" is vertical here: whether the content can still scroll toward its top. The callback
     * wins if set; on API 14 and above the content's own canScrollVertically(-1) decides, and the
     * AbsListView branch checks whether the first item is scrolled past.
     */
    public boolean canScrollUp() {
        if (scrollUpCallback != null) {
            return scrollUpCallback.canChildScrollUp(this, contentView);
        }
        if (Build.VERSION.SDK_INT >= 14) {
            return contentView.canScrollVertically(-1);
        } else if (contentView instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) contentView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else {
            return contentView.canScrollVertically(-1) || contentView.getScrollX() > 0;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Children inflated from XML exist by now, so the content lookup can succeed here.
        findContentView();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findContentView();
        int action = ev.getAction();
        // Interception is considered only while the content can still scroll up and no refresh,
        // load or nested scroll is active.
        if (!isEnabled() || refreshing || loading || !canScrollUp() || nestedScrolling) {
            return false;
        }
        int findPointerIndex;
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = ev.getPointerId(0);
                dragging = false;
                findPointerIndex = ev.findPointerIndex(activePointerId);
                if (findPointerIndex < 0) {
                    return false;
                }
                // Stores Y here, while onTouchEvent stores X in the same field.
                initialDownY = ev.getY(findPointerIndex);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int i = activePointerId;
                if (i == -1) {
                    return false;
                }
                findPointerIndex = ev.findPointerIndex(i);
                if (findPointerIndex < 0) {
                    return false;
                }
                checkDragStart(ev.getY(findPointerIndex));
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                dragging = false;
                activePointerId = -1;
                break;
            }
        }
        // Claims the gesture only after checkDragStart has seen movement beyond the slop.
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // With a 1000-wide layout, no padding, a 150-wide header and a 200-wide footer: the header
        // is at -150..0, the content at 0..1000, the footer at 1000..1200, and scrollLimit is 0.
        final int containerWidth = getMeasuredWidth();
        final int containerHeight = getMeasuredHeight();

        final int paddingLeft = getPaddingLeft();
        final int paddingRight = getPaddingRight();
        final int paddingTop = getPaddingTop();
        final int paddingBottom = getPaddingBottom();
        int vLimit = containerHeight - paddingTop - paddingBottom;
        if (headerView != null) {
            headerWidth = headerView.getMeasuredWidth();
            headerView.layout(paddingLeft - headerWidth, paddingTop, paddingLeft, paddingTop + vLimit);
        }

        if (contentView == null) {
            findContentView();
        }
        final View _contentView = contentView;
        if (_contentView != null) {
            final int childWidth = containerWidth - paddingLeft - paddingRight;
            _contentView.layout(paddingLeft, paddingTop, paddingLeft + childWidth, paddingTop + _contentView.getMeasuredHeight());
            int left = 0 + _contentView.getMeasuredWidth();
            if (footerView != null) {
                footerWidth = footerView.getMeasuredWidth();
                // The footer is placed at top 0 with its own measured height, not offset by the
                // top padding.
                footerView.layout(left, 0, left + footerWidth, footerView.getMeasuredHeight());
            }
            // scrollLimit is updated only when content exists.
            scrollLimit = left - getMeasuredWidth();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Sets this view's own size from the specs, then measures each visible child with margins;
        // nothing is measured until the content is found.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            findContentView();
        }

        if (contentView != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() == View.GONE) {
                    continue;
                }
                //检查子布局的Margin
                measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            }
            if (headerView != null) {
                headerWidth = headerView.getMeasuredWidth();
            }
        }

    }

    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        // This layout does not use flings; they go straight to its own nested parent.
        return dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        // A positive dx during a header drag shrinks accumulatedRefresh and moves the header back:
        // dx 10 leads to handleRefreshScroll(-10) and scrollBy(5). When the total reaches 0, dx
        // becomes (int)(-scaleX / 0.5), which is -2 at scale 1, giving scrollBy(-1) and
        // consumed[0] of -2.
        if (loadEnabled && headerView != null && !refreshing && dragDirection == 11 && dx > 0 && accumulatedRefresh > 0) {
            accumulatedRefresh = accumulatedRefresh - dx;
            if (accumulatedRefresh <= 0) {
                accumulatedRefresh = 0;
                dx = (int) (-getScaleX() / 0.5F);
            }
            handleRefreshScroll(-dx);
            consumed[0] = dx;
        }

        // A negative dx during a footer drag shrinks accumulatedLoad and moves the footer back: dx
        // -10 leads to handleLoadScroll(-10) and scrollBy(-5), and the whole dx counts as
        // consumed.
        if (refreshEnabled && !loading && footerView != null && dx < 0 && getScrollX() >= scrollLimit && accumulatedLoad > 0 && this.dragDirection == 12) {
            accumulatedLoad = accumulatedLoad + dx;
            handleLoadScroll(dx);
            consumed[0] = dx;
        }

        int[] parentConsumed = nestedScrollConsumed;
        // Whatever this layout did not use is offered to the outer parent, and the parent's share
        // is added on top.
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], parentConsumed, null)) {
            consumed[0] = consumed[0] + parentConsumed[0];
            consumed[1] = consumed[1] + parentConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Dispatch up to the nested parent first
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, nestedScrollOffset);
        // Unconsumed horizontal distance, corrected by how far the outer parent moved this view in
        // the window.
        int dxWindow = dxUnconsumed + nestedScrollOffset[0];

        //需要刷新
        if (loadEnabled && headerView != null && dxWindow < 0 && !refreshing && !canScrollUp()) {
            // A negative leftover while the content is at its top feeds a header drag; the amount
            // is passed as a positive value.
            accumulatedRefresh = accumulatedRefresh + Math.abs(dxWindow);
            // A positive amount was just added, so this sets direction 11.
            if (dragDirection == -1 || accumulatedRefresh != 0) {
                dragDirection = 11;
            }
            handleRefreshScroll(Math.abs(dxWindow));
        }

        //需要加载更多
        if (refreshEnabled && (footerAttached || footerView != null) && getScrollX() >= scrollLimit && !loading && accumulatedLoad <= footerWidth * 4) {
            // The load branch runs while scrollX is at or past scrollLimit and the total has not
            // exceeded four footer widths (800 for a 200-wide footer); the leftover is passed on
            // with its sign.
            accumulatedLoad = accumulatedLoad + dxWindow;
            // If the total comes back to exactly 0, the direction changes only when none was set.
            if (dragDirection == -1 || accumulatedLoad != 0) {
                dragDirection = 12;
            }
            handleLoadScroll(dxWindow);
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes) {
        // Also starts a horizontal nested scroll with this layout's own parent and clears the
        // per-gesture totals.
        nestedScrollingParentHelper.onNestedScrollAccepted(child, target, axes);
        startNestedScroll(axes & ViewCompat.SCROLL_AXIS_HORIZONTAL);
        accumulatedRefresh = 0;
        accumulatedLoad = 0;
        nestedScrolling = true;
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes) {
        // Accepts only horizontal nested scrolls; vertical list scrolling passes this layout by.
        return (axes & ViewCompat.SCROLL_AXIS_HORIZONTAL) != 0;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        nestedScrollingParentHelper.onStopNestedScroll(target);
        nestedScrolling = false;
        // The status built up during the gesture decides between refresh, load and cancel.
        resetState();
        stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerIndex;
        int action = event.getAction();

        // A gate like the one in onInterceptTouchEvent applies. Returning false here stops this view
        // from taking the gesture.
        if (!isEnabled() || canScrollUp() || loading || refreshing || nestedScrolling) {
            return false;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                activePointerId = event.getPointerId(0);
                // This handler works on X, the drag axis, reusing the Y-named field.
                initialDownY = event.getX(0);
                dragging = false;
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int findPointerIndex = event.findPointerIndex(activePointerId);
                if (findPointerIndex < 0) {
                    return false;
                }
                float y = event.getX(findPointerIndex);
                checkDragStart(y);
                if (dragging && !canScrollUp()) {
                    float dx = y - lastX;
                    // A leftward step while on the footer side aborts: the event is turned into a
                    // cancel and left unconsumed.
                    if (dx < 0 && getScrollX() > 0) {
                        event.setAction(MotionEvent.ACTION_CANCEL);
                        return false;
                    }

                    // Touch drags drive only the header side: with lastX 108 and x 128, dx is 20,
                    // which gives scrollBy(-10).
                    dragDirection = 11;
                    handleRefreshScroll((int) dx);
                }

                lastX = y;
                break;
            }
            // A newly pressed pointer takes over the tracking.
            case MotionEvent.ACTION_POINTER_DOWN: {
                pointerIndex = event.getActionIndex();
                if (pointerIndex < 0) {
                    return false;
                }
                activePointerId = event.getPointerId(pointerIndex);
                break;
            }
            // Settles through resetState if a drag was under way; the UP event itself is not
            // consumed.
            case MotionEvent.ACTION_UP: {
                int findPointerIndex = event.findPointerIndex(activePointerId);
                if (findPointerIndex < 0) {
                    return false;
                }
                if (dragging) {
                    dragging = false;
                    resetState();
                }
                activePointerId = -1;
                return false;
            }
            default: {
                // Any other action, including ACTION_CANCEL and ACTION_POINTER_UP, settles the
                // state at once.
                resetState();
                return false;
            }
        }
        return true;
    }

    /**
     * Creates and adds the default footer only when none is set; only then does footerRefreshView
     * refer to a view.
     */
    public void ensureFooterView() {
        if (footerView == null) {
            footerRefreshView = new HorizontalRefreshFooterView(getContext());
            setFooterView(footerRefreshView);
        }
    }

    /**
     * Creates and adds the default header only when none is set; only then does headerRefreshView
     * refer to a view.
     */
    public void ensureHeaderView() {
        if (headerView == null) {
            headerRefreshView = new HorizontalRefreshHeaderView(getContext());
            setHeaderView(headerRefreshView);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Keeps nested-scroll participation with the parent in step with the enabled state.
        setNestedScrollingEnabled(enabled);
        super.setEnabled(enabled);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        // The bar copies this layout's visibility, so it is recomputed after each change.
        super.setVisibility(visibility);
        if (scrollBar != null) {
            updateScrollBarVisibility(((RecyclerView) contentView).computeVerticalScrollRange());
        }
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedScrollingChildHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        nestedScrollingChildHelper.stopNestedScroll();
    }

    /**
     * An unconstrained measure gives the header's natural width; headerWidth is filled here only
     * when it is still 0 and the header implements HeaderListener.
     */
    public void measureHeaderView(View headerView) {
        if (headerView != null) {
            headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (headerView instanceof HeaderListener && headerWidth == 0) {
                headerWidth = headerView.getMeasuredWidth();
            }

        }
    }

    /**
     * Moves half as far as the input, in the opposite sign: dx 20 gives scrollBy(-10). While the
     * header side is showing, the scroll bar thumb is set to 0.
     */
    public void dragContent(int dx) {
        float realDx = -dx * 0.5f;
        int scrollX = getScrollX();
        if (scrollX < 0 && scrollBar != null) {
            scrollBar.setScrollOffset(0);
        }
        scrollBy((int) realDx, 0);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        // MarginLayoutParams copies only width and height from plain params, so margins start at
        // 0.
        return new CompleteLayoutParams(p);
    }

}
