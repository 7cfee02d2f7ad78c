/*
 * Defers a fragment's first data load until its view exists and it is visible to the user,
 * whichever comes last. pendingLoad is set in onCreate and onDestroy and cleared once onLazyLoad
 * has run, and attachedView records the first view seen. Visibility changes after that also report
 * page-in or page-out.
 */
package cn.zenrevik.kwmusiccar.ui.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class LazyLoadFragment extends BaseKuwoFragment {
    protected MusicListUpdateListener musicListListener = null;
    protected long loadStartTime;
    protected boolean loaded;
    private boolean pendingLoad;
    private View attachedView;

    public LazyLoadFragment() {
        super();
    }

    private void resetLoadState() {
        attachedView = null;
        pendingLoad = true;
    }

    public void setMusicListUpdateListener(MusicListUpdateListener listener) {
        musicListListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        resetLoadState();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        resetLoadState();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Only the first view since onCreate is checked; later views for the same instance skip it
        // because attachedView stays set.
        if (attachedView == null) {
            attachedView = view;
            //视图未被销毁且用户可见
            final boolean visibleToUser = getUserVisibleHint();
            if (visibleToUser && pendingLoad) {
                // onLazyLoad runs before the base onViewCreated and receives the saved state.
                onLazyLoad(savedInstanceState);
                pendingLoad = false;
            }
        }
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        // Before a view exists the hint is only stored; onViewCreated reads it back with
        // getUserVisibleHint.
        if (attachedView == null) {
            // onViewCreated has not yet been called
            return;
        }
        if (pendingLoad && visible) {
            // A load started by becoming visible has no saved state, so null is passed.
            onLazyLoad(null);
            pendingLoad = false;
        }
        // Once a view exists, every hint change is reported as page-in or page-out.
        if (visible) {
            reportPageIn();
        } else {
            reportPageOut();
        }
    }

    protected void onLazyLoad(Bundle savedInstanceState) {
    }

    public interface MusicListUpdateListener {
        void onUpdate(int totalNumber);
    }
}
