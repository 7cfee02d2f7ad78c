/*
 * Lays out an optional header above a content child and an optional footer below it, and shifts
 * its own scroll position to reveal the header (negative scrollY) or the footer (positive scrollY)
 * when the user pulls past either end of the content. Pulls arrive either through nested scrolling
 * from the content, such as a RecyclerView, or through direct touch events while the content
 * cannot scroll up; both paths feed onRefreshPull or onLoadPull, which move the view by half the
 * finger distance and report a RefreshStatus through updateStatus to the header and footer
 * listeners. When the gesture ends, resetState either animates back to 0 or animates to a hold
 * position and fires OnRefreshListener, after which the caller must call finishRefresh or
 * finishLoadMore to animate back. It also drives a bound CommonScrollBar from the RecyclerView's
 * scroll offset, range and extent, updating it on scroll, 500 ms after adapter changes, and when
 * the layout settles back at 0.
 */
package cn.zenrevik.kwmusiccar.ui.view.refresh;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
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
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.kwmusiccar.ui.view.CommonScrollBar;

public class CommonRefreshLayout extends ViewGroup implements NestedScrollingParent, NestedScrollingChild, CommonScrollBar.IScrollBarBindView {

    /**
     * Set through setHeaderView. It is laid out with its bottom on the top padding edge, so it
     * only becomes visible when scrollY goes negative, and findContentView skips it.
     */
    public View headerView;

    /**
     * Non-null only after ensureHeaderView has created the default header; updateStatus uses it to
     * start and stop the spinning indicator.
     */
    private DefaultRefreshHeaderView headerRefreshView;


    /**
     * 标识 下拉刷新状态
     */
    private RefreshStatus refreshStatus = RefreshStatus.DEFAULT;


    /**
     * 标识 是否需要滚动到更新后的列表顶部
     */
    private boolean pendingScrollToTop = false;

    /**
     * 下拉的距离
     */
    private int pullDownDistance;

    /**
     * Measured header height, cached in onMeasure and onLayout; used as the pull threshold and the
     * hold position whenever the header listener's trigger height is 0.
     */
    private int headerHeight;

    /**
     * Usable track length of the scroll bar (measured height minus its vertical padding); used to
     * map list offset to thumb offset.
     */
    private float scrollBarHeight;

    /**
     * 页脚的高度
     */
    private int footerHeight;

    /**
     * Sum of the unconsumed dy values seen during a nested upward pull. It is zeroed when a nested
     * scroll is accepted and in resetState, capped through the 4x footer height check, and shrunk
     * back in onNestedPreScroll.
     */
    private int pullUpDistance;

    /**
     * 标识 加载更多的状态
     */
    public boolean loadingMore = false;

    /**
     * 标识 刷新的状态
     */
    public boolean refreshing = false;

    /**
     * 标识 是否需要自动滚动到列表顶部（第一个item）
     */
    private boolean scrollToTopEnabled = false;

    /**
     * 标识 是否要让footer一直固定在底部
     */
    private boolean footerPinned = false;

    /**
     * 标识 拖动的方向 默认-1，无方向 11 为顶部下拉 12 为底部上拉
     */
    private int pullDirection = -1;

    /**
     * 是否可以加载更多
     */
    private boolean loadMoreEnabled = true;
    /**
     * 是否可以进行下拉刷新
     */
    private boolean refreshEnabled = true;

    /**
     * Scratch array that receives what this view's own nested-scrolling parent consumed in
     * dispatchNestedPreScroll; the values are then added into the child's consumed array.
     */
    private final int[] nestedConsumed;
    /**
     * Receives the window offset from dispatchNestedScroll; its y value is added to dyUnconsumed
     * so that any movement of this view by an outer parent counts toward the pull.
     */
    private final int[] nestedOffset;
    /**
     * Downward distance in pixels that a finger must travel from initialTouchY before
     * checkDragStart begins a drag.
     */
    private float touchSlop;
    /**
     * When non-null, canChildScrollUp asks it instead of querying the content view.
     */
    private OnChildScrollUpCallback childScrollUpCallback;
    /**
     * Y position of the last ACTION_DOWN seen in onInterceptTouchEvent; the base for the slop
     * check.
     */
    private float initialTouchY;
    /**
     * Previous Y position used to compute each move's delta in onTouchEvent. It starts at
     * initialTouchY + touchSlop so the slop distance itself never moves the header.
     */
    private float dragStartY;
    /**
     * True once the finger has moved down past the slop. onInterceptTouchEvent returns it, so from
     * then on onTouchEvent receives the stream.
     */
    private boolean dragging;
    /**
     * True between onNestedScrollAccepted and onStopNestedScroll. The touch handlers step aside
     * while it is set, so the nested path and the touch path never both move the layout during one
     * gesture.
     */
    private boolean nestedScrollActive;
    /**
     * Pointer being tracked; -1 means none, and ACTION_MOVE is ignored in that case.
     */
    private int activePointerId;
    /**
     * Records the axes this view accepted as a nested-scrolling parent, and reports them through
     * getNestedScrollAxes.
     */
    private final NestedScrollingParentHelper parentHelper;
    /**
     * Forwards nested scroll and fling events up to this view's own nested-scrolling parent.
     */
    private final NestedScrollingChildHelper childHelper;
    /**
     * The first child that is neither the header nor the footer. Once found it is never replaced,
     * and the scroll bar code casts it to RecyclerView.
     */
    private View contentView;

    /**
     * External scroll bar bound through setScrollBar; every scroll bar update is skipped while it
     * is null.
     */
    private CommonScrollBar scrollBar;

    /**
     * Set once the listeners have been added to the RecyclerView, so repeated findContentView
     * calls do not add them again.
     */
    boolean scrollListenerAttached = false;
    /**
     * Ensures the adapter observer is registered only once, on the first child attach.
     */
    boolean adapterObserverRegistered = false;

