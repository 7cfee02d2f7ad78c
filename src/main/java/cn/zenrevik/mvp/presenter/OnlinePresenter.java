/*
 * Shared loading and error handling for presenters of online views. Request states and API result
 * codes are both turned into a code that is passed to the view's onError.
 */
package cn.zenrevik.mvp.presenter;

import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.mvp.iview.IOnlineView;

public class OnlinePresenter<R extends IOnlineView> extends BasePresenter<R> {

    /**
     * NET_UNAVAILABLE and READ_CACHE_ERROR both map to 2, and any state without its own case maps
     * to 4.
     */
    public int stateToErrorCode(QukuRequestState state) {
        int code;
        switch (state) {
            case NET_UNAVAILABLE:
            case READ_CACHE_ERROR:
                code = 2;
                break;
            case NOT_LOGIN:
                code = 6;
                break;
            case CPU_NOALLOW:
                code = 7;
                break;
            default:
                code = 4;
        }
        return code;
    }

    protected void showLoading() {
        if (getView() != null) {
            getView().onLoading();
        }
    }

    /**
     * The raw code is converted before it reaches the view, so a result code of 1002 arrives as 3.
     */
    protected void showErrorCode(int stateCode) {
        if (getView() != null) {
            int state = convertErrorCode(stateCode);
            getView().onError(state);
        }
    }

    public void showErrorState(QukuRequestState state) {
        if (getView() != null) {
            int stateCode = stateToErrorCode(state);
            getView().onError(stateCode);
        }
    }

    public int convertErrorCode(int code) {
        switch (code) {
            case 1001:
                return 4;
            case 1000:
                return 2;
            case 1002:
                return 3;
            case 3000:
                return 3;
            case 3001:
                return 4;
            case 3002:
                return 4;
            case 2000:
                return 4;
            default:
                // Codes without a case pass through unchanged, for example the 3 sent by the
                // empty-list checks.
                return code;
        }
    }
}
