/*
 * Shows every song of one music list with a checkbox each, so that the selected songs can be added
 * to another list or deleted in one step. The navigation arguments give a type and a position.
 * loadCurrentList turns these into currentList, and refreshList rebuilds one item wrapper per song
 * from that list. The selection is kept twice, as the selected flag on each wrapper and as the
 * selectedMusics list, and every path that changes one also changes the other, then calls
 * updateSelectionState to redraw the count and the select-all icon. A list observer rebuilds
 * everything when the list manager reports a change, and the fragment navigates back once
 * currentList can no longer be found.
 */
package cn.zenrevik.kwmusiccar.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.zenrevik.base.bean.ListType;
import cn.zenrevik.base.bean.Music;
import cn.zenrevik.base.bean.MusicList;
import cn.zenrevik.base.log.sevicelevel.ServiceLogUtils;
import cn.zenrevik.base.log.sevicelevel.bean.MusicOperationLog;
import cn.zenrevik.base.util.NullableViewUtil;
import cn.zenrevik.core.messagemgr.MessageID;
import cn.zenrevik.core.messagemgr.MessageManager;
import cn.zenrevik.core.observers.ext.ListObserver;
import cn.zenrevik.kwmusiccar.R;
import cn.zenrevik.kwmusiccar.ui.adapter.BatchMusicOperationAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoAdapter;
import cn.zenrevik.kwmusiccar.ui.base.BaseKuwoFragment;
import cn.zenrevik.kwmusiccar.ui.dialog.AddListDialog;
import cn.zenrevik.kwmusiccar.ui.dialog.DialogUtils;
import cn.zenrevik.kwmusiccar.util.KwToastUtil;
import cn.zenrevik.kwmusiccar.util.LocalMusicScanUtils;
import cn.zenrevik.mod.ModMgr;
import cn.zenrevik.mod.skin.SkinMgr;
import cn.zenrevik.service.MainService;
import cn.zenrevik.ui.itemdecoration.GridSpacingItemSongListDecoration;
import cn.zenrevik.unkeep.base.bean.MusicListMem;
import cn.zenrevik.unkeep.mod.list.ListHelp;

import java.util.ArrayList;
import java.util.List;

public class BatchOperationFragment extends BaseKuwoFragment {

    /**
     * Serves as the list view and also as the anchor view that refreshList uses to find the
     * navigation controller when it has to leave the screen.
     */
    private RecyclerView recyclerView = null;
    /**
     * Type taken from the navigation arguments; it picks how loadCurrentList finds the list, which
     * branch deleteSelectedMusics takes and which text showDeleteConfirm shows.
     */
    private int sourceType2;
    /**
     * Index into the user-created, local group or local category lists, used only for types 13, 18
     * and 19.
     */
    private int sourcePosition;
    private BatchMusicOperationAdapter batchAdapter;

    /**
     * Songs of currentList as of the last successful refreshList; it stays null until then, and
     * its size is the total shown in the selection count.
     */
    private List<Music> allMusics;
    /**
     * Must always hold exactly the songs whose wrappers in itemList are flagged as selected; the
     * click handler, selectAll and clearSelection each update both.
     */
    private List<Music> selectedMusics = new ArrayList<>();
    /**
     * Holds one wrapper per song of allMusics in the same order, so an adapter position indexes
     * both lists.
     */
    private List<BatchMusicOperationAdapter.BatchOperateMusicListItem> itemList = new ArrayList<>();

    private ImageView selectAllView;
    private TextView selectPercentView;
    private TextView addButton;
    private TextView deleteButton;
    private TextView selectAllText;

    private MusicList currentList;

    /**
     * Shared by the add button, the delete button, the select-all icon and its label.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_add:
                    // With nothing selected, the add and delete buttons only show a toast, so the
                    // dialogs never open with an empty selection.
                    if (getSelectedMusics().size() > 0) {
                        showAddListDialog();
                    } else {
                        KwToastUtil.showToast(getString(R.string.no_selct_music));
                    }
                    break;
                case R.id.btn_delete:
                    if (getSelectedMusics().size() > 0){
                        showDeleteConfirm();
                    } else {
                        KwToastUtil.showToast(getString(R.string.no_selct_music));
                    }
                    break;
                case R.id.selectAll:
                case R.id.tvSelectAll:
                    // Toggles on the icon's current state, but updateSelectionState then sets the
                    // icon again from the counts. With an empty list both branches end with the
                    // icon selected, because 0 equals 0.
                    if (selectAllView.isSelected()) {
                        selectAllView.setSelected(false);
                        clearSelection();
                    } else {
                        selectAllView.setSelected(true);
                        selectAll();
                    }

                    break;
            }
        }
    };

    /**
     * Inserts the selected songs into the list the user picked, logs the operation against that
     * target list, confirms with a toast and then drops the selection.
     */
    private void addToList(String listName) {
        List<Music> musics = getSelectedMusics();
        ModMgr.getListMgr().insertMusic(listName, musics);
        ServiceLogUtils.logMusicOperations(
                MusicOperationLog.OperationType.AddTo,
                musics, ModMgr.getListMgr().getList(listName), -1);

        KwToastUtil.showToast("添加成功");

        // Leaves nothing selected after a successful add, so another tap on add shows the
        // no-selection toast until the user picks songs again.
        clearSelection();
    }

