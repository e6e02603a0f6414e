/*
 * Turns the notifications held by NotificationStore, reached through NotificationRepository, into
 * list rows that show each title. The list is read once when the adapter is built, so messages
 * saved later appear only in a new adapter.
 */
package com.cyterio.multi.module.nav.notifications;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyterio.multi.R;

import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    /**
     * This snapshot is the single source for getCount, getItem and getView; all three index into
     * it by position.
     */
    private final List<NotificationMessage> items = NotificationRepository.getInstance().getNotifications();

    @Override
    public Object getItem(int i) {
        return this.getNotification(i);
    }

    NotificationAdapter() {
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    public NotificationMessage getNotification(int i) {
        return this.items.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Rows are recycled: a view is inflated only when convertView is null, and its TextView is
     * cached in a ViewHolder tag so later binds skip findViewById.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
            holder = new ViewHolder();
            holder.titleView = (TextView) convertView.findViewById(R.id.tv_notification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        NotificationMessage notification = this.items.get(position);
        holder.titleView.setText(notification.title);
        return convertView;
    }

    private static final class ViewHolder {
        TextView titleView;

        private ViewHolder() {
        }
    }
}