    /**
     * Running sum of the dy values reported by the RecyclerView's onScrolled since the listener
     * was attached.
     */
    int totalScrollY = 0;

    /**
     * One shared Runnable instance, so cancelScrollBarUpdate can remove every pending post of it
     * with removeCallbacks.
     */
    Runnable scrollBarUpdater = new Runnable() {
        @Override
        public void run() {
            updateScrollBar();
        }
    };


    /**
     * Called when a gesture ends. A pull short of the threshold animates back with a cancel
     * status, and a pull past it animates to the hold position and starts the refresh or load. For
     * example, REFRESH_BEFORE leads to settleToTop(REFRESH_CANCEL), and REFRESH_AFTER leads to
     * startRefreshing. Any other status only clears the pull direction.
     */
    private void resetState() {

        switch (refreshStatus) {
            case REFRESH_BEFORE:
                settleToTop(RefreshStatus.REFRESH_CANCEL);
                break;
            case REFRESH_AFTER:
                startRefreshing();
                break;

            case LOAD_BEFORE:
                settleToTop(RefreshStatus.LOAD_CANCEL);
                break;

            case LOAD_AFTER:
                startLoading();
                break;
            default:
                pullDirection = -1;
                break;
        }
        // The distances are zeroed after every release, so the next gesture starts accumulating
        // from zero.
        pullDownDistance = 0;
        pullUpDistance = 0;
    }


    /**
     * Computes the thumb offset and pushes it to the bar. If a scroll-to-top is pending and the
     * list has reached offset 0, the flag is cleared and scrollListToTop runs again; because the
     * list is now at the top, that second call starts a refresh.
     */
    private void updateScrollBar() {
        if (scrollBar != null) {
            int offset = updateScrollBarPosition((RecyclerView) contentView);
            if (offset == 0 && pendingScrollToTop) {
                pendingScrollToTop = false;
                scrollListToTop();
            }
            scrollBar.setScrollOffset(offset);
        }
    }


