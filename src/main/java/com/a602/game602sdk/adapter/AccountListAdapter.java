/*
 * Shows each saved account as a row inflated from the s602_item_account layout, with the account
 * name and a delete image. Rows are recycled through a ViewHolder kept as the view's tag, and a
 * tap on the delete image passes the row's position to the listener set by setOnDelete.
 */
package com.a602.game602sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.a602.game602sdk.bean.UserInforBean;
import com.a602.game602sdk.interf.OnAcctountDeleteBackListener;
import com.a602.game602sdk.utils.CommonUtils;

import java.util.List;

/**
 * 登录框里已保存账号的下拉列表。
 * 持有调用方传入的同一个 List：调用方删除条目后 notifyDataSetChanged 即可刷新。
 * 行点击由 LoginView 处理，这里只处理删除按钮。
 */
public class AccountListAdapter extends BaseAdapter {

    private final Context context;
    private final List<UserInforBean> list;
    private OnAcctountDeleteBackListener onDelete;

    public AccountListAdapter(Context context, List<UserInforBean> list) {
        this.context = context;
        this.list = list;
    }

    public void setOnDelete(OnAcctountDeleteBackListener onDelete) {
        this.onDelete = onDelete;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so every row after a deleted one gets a new id once the list is
        // refreshed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row is inflated only when no recycled view is offered; otherwise the holder from
        // the tag spares the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(CommonUtils.getLyoutId(context, "s602_item_account"), parent, false);
            holder = new ViewHolder();
            holder.tvName = (TextView) convertView.findViewById(CommonUtils.getVId(context, "tv_item_account_name"));
            holder.ivDelete = (ImageView) convertView.findViewById(CommonUtils.getVId(context, "iv_item_account_delete"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tvName.setText(list.get(position).getUser_name());
        // The click listener is set again on every bind, so a recycled row reports its current
        // position, not the one it had when it was made; with no listener set, the tap does
        // nothing.
        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onDelete != null) {
                    onDelete.onDelete(position);
                }
            }
        });
        return convertView;
    }

    private static class ViewHolder {
        TextView tvName;
        ImageView ivDelete;
    }
}
