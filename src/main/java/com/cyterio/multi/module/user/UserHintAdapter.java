/*
 * Backs a ListPopupWindow of saved accounts, with one row per UserInfo holding a username and a
 * delete button. Rows are recycled through a ViewHolder kept as the row's tag. Each delete button
 * keeps its own DeleteClickListener as its tag, and that listener is re-pointed to the row's
 * current position on every bind. A delete removes the account from AccountManager and from the
 * list passed in, which the caller shares. It then refreshes the rows and dismisses the popup once
 * the list is empty.
 */
package com.cyterio.multi.module.user;

import android.support.v7.widget.ListPopupWindow;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.cyterio.multi.database.AccountManager;
import com.cyterio.multi.R;

import java.util.List;

public class UserHintAdapter extends BaseAdapter {

    private final List<UserInfo> users;
    private final ListPopupWindow popupWindow;

    public UserHintAdapter(List<UserInfo> users, ListPopupWindow popupWindow) {
        this.users = users;
        this.popupWindow = popupWindow;
    }

    @Override
    public int getCount() {
        return users.size();
    }

    public UserInfo getUser(int position) {
        return users.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getUser(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, so they shift after a delete.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        DeleteClickListener listener;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_user_hint, parent, false);
            viewHolder.usernameView = convertView.findViewById(R.id.tv_username);
            viewHolder.deleteButton = convertView.findViewById(R.id.imgBtn_delete);
            listener = new DeleteClickListener();
            viewHolder.deleteButton.setOnClickListener(listener);
            // Keeping the listener on the button lets a recycled row reuse it instead of creating
            // a new one on each bind.
            viewHolder.deleteButton.setTag(listener);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            listener = (DeleteClickListener) viewHolder.deleteButton.getTag();
        }
        viewHolder.usernameView.setText(users.get(position).username);
        // Has to run on every bind, because a recycled row may still hold the position of the item
        // it showed before.
        listener.setPosition(position);
        return convertView;
    }

    private class DeleteClickListener implements View.OnClickListener {

        private int position;

        public void setPosition(int p) {
            position = p;
        }

        @Override
        public void onClick(View v) {
            // position is the value set at the last bind. notifyDataSetChanged rebinds the rows,
            // so rows after the removed item get their shifted positions. The stored account goes
            // before the list entry because the username is read from the list.
            AccountManager.deleteAccount(users.get(position).username);
            users.remove(position);
            notifyDataSetChanged();
            if (users.size() == 0) {
                popupWindow.dismiss();
            }
        }

    }

    private static final class ViewHolder {
        TextView usernameView;
        ImageButton deleteButton;
    }

}
