/*
 * Shows the saved login users, one row each with the user name and a delete icon. Tapping the icon
 * removes that user from the caller's list and from the database through the UserDao from
 * DaoFactory, then refreshes the list. The optional listener is told last. Rows are built in code:
 * child 0 is the name and child 1 is the delete icon, and binding depends on that order.
 */
package com.calrolix.chezhijing.view.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calrolix.chezhijing.R;
import com.calrolix.ffb.desnnetlib.dao.UserDao;
import com.calrolix.ffb.desnnetlib.entity.User;
import com.sqlite.core.factory.DaoFactory;

import java.util.List;

/**
 * 登录页保存过的用户列表: 每行用户名和删除按钮; 删除时从列表和数据库中去掉该用户, 再通知监听者.
 */
public class UserListAdapter extends BaseAdapter {
    /** 一个用户被删除后回调 (此时它已不在列表和数据库中) */
    public interface UserDeleteListener {
        /**
         * position is the index the user had before it was removed.
         */
        void onUserDeleted(User user, int position);
    }

    /**
     * The caller's list is stored as is, so deletions here also change the caller's list.
     */
    private final List<User> users;
    private final Context context;
    /**
     * May be null, in which case deletions happen without notification.
     */
    private UserDeleteListener listener;

    public UserListAdapter(List<User> users, Context context) {
        this.users = users;
        this.context = context;
    }

    public void setUserDeleteListener(UserDeleteListener listener) {
        this.listener = listener;
    }

    public User getUser(int position) {
        return users.get(position);
    }

    /**
     * Removes from the list, deletes the same User object through the DAO, refreshes, and only
     * then calls the listener. The listener therefore already sees the updated list.
     */
    private void delete(int position) {
        User user = users.remove(position);
        DaoFactory.getInstance(context).getDao(UserDao.class, User.class).delete(user);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onUserDeleted(user, position);
        }
    }

    @Override
    public int getCount() {
        return users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // The layout is created only for a new row. Recycled rows keep their two children.
        LinearLayout row = (LinearLayout) convertView;
        if (row == null) {
            int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
            row = new LinearLayout(context);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            TextView name = new TextView(context);
            name.setTextSize(16);
            name.setTextColor(0xff333333);
            // Weight 1 with zero width makes the name take all space left over, which keeps the
            // delete icon at the right edge.
            row.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            ImageView delete = new ImageView(context);
            delete.setImageResource(R.drawable.ic_delete);
            row.addView(delete, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        ((TextView) row.getChildAt(0)).setText(users.get(position).getUserName());
        // Set on every bind so a recycled row deletes the user at its current position.
        row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                delete(position);
            }
        });
        return row;
    }
}