    /**
     * Clears every wrapper flag and the selection list together, then redraws the rows; the
     * select-all icon is set afterwards from the counts.
     */
    private void clearSelection() {
        for (BatchMusicOperationAdapter.BatchOperateMusicListItem item : itemList) {
            item.setSelected(false);
        }
        selectedMusics.clear();
        updateSelectionState();
        batchAdapter.notifyDataSetChanged();
    }

    /**
     * Picks one of three ways to delete. A download list loses the songs and their downloads.
     * Types 15, 18 and 19 remove the songs from the lists named "download.finish" and "local.all"
     * and then delete them through the local scan helper. Any other type removes the songs only
     * from currentList. The selection is not reset here.
     */
    private void deleteSelectedMusics() {
        List<Music> musics = getSelectedMusics();

        // The download-list check runs before the type test, so it takes precedence whatever
        // sourceType2 holds.
        if (ListHelp.isDownloadList(currentList)){
            ModMgr.getListMgr().deleteMusic(currentList.getName(), musics);
            MainService.getDownloadProxy().deleteDownloadMusic(musics);

            ServiceLogUtils.logMusicOperations(
                    MusicOperationLog.OperationType.Delete,
                    musics, ModMgr.getListMgr().getList(currentList.getName()), -1);
        }
        else if (sourceType2 == 15 || sourceType2 == 19 || sourceType2 == 18) {
            ModMgr.getListMgr().deleteMusicEx("download.finish", musics);
            ModMgr.getListMgr().deleteMusicEx("local.all", musics);

            LocalMusicScanUtils.getInstance().deleteLocalMusic(currentList, musics, currentList.getType());
        } else {
            ModMgr.getListMgr().deleteMusic(currentList.getName(), musics);
            ServiceLogUtils.logMusicOperations(
                    MusicOperationLog.OperationType.Remove_From,
                    musics, ModMgr.getListMgr().getList(currentList.getName()), -1);
        }

        KwToastUtil.showToast("删除成功");
    }

    /**
     * Returns a new list rather than selectedMusics itself. addToList passes the result to
     * insertMusic and then clears selectedMusics, and that clear does not empty the list already
     * handed over.
     */
    private List<Music> getSelectedMusics() {
        List<Music> musics = new ArrayList<>();
        if (selectedMusics == null || selectedMusics.size() == 0) {
            return musics;
        }

        for (Music music : selectedMusics) {
            musics.add(music);
        }
        return musics;
    }

    /**
     * Sets currentList from sourceType2. A type not listed here, or an empty recent list, leaves
     * currentList as it was.
     */
    private void loadCurrentList() {
        switch (sourceType2) {
            case 1: // 最近听过
                // Only the first list of the recently played type is used.
                List<MusicList> recentlyListCopy = new ArrayList<>(ModMgr.getListMgr().getList(ListType.LIST_RECENTLY_PLAY));
                if (recentlyListCopy.size() > 0) {
                    currentList = recentlyListCopy.get(0);
                }
                break;
            case 12: // 下载列表
                currentList = ModMgr.getListMgr().getList("download.finish");
                break;
            case 13: // 自建歌单
                // Indexes the user-created lists by sourcePosition on first load, then keeps the same list while it exists.
                List<MusicList> userLists = ModMgr.getListMgr().getList(ListType.LIST_USER_CREATE);
                if (currentList != null) {
                    // Once a list is held, it is kept only while the user lists still contain it.
                    // If it has been deleted, currentList becomes null and refreshList navigates
                    // back.
                    currentList = userLists.contains(currentList) ? currentList : null;
                } else if (userLists.size() > sourcePosition) {
                    currentList = userLists.get(sourcePosition);
                }
                break;
            case 15: // 本地音乐
                currentList = ModMgr.getListMgr().getList("local.all");
                break;
            case 16: // 我喜欢听
                currentList = ModMgr.getListMgr().getList("我喜欢听");
                break;
            case 18:
                List<MusicListMem> listFolders = LocalMusicScanUtils.getInstance().getLocalGroupLists();
                // A null or too-short folder list clears currentList, which makes refreshList
                // leave the screen.
                if (listFolders != null && listFolders.size() > sourcePosition) {
                    currentList = listFolders.get(sourcePosition);
                } else {
                    currentList = null;
                }
                break;
            case 19:
                List<MusicListMem> listSingers = LocalMusicScanUtils.getInstance().getLocalCategoryLists();
                if (listSingers != null && listSingers.size() > sourcePosition) {
                    currentList = listSingers.get(sourcePosition);
                } else {
                    currentList = null;
                }
                break;
        }
    }

