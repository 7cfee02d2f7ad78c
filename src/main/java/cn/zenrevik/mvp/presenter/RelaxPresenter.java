/*
 * Loads the sound scene list by running a KwRunnable on the NET thread pool with this presenter as
 * its listener. The result is then reported to the view through MessageManager.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.base.bean.DataResult;
import cn.zenrevik.base.bean.KwList;
import cn.zenrevik.base.bean.quku.SoundSceneInfo;
import cn.zenrevik.base.thread.KwThreadPool;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.mvp.iview.IRelaxView;
import cn.zenrevik.open.KwApiV2Listener;
import cn.zenrevik.open.inner.param.SoundSceneListParam;
import cn.zenrevik.open.inner.runnable.KwRunnable;

public class RelaxPresenter extends OnlinePresenter<IRelaxView> implements KwApiV2Listener<KwList<SoundSceneInfo>> {
    public void loadSoundScenes() {
        showLoading();
        SoundSceneListParam param = new SoundSceneListParam();
        // The presenter itself is passed as the listener, so onResult below receives the outcome.
        KwRunnable runnable = new KwRunnable<>(null, param, this);
        KwThreadPool.runThread(KwThreadPool.JobType.NET, runnable);
    }


    @Override
    public void onResult(DataResult<KwList<SoundSceneInfo>> dataResult) {
        // The view work is posted through MessageManager instead of running in the caller's
        // thread.
        MessageManager.getInstance().asyncRun(new MessageManager.Runner() {
            @Override
            public void call() {
                // A non-null, successful result is handed to the view whole, not just its list.
                if (dataResult != null && dataResult.success()) {
                    if (getView() != null) {
                        getView().showRelaxList(dataResult);
                    }
                } else {
                    if (dataResult != null) {
                        showErrorCode(dataResult.getCode());
                    } else {
                        // A null result is reported as 1002, which convertErrorCode turns into 3,
                        // the same code the empty-list checks use.
                        showErrorCode(1002);
                    }
                }
            }
        });
    }
}
