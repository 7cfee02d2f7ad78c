package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A titled list of texts; tapping one confirms it, closes the dialog and tells the listener.
 */
public class SelectListDialog extends ListDialog {

    /**
     * @param title the dialog's title, e.g. the action the choice confirms
     */
    public SelectListDialog(Context context, String title, List<String> data, OnSelectConfirmListener listener) {
        super(context, title);
        List<ListDialogAdapter.ListDialogItem> items = new ArrayList<>();
        if (data != null) {
            for (int i = 0; i < data.size(); i++) {
                items.add(new ListDialogAdapter.ListDialogItem(i, data.get(i)));
            }
        }
        setAdapter(createAdapter(context, items, -1, (adapter, position) -> {
            dismiss();
            if (listener != null) {
                listener.onSelectConfirm(position, data.get(position));
            }
        }));
    }

    public interface OnSelectConfirmListener {
        void onSelectConfirm(int position, String item);
    }
}