    /**
     * Reads the arguments, builds the list view and wires all listeners. It must run before
     * refreshList, which uses recyclerView, batchAdapter and the selection views.
     */
    private void initViews(View view){
        TextView textView = (TextView) view.findViewById(R.id.text_title);
        view.findViewById(R.id.background);
        textView.setText("批量操作");
        sourceType2 = BatchOperationFragmentArgs.fromBundle(getArguments()).getType();
        sourcePosition = BatchOperationFragmentArgs.fromBundle(getArguments()).getPosition();

        recyclerView = view.findViewById(R.id.recycle_view);

        // Span count 1, orientation 1 (vertical), not reversed, so the grid behaves as a single
        // column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getContext(), 1, 1, false);
        int spanCount = 1;
        int xSpacing = (int) getResources().getDimension(R.dimen.x1);
        GridSpacingItemSongListDecoration itemTouchHelper = new GridSpacingItemSongListDecoration(spanCount, xSpacing);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(itemTouchHelper);
        batchAdapter = new BatchMusicOperationAdapter(getContext());
        recyclerView.setAdapter(batchAdapter);

        View backView = view.findViewById(R.id.tv_icon_back);
        backView.setOnClickListener(view1 -> Navigation.findNavController(view1).navigateUp());
        selectAllView = view.findViewById(R.id.selectAll);
        selectAllView.setImageDrawable(SkinMgr.getInstance().getDrawable(R.drawable.select_batch_operation_selector));
        selectAllView.setOnClickListener(clickListener);
        selectAllText = view.findViewById(R.id.tvSelectAll);
        selectAllText.setOnClickListener(clickListener);

        // A tap toggles the row at pos in both places, the wrapper flag and selectedMusics, then
        // refreshes the count and redraws.
        batchAdapter.setOnItemClickListener(new BaseKuwoAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseKuwoAdapter adapter, int pos) {
                BatchMusicOperationAdapter.BatchOperateMusicListItem item = itemList.get(pos);
                if (item.isSelected()) {
                    selectedMusics.remove(item.getMusic());
                    item.setSelected(false);
                } else {
                    selectedMusics.add(item.getMusic());
                    item.setSelected(true);
                }
                updateSelectionState();
                batchAdapter.notifyDataSetChanged();
            }
        });

        selectPercentView = view.findViewById(R.id.selectPercent);
        addButton = view.findViewById(R.id.btn_add);
        addButton.setBackground(SkinMgr.getInstance().getDrawable(R.drawable.btn_batch_operation_add_selector));
        deleteButton = view.findViewById(R.id.btn_delete);
        addButton.setOnClickListener(clickListener);
        deleteButton.setOnClickListener(clickListener);

        applyDarkMode(SkinMgr.getInstance().isDeepMode());
    }

    /**
     * Needs allMusics to be non-null, so it works only after refreshList has loaded a list. For
     * example, 3 selected out of 10 puts "3/10" into the label and clears the icon; 10 out of 10
     * selects it.
     */
    private void updateSelectionState() {
        long size = selectedMusics.size();
        long musicCount = allMusics.size();

        String text = size + "/" + musicCount;
        selectPercentView.setText("已选" + text + "首歌曲");

        if (size == musicCount) {
            selectAllView.setSelected(true);
        } else {
            selectAllView.setSelected(false);
        }

    }

    /**
     * Marks every wrapper and replaces the selection with all songs in list order.
     */
    private void selectAll() {
        for (BatchMusicOperationAdapter.BatchOperateMusicListItem item : itemList) {
            item.setSelected(true);
        }
        // Clearing first prevents duplicates: with 2 already selected out of 10, adding without a
        // clear would count 12, and the icon would not show as selected.
        selectedMusics.clear();
        selectedMusics.addAll(allMusics);
        updateSelectionState();
        batchAdapter.notifyDataSetChanged();
    }

    /**
     * Passes the current list's name to the dialog; the list name the user picks is then handed to
     * addToList.
     */
    private void showAddListDialog() {
        DialogUtils.showAddListDialog(
                getContext(),
                currentList.getName(),
                new AddListDialog.OnAddListener() {
                    @Override
                    public void onAdd(final String listName) {
                        addToList(listName);
                    }
                });
    }

    private void showDeleteConfirm() {
        String text = "您将要删除所选歌曲";

        // Type 12 and any unlisted type keep the default text set above.
        switch (sourceType2) {
            case 1: // 最近听过
                text = "您将要删除所选歌曲的最近播放记录";
                break;
            case 12: // 下载列表
                break;
            case 13: // 自建歌单
                text = "您将要把所选歌曲从" + currentList.getName() + "中移除";
                break;
            case 15: // 本地音乐
            case 18:
            case 19:
                text = "您将要删除所选歌曲的本地文件";
                break;
        }

        // The positive button deletes and then dismisses; the negative button only dismisses.
        DialogUtils.showTwoButtonDialog(getContext(), "提  示", text, "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_NEGATIVE:
                        dialog.dismiss();
                        break;
                    case DialogInterface.BUTTON_POSITIVE:
                        deleteSelectedMusics();
                        dialog.dismiss();
                        break;
                }
            }
        });
    }

    /**
     * Sets the title bar layout without buttons and the batch operation content layout.
     */
    public BatchOperationFragment() {
        setTopLayoutRes(R.layout.fragment_title_nobtn);
        setContentLayoutRes(R.layout.layout_batch_operation);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attached for the fragment's whole lifetime and detached in onDestroy, so list changes
        // reach it across view recreation.
        MessageManager.getInstance().attachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MessageManager.getInstance().detachMessage(MessageID.OBSERVER_LIST, listObserver);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * List deletion, insert overflow and music updates each rebuild the screen through
     * refreshList, which drops any selection the user had made.
     */
    private ListObserver listObserver = new ListObserver() {
        @Override
        public void IListObserver_deleteList(String id) {
            super.IListObserver_deleteList(id);
            refreshList();
        }

        @Override
        public void IListObserver_insertOverflow(String id) {
            refreshList();
        }

        @Override
        public void IListObserver_updateMusic(String id, List<Music> vecMusics, List<Music> ReserveMusics) {
            super.IListObserver_updateMusic(id, vecMusics, ReserveMusics);
            refreshList();
        }
    };

    /**
     * Empties the wrappers and the selection, looks up the list again and leaves the screen if it
     * is gone. Otherwise it rebuilds one unselected wrapper per song, gives them to the adapter
     * and updates the count.
     */
    private void refreshList() {
        itemList.clear();
        selectedMusics.clear();

        loadCurrentList();

        if (currentList == null) {
            // Returns before allMusics is assigned, so allMusics keeps its earlier value, or null
            // on the first load.
            Navigation.findNavController(recyclerView).navigateUp();
            return;
        }

        allMusics = currentList.toList();

        for (Music music : allMusics) {
            BatchMusicOperationAdapter.BatchOperateMusicListItem item = new BatchMusicOperationAdapter.BatchOperateMusicListItem();
            item.setMusic(music);
            itemList.add(item);
        }

        batchAdapter.setData(itemList);
        updateSelectionState();

        long musicCount = allMusics != null ? allMusics.size() : 0;
    }

    /**
     * Sets up the views and loads the list. If a list was found, it then starts with every song
     * selected; if not, refreshList has already navigated back.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view,
                savedInstanceState);
        initViews(view);
        refreshList();
        if (currentList == null) {
            return;
        }

        // 设置全选
        selectAllView.setSelected(true);
        selectAll();
    }

    /**
     * Switches the root background and the two labels between deep and normal colours.
     * batchAdapter is null until initViews creates it, hence the check.
     */
    @Override
    protected void applyDarkMode(boolean isDeepMode) {
        super.applyDarkMode(isDeepMode);
        if (isDeepMode) {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.deep_background), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.deep_text), selectAllText, selectPercentView);
        } else {
            NullableViewUtil.setBackgroundColor(SkinMgr.getInstance().getColor(R.color.main_background_color), getRootView());
            NullableViewUtil.setTextColor(SkinMgr.getInstance().getColor(R.color.shallow_text), selectAllText, selectPercentView);
        }
        if (batchAdapter != null) {
            batchAdapter.notifyDataSetChanged();
        }
    }
}
