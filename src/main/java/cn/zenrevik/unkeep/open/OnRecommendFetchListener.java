package cn.zenrevik.unkeep.open;

import cn.zenrevik.base.bean.online.OnlineRootInfo;
import cn.zenrevik.mod.quku.QukuRequestState;
import cn.zenrevik.open.KwApi.OnFetchListener;
import cn.zenrevik.open.ListenerWrap;

/**
 * Joins the recommend listing and the personal (car) recommendation into one answer. At page 0 a
 * successful recommend listing is kept and the personal data is asked for; the next answer has its
 * sections added after the kept ones, and the whole goes to the caller's listener in the wrap. A
 * failed recommend listing goes to the caller at once; a failed personal fetch still delivers the
 * recommend listing.
 */
public class OnRecommendFetchListener implements OnFetchListener {

    /**
     * Asks for the personal data with the given listener.
     */
    public interface OnFetchPersonalDataListener {
        void onFetchPersonalData(OnRecommendFetchListener listener);
    }

    private final ListenerWrap wrap;
    private final OnFetchPersonalDataListener personalDataListener;
    private OnlineRootInfo recommend;
    public int page;

    public OnRecommendFetchListener(ListenerWrap wrap, OnFetchPersonalDataListener personalDataListener) {
        this.wrap = wrap;
        this.personalDataListener = personalDataListener;
    }

    @Override
    public void onFetched(QukuRequestState state, String message, OnlineRootInfo content) {
        if (page == 0 && state == QukuRequestState.SUCCESS && content != null) {
            recommend = content;
            page++;
            personalDataListener.onFetchPersonalData(this);
            return;
        }
        if (recommend != null) {
            if (state == QukuRequestState.SUCCESS && content != null) {
                recommend.getOnlineSections().addAll(content.getOnlineSections());
            }
            state = QukuRequestState.SUCCESS;
            content = recommend;
        }
        OnFetchListener listener = (OnFetchListener) wrap.getListener();
        if (listener != null) {
            listener.onFetched(state, message, content);
        }
    }
}