    /**
     * Children inflated from XML do not exist yet at this point, so findContentView is called
     * again in onFinishInflate, onMeasure, onLayout and onInterceptTouchEvent.
     */
    public CommonRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        nestedConsumed = new int[2];
        nestedOffset = new int[2];
        parentHelper = new NestedScrollingParentHelper(this);
        childHelper = new NestedScrollingChildHelper(this);
        ViewConfiguration config = ViewConfiguration.get(context);
        touchSlop = config.getScaledTouchSlop();
        // ViewGroup skips its own drawing by default; clearing this flag lets this group draw
        // itself.
        setWillNotDraw(false);
        findContentView();

    }


    /**
     * Callbacks used by animateScrollTo: onProgress runs after every animation frame and onSettled
     * runs once the animation ends.
     */
    interface AnimListener {
        /**
         * 阻尼动画结束时调用
         */
        void onSettled();

        /**
         * 阻尼动画运行中持续调用，可以实时监听组件位置
         */
        void onProgress();
    }

    /**
     * Animates scrollY back to 0, reporting the given transitional status (cancel or complete) on
     * each frame and DEFAULT at the end. DEFAULT also clears loadingMore. The scroll bar is then
     * refreshed, because onScrolled only updates it while scrollY is 0.
     */
    private void settleToTop(final RefreshStatus status) {
        int start = getScrollY();
        int end = 0;
        animateScrollTo(start, end, new AnimListener() {
            @Override
            public void onSettled() {
                updateStatus(RefreshStatus.DEFAULT);
                //回到初始位置的时候，触发滚动条的状态更新
                post(scrollBarUpdater);
            }

            @Override
            public void onProgress() {
                updateStatus(status);
            }
        });
    }


    /**
     * Sets loadingMore before animating so that the touch and nested pull handlers ignore new
     * pulls. The target footerHeight + loadScrollBound is the scrollY at which the whole footer is
     * visible; for example, with a content height equal to a layout height of 800 and a 120 px
     * footer, the bound is 0 and the target is 120.
     */
    private void startLoading() {
        loadingMore = true;
        int start = getScrollY();
        int end = footerHeight + loadScrollBound;
        animateScrollTo(start, end, new AnimListener() {
            @Override
            public void onSettled() {
                updateStatus(RefreshStatus.LOAD_DOING);
            }

            @Override
            public void onProgress() {
                updateStatus(RefreshStatus.LOAD_READY);
            }
        });
    }

    /**
     * Holds the header at its trigger height, or at its full height when the trigger height is 0
     * or there is no listener. For example, a 150 px header with trigger height 0 animates to
     * scrollY -150, and reaching that position fires REFRESH_DOING.
     */
    private void startRefreshing() {
        refreshing = true;
        int start = getScrollY();
        int end = -(mHeaderListener != null && mHeaderListener.getTriggerHeight() != 0 ? mHeaderListener.getTriggerHeight() : headerHeight);
        animateScrollTo(start, end, new AnimListener() {
            @Override
            public void onSettled() {
                updateStatus(RefreshStatus.REFRESH_DOING);
            }

            @Override
            public void onProgress() {
                updateStatus(RefreshStatus.REFRESH_READY);
            }
        });
    }

    /**
     * 滚动动画执行
     */
    private void animateScrollTo(int start, int end, final AnimListener listener) {
        // A 300 ms integer animation from start to end. Each frame applies scrollTo and then calls
        // onProgress, so status callbacks read the new scrollY; onSettled is driven by
        // onAnimationEnd.
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        animator.setDuration(300).start();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                scrollTo(0, value);
                postInvalidate();
                listener.onProgress();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                listener.onSettled();
            }
        });
    }


    /**
     * Only downward movement starts a drag. For example, with initialTouchY 100, a slop of 16 and
     * a current Y of 130, dragStartY becomes 116, so the first delta in onTouchEvent is 14 rather
     * than 30.
     */
    @SuppressLint("NewsApi")
    private void checkDragStart(float currentTouchY) {
        if (currentTouchY - initialTouchY > touchSlop && !dragging) {
            dragStartY = initialTouchY + touchSlop;
            dragging = true;
        }
    }

    /**
     * 刷新完成的阻尼动画结束时要执行的事情
     */
    Runnable refreshCompleteTask = new Runnable() {
        @Override
        public void run() {
            // refreshing is cleared as soon as the return animation starts, not when it ends, so
            // the touch guards reopen while the header is still sliding away.
            settleToTop(RefreshStatus.REFRESH_COMPLETE);
            refreshing = false;
        }
    };

    /**
     * 加载完成的阻尼动画结束时要执行的事情
     */
    Runnable loadCompleteTask = new Runnable() {
        @Override
        public void run() {
            // loadingMore is cleared here right away, and again by the DEFAULT status when the
            // return animation ends.
            settleToTop(RefreshStatus.LOAD_COMPLETE);
            loadingMore = false;
        }
    };


    /**
     * 刷新完成
     *
     * @param success true 刷新成功
     * @param delay   延迟时长（毫秒）
     */
    private void finishRefreshDelayed(boolean success, long delay) {
        // Stores the outcome with an empty message for onRefreshComplete and reports
        // REFRESH_COMPLETE immediately, while the header is still at its hold position. The return
        // animation is posted after the delay, so a failure stays on screen for that long.
        setLoadCompleteInfo(success, "");
        updateStatus(RefreshStatus.REFRESH_COMPLETE);
        postDelayed(refreshCompleteTask, delay);

    }

    /**
     * Replaces loadCompleteInfo with a new snapshot that captures the two arguments; the header
     * and footer read it in their complete callbacks.
     */
    private void setLoadCompleteInfo(boolean success, String msg) {
        loadCompleteInfo = new ILoadCompleteInfo() {
            public boolean isSuccess() {
                return success;
            }

            public String getMessage() {
                return msg;
            }
        };
    }

    /**
     * Stores the status and forwards it, along with the current scrollY, to the matching header or
     * footer callback; a null listener is skipped. The READY and transitional statuses are
     * reported on every animation frame, so those callbacks repeat. The DOING statuses arrive
     * once, at the end of a hold animation, and are the only place where OnRefreshListener is
     * called.
     */
    final void updateStatus(RefreshStatus status) {
        this.refreshStatus = status;
        final int scrollY = getScrollY();
        switch (status) {
            case REFRESH_BEFORE: {
                if (mHeaderListener != null) {
                    mHeaderListener.onRefreshBefore(scrollY, headerHeight);
                }
                break;
            }
            case REFRESH_AFTER: {
                if (mHeaderListener != null) {
                    mHeaderListener.onRefreshAfter(scrollY, headerHeight);
                }
                break;
            }

            case LOAD_BEFORE: {
                if (mFooterListener != null) {
                    mFooterListener.onLoadBefore(scrollY);
                }
                break;
            }
            case LOAD_AFTER: {
                if (mFooterListener != null) {
                    mFooterListener.onLoadAfter(scrollY);
                }
                break;
            }
            case DEFAULT: {
                // Reaching DEFAULT ends any load state, so a settled layout always accepts new
                // pulls.
                clearLoadingMore();
                break;
            }

            case REFRESH_READY: {
                if (mHeaderListener != null) {
                    mHeaderListener.onRefreshReady(scrollY, headerHeight);
                }
                break;
            }
            case REFRESH_DOING: {
                if (mHeaderListener != null) {
                    mHeaderListener.onRefreshing(scrollY, headerHeight);
                }
                // onRefresh and the default header's spinner are both tied to a listener being
                // set.
                if (refreshListener != null) {
                    refreshListener.onRefresh();
                    headerRefreshView.startRefreshAnimation();
                }
                break;
            }

            case REFRESH_COMPLETE: {
                if (mHeaderListener != null) {
                    mHeaderListener.onRefreshComplete(scrollY, headerHeight, loadCompleteInfo);
                    headerRefreshView.stopRefreshAnimation();
                }
                break;
            }
            case REFRESH_CANCEL: {
                if (mHeaderListener != null) {
                    mHeaderListener.onRefreshCancel(scrollY, headerHeight);
                }
                break;
            }
            case LOAD_READY: {
                if (mFooterListener != null) {
                    mFooterListener.onLoadReady(scrollY);
                }
                break;
            }
            case LOAD_DOING: {
                if (mFooterListener != null) {
                    // The footer callback and the default footer's spinner run only when a footer
                    // listener is set; onLoadMore fires independently of that.
                    mFooterListener.onLoading(scrollY);
                    footerRefreshView.startRefreshAnimation();
                }
                if (refreshListener != null) {
                    refreshListener.onLoadMore();
                }
                break;
            }
            case LOAD_COMPLETE: {
                if (mFooterListener != null) {
                    mFooterListener.onLoadComplete(scrollY, loadCompleteInfo);
                    footerRefreshView.stopRefreshAnimation();
                }
                break;
            }

            case LOAD_CANCEL: {
                if (mFooterListener != null) {
                    mFooterListener.onLoadCancel(scrollY);
                }
                break;
            }

            default:
                break;
        }
    }


    /**
     * 释放资源
     */
    public void release() {
        Log.e("kwuolog", "释放commconRefreshLayout");
        // Both finish calls use a delay of 0 because success is true, so any hold position
        // animates back right away. The listener is then dropped, so no later DOING status can
        // call out.
        finishRefresh(true);
        finishLoadMore(true);
        refreshListener = null;
    }

    /**
     * 为内容列表绑定滚动和数据变化的监听，用于更新滚动条
     */
    private void attachScrollListener() {
        // Only a RecyclerView content gets these listeners, and the flag keeps them from being
        // added twice.
        if (contentView instanceof RecyclerView && !scrollListenerAttached) {
            scrollListenerAttached = true;
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    // Accumulates the vertical scroll distance reported by the list.
                    totalScrollY += dy;
                    super.onScrolled(recyclerView, dx, dy);

                    // The bar is only updated while the layout itself is not offset. While the
                    // header or footer is showing, the bar stays where applyPullOffset or the last
                    // update left it.
                    if (getScrollY() == 0) {
                        updateScrollBar();
                    }
                }
            });
            ((RecyclerView) contentView).addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    // The adapter is read when the first child attaches, by which time the list
                    // has an adapter to produce that child. This first call only sets the thumb
                    // size and the bar's visibility; its offset result is discarded.
                    if (!adapterObserverRegistered) {
                        updateScrollBarPosition((RecyclerView) contentView);
                        adapterObserverRegistered = true;
                        ((RecyclerView) contentView).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                            @Override
                            public void onChanged() {
                                super.onChanged();
                                // Each data change posts a bar update 500 ms later rather than
                                // immediately, giving the list time to lay out the new items.
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount) {
                                super.onItemRangeChanged(positionStart, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeInserted(int positionStart, int itemCount) {
                                super.onItemRangeInserted(positionStart, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeRemoved(int positionStart, int itemCount) {
                                super.onItemRangeRemoved(positionStart, itemCount);
                                scheduleScrollBarUpdate();
                            }

                            @Override
                            public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                                super.onItemRangeChanged(positionStart, itemCount, payload);
                                scheduleScrollBarUpdate();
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

    /**
     * 判断列表是否需要滚动到顶部
     */
    private void scrollListToTop() {
        // Only acts when scrollToTopEnabled is set. If the list is not at the top, it jumps there
        // when the scroll range spans at least two heights and otherwise scrolls smoothly, then
        // marks the scroll-to-top as pending. If the list is already at the top, it starts a
        // refresh instead.
        if (scrollToTopEnabled) {
            if (canChildScrollUp()) {
                if (contentView != null) {
                    RecyclerView rv = ((RecyclerView) contentView);
                    if (rv.getLayoutManager().getItemCount() > 0) {
                        // Integer division of the scroll range by the view height: a range of 2400
                        // over 800 gives 3, so the list jumps, while a range of 1200 over 800
                        // gives 1, so it scrolls smoothly.
                        int total = ((RecyclerView) contentView).computeVerticalScrollRange() / contentView.getMeasuredHeight();
                        if (total >= 2) {
                            rv.getLayoutManager().scrollToPosition(0);
                        } else {
                            rv.smoothScrollToPosition(0);
                        }
                        pendingScrollToTop = true;
                    }
                }
            } else {
                triggerRefresh();
            }
        }
    }

    /**
     * 触发刷新
     */
    private void triggerRefresh() {
        // Starts a refresh without a gesture. The animation always starts from scrollY 0, and
        // refreshing is set so the touch handlers stay out of the way.
        updateStatus(RefreshStatus.REFRESH_BEFORE);
        refreshing = true;
        // Measures the header so headerHeight is known even if no layout pass has run yet.
        measureHeader(headerView);
        // 获取headerhight
        int triggerHeight;
        if (mHeaderListener != null) {
            triggerHeight = mHeaderListener.getTriggerHeight();
        } else {
            triggerHeight = 0;
        }
        int start = 0;
        int end = -(triggerHeight == 0 ? headerHeight : triggerHeight);
        animateScrollTo(start, end, new AnimListener() {
            @Override
            public void onSettled() {
                updateStatus(RefreshStatus.REFRESH_DOING);
            }

            @Override
            public void onProgress() {
                updateStatus(RefreshStatus.REFRESH_READY);
            }
        });
    }

    /**
     * Removes pending bar updates, so that an update delayed by 500 ms does not move the thumb
     * while a pull is in progress.
     */
    private void cancelScrollBarUpdate() {
        getHandler().removeCallbacks(scrollBarUpdater);
    }

    /**
     * Returns the thumb offset in track pixels, computed as offset / range * track height, and
     * also resizes the thumb to extent / range and refreshes the bar's visibility. For example, an
     * offset of 600, a range of 3000 and a 500 px track give 100. With a range of 0 the division
     * yields NaN, and the int cast turns it into 0.
     */
    private int updateScrollBarPosition(RecyclerView rv) {
        if (scrollBar == null) {
            return 0;
        }
        scrollBarHeight = (float) ((scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom()));
        int offset = rv.computeVerticalScrollOffset();
        int range = rv.computeVerticalScrollRange();

        int extent = rv.computeVerticalScrollExtent();

        updateScrollBarVisibility(range);

        scrollBar.updateThumb(((float) extent / (float) range), range);// 更新滚动滑块的大小
        int scrollBarOffset = (int) ((float) offset / (float) range * scrollBarHeight);
        return scrollBarOffset;
    }


    /**
     * Hides the bar when the whole list fits within this layout's height. Otherwise the bar copies
     * this layout's own visibility, so hiding the layout also hides the bar.
     */
    private void updateScrollBarVisibility(int range) {
        int visibility = getVisibility();
        //根据获取到的实际高度，决定是否展示滚动条的内容
        if (range <= getMeasuredHeight()) {
            scrollBar.setVisibility(INVISIBLE);
        } else {
            scrollBar.setVisibility(visibility);
        }

    }

    /**
     * Each call posts another update; earlier pending posts are not removed here.
     */
    private void scheduleScrollBarUpdate() {
        //延迟500毫秒更新滚动条
        postDelayed(scrollBarUpdater, 500);
    }


    private void clearLoadingMore() {
        loadingMore = false;
    }





    /**
     * Picks the first child that is neither the header nor the footer, then attaches the scroll
     * listeners; once found, the content view is kept for good. The equals check is false when the
     * header or footer is still null.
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
            this.contentView = child;
            attachScrollListener();
            break;

        }
    }

    /**
     * Laid out directly below the content at the content's measured height, so it is revealed by
     * positive scrollY.
     */
    public View footerView;
    /**
     * Outcome of the most recent finish call, passed to onRefreshComplete and onLoadComplete.
     */
    private ILoadCompleteInfo loadCompleteInfo;
    private DefaultRefreshFooterView footerRefreshView;
    /**
     * The content's measured height minus this layout's measured height, set in onLayout. A
     * scrollY at or above this value means the content's bottom has been reached; it is 0 when the
     * content exactly fills the layout.
     */
    public int loadScrollBound;


    /**
     * If the footer implements FooterListener, it also becomes the footer listener. It is added
     * with margin layout params so that measureChildWithMargins can measure it.
     */
    public void setFooterView(@NonNull View footerView) {
        this.footerView = footerView;
        if (footerView instanceof FooterListener) {
            mFooterListener = (FooterListener) footerView;
        }
        ViewGroup.LayoutParams lp = new CompleteLayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        addView(footerView, lp);
    }

    /**
     * Only acts while the pull direction is 12. The sign is flipped before applyPullOffset, so a
     * positive dy scrolls the layout down by half: dy 40 gives scrollBy(0, 20). Reaching
     * footerHeight + loadScrollBound switches the status from LOAD_BEFORE to LOAD_AFTER.
     */
    private void onLoadPull(int pullDistance) {
        if (footerView != null || footerPinned) {
            if (pullDirection == 12) {
                cancelScrollBarUpdate();
                applyPullOffset(-pullDistance);
                int scrollYMax = footerHeight + loadScrollBound;
                if (getScrollY() >= scrollYMax) {
                    updateStatus(RefreshStatus.LOAD_AFTER);
                } else {
                    updateStatus(RefreshStatus.LOAD_BEFORE);
                }
            }
        }
    }


    /**
     * Acts only while the header side is open (scrollY <= 0) and the pull direction is 11. The
     * threshold test uses the scrollY read before this step's move; for example, with a 150 px
     * header, a scrollY of -160 gives REFRESH_AFTER.
     */
    private void onRefreshPull(int dy) {
        int scrollY = getScrollY();
        //如果目前的滑动距离<=0，并且当前的拖拽方向是顶部刷新
        if (scrollY <= 0 && pullDirection == 11) {
            cancelScrollBarUpdate();
            applyPullOffset(dy);
            // 获取下拉刷新的位置
            int refreshPosition = mHeaderListener != null && mHeaderListener.getTriggerHeight() != 0 ? mHeaderListener.getTriggerHeight() : headerHeight;
            if (Math.abs(scrollY) > refreshPosition) {
                updateStatus(RefreshStatus.REFRESH_AFTER);
            } else {
                updateStatus(RefreshStatus.REFRESH_BEFORE);
            }
        }
    }

    /**
     * Moves the layout by half the amount, with the sign inverted: 30 gives scrollBy(0, -15),
     * revealing more header. The int cast truncates toward zero, so a pull of 1 moves nothing.
     * While the header is visible, the scroll bar is pinned to the top.
     */
    public void applyPullOffset(int pullOfset) {
        float friction = -(pullOfset * 0.5F);
        if (getScrollY() < 0) {
            if (scrollBar != null) {
                //如果当前在展示头部，这里会直接将滚动条位置重置为最顶部
                scrollBar.setScrollOffset(0);
            }
        }
        //每次滚动的值只滚50%
        scrollBy(0, (int) friction);
    }

    /**
     * 设置是否可以进行下拉刷新
     *
     * @param enabled true 可以下拉刷新，false 不能下拉刷新
     */
    public void setRefreshEnabled(boolean enabled) {
        // Read only by the nested-scroll handlers; the touch path in onTouchEvent does not check
        // it.
        refreshEnabled = enabled;
    }

    /**
     * 设置是否可以加载更多
     *
     * @param enabled true 可以加载更多，false 不能加载更多
     */
    public void setLoadMoreEnabled(boolean enabled) {
        // Read only by the nested-scroll handlers, which gate the footer pull on it.
        loadMoreEnabled = enabled;
    }


    /**
     * 监听器
     */
    public interface OnRefreshListener {
        /**
         * 刷新
         */
        void onRefresh();

        /***
         * 加载更多
         */
        void onLoadMore();
    }



    /**
     * 监听器的实例化
     */
    private OnRefreshListener refreshListener;

    public void setOnRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public void finishLoadMore(boolean success) {

        // A success returns at once, while a failure keeps the footer's complete state visible for
        // 800 ms before it animates back.
        finishLoadMoreDelayed(success, success ? 0 : 800);
    }

    /**
     * 加载完成
     *
     * @param success true 成功
     * @param delay   延迟时长（毫秒）
     */
    public void finishLoadMoreDelayed(boolean success, long delay) {
        // Reports LOAD_COMPLETE immediately at the current position, then posts loadCompleteTask
        // after the delay, which animates back to 0.
        setLoadCompleteInfo(success, "");
        updateStatus(RefreshStatus.LOAD_COMPLETE);
        postDelayed(loadCompleteTask, delay);
    }

    /**
     * 刷新完成
     *
     * @param success true 刷新成功
     */
    public void finishRefresh(boolean success) {
        // Uses the same 0 and 800 ms delay choice as finishLoadMore.
        finishRefreshDelayed(success, success ? 0 : 800);
    }

    /**
     * 加载完成信息
     */
    public interface ILoadCompleteInfo {
        boolean isSuccess();

        /**
         * 刷新完成
         *
         * @return 刷新描述
         */
        String getMessage();
    }

    /**
     * 头部监听事件
     */
    public interface HeaderListener {

        /**
         * 下拉中，未达到触发刷新的高度
         */
        void onRefreshBefore(int scrollY, int maxHeight);

        /**
         * 下拉中，已超过触发刷新的高度
         */
        void onRefreshAfter(int scrollY, int maxHeight);

        /**
         * 移动到刷新位置的动画进行中
         */
        void onRefreshReady(int scrollY, int maxHeight);

        /**
         * 开始刷新
         */
        void onRefreshing(int scrollY, int maxHeight);

        /**
         * 刷新完成
         */
        void onRefreshComplete(int scrollY, int maxHeight, ILoadCompleteInfo loadCompleteInfo);

        /**
         * 未触发刷新，回到初始位置的动画进行中
         */
        void onRefreshCancel(int scrollY, int maxHeight);

        /**
         * 获取触发刷新的高度，为0时使用Header的高度
         */
        int getTriggerHeight();
    }

    /**
     * Assigned automatically when the header view implements HeaderListener. Its getTriggerHeight
     * decides the refresh threshold and hold position in three places, with 0 meaning the header
     * height.
     */
    @Nullable
    public HeaderListener mHeaderListener;

    /**
     * 底部监听事件
     */
    public interface FooterListener {
        /**
         * 上拉中，未达到触发加载的位置
         */
        void onLoadBefore(int scrollY);

        /**
         * 上拉中，已超过触发加载的位置
         */
        void onLoadAfter(int scrollY);

        /**
         * 移动到加载位置的动画进行中
         */
        void onLoadReady(int scrollY);

        /**
         * 开始加载更多
         */
        void onLoading(int scrollY);

        /**
         * 上拉加载的事件完成，需要退回到正常的状态
         */
        void onLoadComplete(int scrollY, ILoadCompleteInfo loadCompleteInfo);

        /**
         * 未触发加载，回到初始位置的动画进行中
         */
        void onLoadCancel(int scrollY);
    }

    /**
     * Assigned automatically when the footer view implements FooterListener; a null value silences
     * all footer callbacks.
     */
    @Nullable
    public FooterListener mFooterListener;

    /**
     * 刷新状态
     */
    enum RefreshStatus {
        /**
         * 默认状态
         */
        DEFAULT,

        /**
         * 下拉中，未达到刷新位置
         */
        REFRESH_BEFORE,

        /**
         * 下拉中，已超过刷新位置
         */
        REFRESH_AFTER,

        /**
         * 移动到刷新位置中
         */
        REFRESH_READY,

        /**
         * 正在下拉刷新中
         */
        REFRESH_DOING,

        /**
         * 下拉刷新完成
         */
        REFRESH_COMPLETE,

        /**
         * 下拉刷新取消
         */
        REFRESH_CANCEL,

        /**
         * 上拉中，未达到加载位置
         */
        LOAD_BEFORE,

        /**
         * 上拉中，已超过加载位置
         */
        LOAD_AFTER,

        /**
         * 移动到加载位置中
         */
        LOAD_READY,

        /**
         * 正在上拉加载更多中
         */
        LOAD_DOING,

        /**
         * 上拉加载更多完成
         */
        LOAD_COMPLETE,

        /**
         * 上拉加载更多取消
         */
        LOAD_CANCEL,
    }

    /**
     * Forwards to whichever default header and footer views have been created.
     */
    public void setIndicatorsAnimating(boolean value) {
        if (footerRefreshView != null) {
            footerRefreshView.setAnimating(value);
        }

        if (headerRefreshView != null) {
            headerRefreshView.setAnimating(value);
        }
    }


    /**
     * 滚动内容视图
     */
    @Override
    public void scrollContent(float friction) {
        // Called through the scroll bar binding to scroll the list directly; the float is
        // truncated to whole pixels.
        contentView.scrollBy(0, (int) friction);
    }


    /**
     * The nested fling and scroll dispatch methods all delegate to childHelper, which passes the
     * events to this layout's own nested-scrolling parent when one has accepted.
     */
    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return childHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return childHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return childHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    /**
     * All three generateLayoutParams variants return margin params, because
     * measureChildWithMargins in onMeasure casts each child's params to MarginLayoutParams.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new CommonRefreshLayout.CompleteLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new CommonRefreshLayout.CompleteLayoutParams(this.getContext(), attrs);
    }

    @Override
    public int getNestedScrollAxes() {
        return parentHelper.getNestedScrollAxes();
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return childHelper.hasNestedScrollingParent();
    }


    /**
     * The header becomes the header listener when it implements HeaderListener. It is added after
     * the content, which findContentView skips by identity.
     */
    public void setHeaderView(@NonNull View headerView) {
        this.headerView = headerView;
        if (headerView instanceof HeaderListener) {
            mHeaderListener = (HeaderListener) headerView;
        }
        ViewGroup.LayoutParams lp = new CompleteLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(headerView, lp);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return childHelper.isNestedScrollingEnabled();
    }


    /**
     * The bar starts invisible until the first position update decides its visibility, and the
     * list's own scrollbar is turned off. The content view must already be found at this point.
     */
    public void setScrollBar(CommonScrollBar scrollBar) {
        this.scrollBar = scrollBar;
        scrollBar.setVisibility(View.INVISIBLE);
        this.scrollBar.setBindView(this);
        scrollBarHeight = (float) ((scrollBar.getMeasuredHeight() - scrollBar.getPaddingTop() - scrollBar.getPaddingBottom()));
        contentView.setVerticalScrollBarEnabled(false);
    }

    /**
     * Return whether the contained scroll view can be scrolled up in the vertical direction.
     *
     * @return true if the child scroll view can scroll up, false otherwise
     */
    public boolean canChildScrollUp() {
        // A set callback takes precedence; otherwise the content is asked whether it can scroll
        // toward its top. The branches below apply only to SDK levels under 14.
        if (childScrollUpCallback != null) {
            return childScrollUpCallback.canScrollUp(this, contentView);
        } else if (Build.VERSION.SDK_INT >= 14) {
            return contentView.canScrollVertically(-1);
        } else if (contentView instanceof AbsListView) {
            final AbsListView absListView = (AbsListView) contentView;
            return absListView.getChildCount() > 0
                    && (absListView.getFirstVisiblePosition() > 0
                    || absListView.getChildAt(0)
                    .getTop() < absListView.getPaddingTop());
        } else {
            return contentView.canScrollVertically(-1) || contentView
                    .getScrollY() > 0;
        }

    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflated children exist at this point, so the content view can now be found.
        findContentView();
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CompleteLayoutParams(p);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        findContentView();
        int actionMasked = ev.getAction();
        // The layout considers taking the gesture only when it is enabled, no refresh or load is
        // running, the list is at its top and no nested scroll is active.
        if (isEnabled() && !refreshing && !loadingMore && !canChildScrollUp() && !nestedScrollActive) {
            int pointerIndex;
            switch (actionMasked) {
                case MotionEvent.ACTION_DOWN:
                    // A new gesture re-records the pointer and clears any previous drag.
                    activePointerId = ev.getPointerId(0);
                    dragging = false;
                    pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    initialTouchY = ev.getY(pointerIndex);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (activePointerId == -1) {
                        return false;
                    }
                    pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    checkDragStart(ev.getY(pointerIndex));
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:

                    dragging = false;
                    activePointerId = -1;
            }
            // Returning true once the finger has passed the slop moves the rest of the gesture
            // into onTouchEvent.
            return dragging;
        } else {
            return false;
        }
    }

    /**
     * The header's bottom sits on the top padding edge, the content fills the padded area, and the
     * footer starts at x 0 directly below the content's measured height. For example, with a
     * layout height of 800, no padding, a content height of 800 and a 120 px footer, the footer
     * spans 800 to 920 and loadScrollBound is 0.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        int paddingLeft = getPaddingLeft();
        int paddingRight = getPaddingRight();
        int control = getPaddingTop();
        int childWidth = width - paddingLeft - paddingRight;
        if (headerView != null) {
            headerHeight = headerView.getMeasuredHeight();
            headerView.layout(paddingLeft, control - headerHeight, paddingLeft + childWidth, control);
        }
        if (contentView == null) {
            findContentView();
        }
        if (contentView != null) {
            int contentRight = paddingLeft + contentView.getMeasuredWidth();
            int contentBottom = control + (height - getPaddingTop() - getPaddingBottom());
            contentView.layout(paddingLeft, control, contentRight, contentBottom);

            int addHeight = contentView.getMeasuredHeight();
            int nextTop = 0 + addHeight;
            if (footerView != null) {
                footerHeight = footerView.getMeasuredHeight();
                footerView.layout(0, nextTop, footerView.getMeasuredWidth(), nextTop + footerHeight);
            }
            loadScrollBound = nextTop - getMeasuredHeight();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call sets this layout's own size from the specs; each child that is not GONE
        // is then measured against those same specs.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (contentView == null) {
            findContentView();
        }
        if (contentView != null) {
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != GONE) {
                    measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
                }
            }
            if (headerView != null) {
                headerHeight = headerView.getMeasuredHeight();
            }

        }
    }

    /**
     * Flings are passed up unchanged; this layout never consumes them itself.
     */
    @Override
    public boolean onNestedFling(@NonNull View target, float velocityX, float velocityY, boolean consumed) {
        return this.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        return this.dispatchNestedPreFling(velocityX, velocityY);
    }

    /**
     * Runs before the child scrolls. When the header is pulled out and the finger moves back up
     * (dy > 0), the layout retracts the header and consumes dy so the list does not scroll.
     * Likewise, when the footer is pulled and the finger moves down (dy < 0), it retracts the
     * footer. Anything left over goes to this layout's own parent.
     */
    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed) {
        if (refreshEnabled && headerView != null && !refreshing && pullDirection == 11) {
            if (dy > 0 && pullDownDistance > 0) {
                pullDownDistance -= dy;
                if (pullDownDistance <= 0) {
                    pullDownDistance = 0;
                    // When the give-back would pass zero, dy is replaced by -2 * scrollY, so
                    // halving it lands scrollY exactly at 0. For example, a scrollY of -40 gives
                    // dy 80, and onRefreshPull(-80) scrolls by 40.
                    dy = (int) (-getScrollY() / 0.5F);
                }
                this.onRefreshPull(-dy);
                consumed[1] = (int) ((float) dy);
            }
        }

        if ((loadMoreEnabled && !loadingMore && footerView != null && (dy < 0 && this.getScrollY() >= loadScrollBound && pullUpDistance > 0))) {
            if (pullDirection == 12) {
                pullUpDistance += dy;
                this.onLoadPull(dy);
                // For example, dy -20 gives onLoadPull(-20), which becomes applyPullOffset(20) and
                // scrollBy(0, -10), moving the footer back by 10.
                consumed[1] = (int) ((float) dy);
            }
        }
        if (dispatchNestedPreScroll(dx - consumed[0], dy - consumed[1], nestedConsumed, null)) {
            consumed[0] += nestedConsumed[0];
            consumed[1] += nestedConsumed[1];
        }
    }

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        //此时，unconsumed为滑动超出的部分 consumed为使用的部分
        dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, nestedOffset);
        // Unconsumed dy is the overscroll left after the child has scrolled; a negative value
        // means the list is at its top while the finger keeps moving down.
        int dy = dyUnconsumed + nestedOffset[1];
        if (refreshEnabled && headerView != null && (dy < 0 && !refreshing && !this.canChildScrollUp())) {
            // The header path accumulates the absolute overscroll and passes it as a positive
            // pull, which applyPullOffset turns into a negative scroll.
            pullDownDistance += Math.abs(dy);
            if (pullDirection == -1 || pullDownDistance != 0) {
                pullDirection = 11;
            }
            this.onRefreshPull(Math.abs(dy));
        }

        if ((loadMoreEnabled && (footerPinned || footerView != null) && this.getScrollY() >= loadScrollBound && !loadingMore)) {
            // The footer pull accumulates only while pullUpDistance is at most four footer
            // heights; with a 120 px footer, it stops once the total passes 480.
            if (pullUpDistance <= (footerHeight * 4)) {
                pullUpDistance += dy;
                if (pullDirection == -1 || pullUpDistance != 0) {
                    pullDirection = 12;
                }
                this.onLoadPull(dy);
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        parentHelper.onNestedScrollAccepted(child, target, nestedScrollAxes);
        // Only the vertical bit (2) is propagated when starting a nested scroll with this layout's
        // own parent.
        startNestedScroll(nestedScrollAxes & 2);
        // A new nested gesture starts with no accumulated pull.
        pullDownDistance = 0;
        pullUpDistance = 0;
        nestedScrollActive = true;
    }

    @Override
    public void onStopNestedScroll(@NonNull View target) {
        parentHelper.onStopNestedScroll(target);
        nestedScrollActive = false;
        // The end of a nested gesture is where a pull is either cancelled or turned into a refresh
        // or load.
        this.resetState();
        this.stopNestedScroll();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Handles direct touches only while the list is at its top and no refresh, load or nested
        // scroll is running; otherwise it returns false so the event goes elsewhere.
        if (isEnabled() && !canChildScrollUp() && !loadingMore && !refreshing && !nestedScrollActive) {
            int pointerIndex;
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    activePointerId = ev.getPointerId(0);
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    pointerIndex = ev.findPointerIndex(activePointerId);
                    if (pointerIndex < 0) {
                        return false;
                    }
                    final float y = ev.getY(pointerIndex);
                    checkDragStart(y);
                    if (dragging) {
                        if (!canChildScrollUp()) {
                            float offset = y - dragStartY;
                            // An upward move while the footer side is open is rewritten as a
                            // cancel and not handled here.
                            if (offset < 0 && getScrollY() > 0) {
                                ev.setAction(MotionEvent.ACTION_CANCEL);
                                return false;
                            }
                            pullDirection = 11;
                            this.onRefreshPull((int) offset);
                        }
                    }
                    // Updating dragStartY makes each move's offset incremental. For example,
                    // moving from Y 130 to Y 140 gives an offset of 10, and onRefreshPull(10)
                    // scrolls by -5.
                    dragStartY = y;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    pointerIndex = ev.getActionIndex();
                    if (pointerIndex < 0) {
                        return false;
                    }
                    // A second finger takes over as the tracked pointer.
                    activePointerId = ev.getPointerId(pointerIndex);
                    break;
                case MotionEvent.ACTION_UP:
                    if (ev.findPointerIndex(activePointerId) < 0) {
                        return false;
                    }
                    if (dragging) {
                        dragging = false;
                        // Releasing after a drag settles the layout or triggers a refresh,
                        // depending on the last status.
                        this.resetState();
                    }
                    activePointerId = -1;
                    return false;
                default:
                    // ACTION_CANCEL and any other action also settle the layout.
                    this.resetState();
                    return false;
            }

            return true;
        } else {
            return false;
        }
    }

    /**
     * Container布局参数
     */
    private static class CompleteLayoutParams extends ViewGroup.MarginLayoutParams {
        /**
         * Margin layout params, so that each child's margins are available to
         * measureChildWithMargins.
         */
        private CompleteLayoutParams(int width, int height) {
            super(width, height);
        }

        private CompleteLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        private CompleteLayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }

    /**
     * Lets a caller decide whether the content can scroll up, for content that canScrollVertically
     * does not describe; the child argument is the current content view.
     */
    public interface OnChildScrollUpCallback {
        boolean canScrollUp(CommonRefreshLayout layout, @Nullable View child);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Disabling also turns off this layout's nested scrolling as a child, so nothing is
        // forwarded to its own parent.
        setNestedScrollingEnabled(enabled);
        super.setEnabled(enabled);
    }


    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        childHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // 用来处理 case 如果当前页面是少的情况下
        if (scrollBar != null) {
            // Re-evaluates the bar, so it follows this layout's visibility but stays hidden when
            // the list fits.
            updateScrollBarVisibility(((RecyclerView) contentView).computeVerticalScrollRange());
        }
    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int nestedScrollAxes) {
        // Accepts any nested scroll that includes the vertical axis bit (2).
        return (nestedScrollAxes & 2) != 0;
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return childHelper.startNestedScroll(axes);
    }

    @Override
    public void stopNestedScroll() {
        childHelper.stopNestedScroll();
    }


    /**
     * Creates the default footer only when none is set, and keeps a typed reference so its spinner
     * can be controlled.
     */
    public void ensureFooterView() {
        if (footerView == null) {
            this.footerRefreshView = new DefaultRefreshFooterView(getContext());
            this.setFooterView(footerRefreshView);
        }
    }

    /**
     * 提供 Header View 的默认实现
     */
    public void ensureHeaderView() {
        // Creates the default header only when none is set, and keeps a typed reference so its
        // spinner can be controlled.
        if (headerView == null) {
            headerRefreshView = new DefaultRefreshHeaderView(getContext());
            this.setHeaderView(headerRefreshView);
        }
    }

    public void measureHeader(View headerView) {
        if (headerView != null) {
            // Spec mode 0 is UNSPECIFIED, so the header reports its natural size. headerHeight is
            // filled only if it is still 0 and the header implements HeaderListener.
            headerView.measure(MeasureSpec.makeMeasureSpec(0, 0),MeasureSpec.makeMeasureSpec(0, 0));
            if (headerView instanceof HeaderListener) {
                if (headerHeight == 0) {
                    headerHeight = headerView.getMeasuredHeight();
                }
            }
        }
    }

}
