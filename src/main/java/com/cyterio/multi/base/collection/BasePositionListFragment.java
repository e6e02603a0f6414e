package com.cyterio.multi.base.collection;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.cyterio.multi.R;
import com.cyterio.multi.base.BaseFragment;
import com.cyterio.multi.database.CollectionPositionDao;
import com.cyterio.multi.geo.model.latlng.LatLng2;
import com.cyterio.multi.module.collection.ChangeNicknameDialog;
import com.cyterio.multi.module.collection.CollectionPositionAdapter;
import com.cyterio.multi.module.collection.CollectionPositionBean;

import java.util.List;

/**
 * The saved-positions tab (CollectionPositionAdapter). A long press on a row offers a new
 * nickname (ChangeNicknameDialog) or deleting it; a button clears them all. The subclass says what
 * a tap on a row does.
 */
public abstract class BasePositionListFragment extends BaseFragment {

    /**
     * The listeners read adapter only when an event comes, so it may be created later, in
     * initData.
     */
    private ListView listView;
    private CollectionPositionAdapter adapter;

    protected abstract AdapterView.OnItemClickListener createItemClickListener();

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_collection_list, container, false);
    }

    @Override
    protected void initViews(View view, @Nullable Bundle savedInstanceState) {
        listView = view.findViewById(R.id.lv_collection);
        listView.setEmptyView(view.findViewById(R.id.tv_empty));
        listView.setOnItemClickListener(createItemClickListener());
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Returning true takes the long press so no tap follows.
                showActions(adapter.getPosition(position));
                return true;
            }
        });
        view.findViewById(R.id.btn_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.clearPositions();
            }
        });
    }

    @Override
    protected void initData() {
        // Created after initViews, so before this runs no list is shown and the buttons must not
        // be used.
        adapter = new CollectionPositionAdapter();
        listView.setAdapter(adapter);
    }

    /**
     * A position was saved elsewhere. Its row key (the time of the save) is known only to the
     * table, so the list is read again.
     */
    protected void updatePosition(String address, LatLng2 latLng) {
        // Both arguments are ignored. The adapter's own list is refilled in place, so getPositions
        // must return the list it shows. This is only valid after initData.
        List<CollectionPositionBean> positions = adapter.getPositions();
        positions.clear();
        positions.addAll(CollectionPositionDao.getAll());
        adapter.notifyDataSetChanged();
    }

    private void showActions(final CollectionPositionBean bean) {
        String[] actions = {getString(R.string.collection_rename), getString(R.string.collection_delete)};
        new AlertDialog.Builder(getActivity()).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the item index, so it must follow the order of the actions array: 0
                // renames, anything else deletes.
                if (which == 0) {
                    rename(bean);
                } else {
                    // The row is deleted in the table by timestamp first, then from the list
                    // shown.
                    CollectionPositionDao.deleteByTimestamp(bean.timestamp);
                    adapter.removePosition(bean);
                    adapter.notifyDataSetChanged();
                }
            }
        }).show();
    }

    private void rename(final CollectionPositionBean bean) {
        final ChangeNicknameDialog dialog = new ChangeNicknameDialog(getActivity());
        dialog.setNickname(bean.nickname);
        dialog.setTimestamp(bean.timestamp);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, getText(R.string.dialog_default_positive),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The typed text is kept as it is, even when empty. The table row is found
                        // by the timestamp the dialog carries.
                        bean.nickname = dialog.getInputText();
                        CollectionPositionDao.updateNickname(bean.nickname, dialog.getTimestamp());
                        adapter.notifyDataSetChanged();
                    }
                });
        dialog.show();
    }
}
