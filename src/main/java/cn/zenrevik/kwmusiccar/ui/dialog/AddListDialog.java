package cn.zenrevik.kwmusiccar.ui.dialog;

import android.content.Context;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.kwmusiccar.ui.adapter.ListDialogAdapter;
import cn.zenrevik.mod.ModMgr;

import java.util.ArrayList;
import java.util.List;

/**
 * Lets the user pick one of their own song lists to add songs to. The list the songs come from is
 * not offered. A pick closes the dialog and hands the list's name to the listener.
 */
public class AddListDialog extends ListDialog {

    public AddListDialog(Context context, String currentListName, OnAddListener listener) {
        super(context, "添加到歌单");
        final List<String> names = new ArrayList<>();
        List<ListDialogAdapter.ListDialogItem> items = new ArrayList<>();
        List<MusicList> lists = ModMgr.getListMgr().getList(ListType.LIST_USER_CREATE);
        if (lists != null) {
            for (MusicList list : lists) {
                if (!list.getName().equals(currentListName)) {
                    items.add(new ListDialogAdapter.ListDialogItem(names.size(), list.getShowName()));
                    names.add(list.getName());
                }
            }
        }
        setAdapter(createAdapter(context, items, -1, (adapter, position) -> {
            dismiss();
            if (listener != null) {
                listener.onAdd(names.get(position));
            }
        }));
    }

    public interface OnAddListener {
        void onAdd(String listName);
    }
}
