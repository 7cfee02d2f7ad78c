package cn.zenrevik.kwmusiccar.ui.nowplayingfm;

import cn.zenrevik.base.bean.fm.FmProgramBean;
import cn.zenrevik.mod.CarModMgr;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.mvp.presenter.OnlinePresenter;
import cn.zenrevik.open.KwFmApi;
import cn.zenrevik.open.base.Cancellable;

import java.util.List;

/**
 * Programme list of one station, with the programme on air marked. A network failure (-1004)
 * shows as state 2, any other failure as 4.
 */
public class FmProgramPresenter extends OnlinePresenter<FmProgramView> {

    private Cancellable request;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (request != null) {
            request.cancel();
        }
    }

    public void requestProgramList(String channelId) {
        showLoading();
        try {
            request = KwFmApi.getFmProgramList(channelId, (code, message, programBean) -> onPrograms(code, programBean));
        } catch (RuntimeException refused) {
            onRefused(refused);
        }
    }

    private void onPrograms(int code, FmProgramBean programBean) {
        List<FmProgramBean.FmProgram> programs = programBean == null ? null : programBean.getPrograms();
        if (code != 0) {
            showErrorCode(code == -1004 ? 2 : 4);
        } else if (programs == null || programs.isEmpty()) {
            showErrorCode(3);
        } else if (getView() != null) {
            getView().showProgramList(programs, currentPosition(programs));
        }
    }

    /**
     * The programme named as the current one of the station playing, else the first.
     */
    private int currentPosition(List<FmProgramBean.FmProgram> programs) {
        String current = CarModMgr.getFmProgramMgr().getCurrentProgramName();
        for (int i = 0; i < programs.size(); i++) {
            if (current != null && current.equals(programs.get(i).getProgramName())) {
                return i;
            }
        }
        return 0;
    }

    /**
     * KwFmApi refuses by throwing, e.g. without a VIN code: its message is shown and the page gets
     * its error state.
     */
    private void onRefused(RuntimeException refused) {
        KwToastUtil.show(refused.getMessage());
        showErrorCode(4);
    }
}
