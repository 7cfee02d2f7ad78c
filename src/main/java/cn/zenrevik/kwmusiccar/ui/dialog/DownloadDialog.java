package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.Music;
import cn.zenrevik.kwmusiccar.ui.adapter.QualityChoiceAdapterV2;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.util.PlayMusicUtils;

/**
 * Offers the qualities a song can be downloaded in. A pick closes the dialog and goes to the
 * listener, whose adapter holds the QualityCheckItem picked.
 */
public class DownloadDialog extends ListDialog {

    public DownloadDialog(Context context) {
        super(context, "下载音质");
    }

    public void setMusic(Music music, BaseKuwoAdapter.OnItemClickListener listener) {
        QualityChoiceAdapterV2 adapter = new QualityChoiceAdapterV2(getContext());
        adapter.setData(PlayMusicUtils.getQualityItems(music));
        adapter.setOnItemClickListener((a, position) -> {
            dismiss();
            if (listener != null) {
                listener.onItemClick(a, position);
            }
        });
        setAdapter(adapter);
    }
}
