/*
 * Shows account entries in a list, each row giving avatar, name, account and a status label. Rows
 * reuse their child views through a ViewHolder stored as the view tag. updateList swaps in a new
 * backing list and refreshes, ignoring null. Status 0 selects both a distinct view type and the
 * confirm label.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.MultiAccountMode;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CustodyAccountAdapter extends BaseAdapter {

    private Context context = null;

    /**
     * Backing rows; updateList replaces the whole list rather than copying into it.
     */
    public List<MultiAccountMode> multiAccountModeList;

    /**
     * Status 0 maps to viewtype_erpdata (1); every other status maps to viewtype_normaldata (0).
     */
    public static final int viewtype_normaldata = 0;
    public static final int viewtype_erpdata = 1;

    public CustodyAccountAdapter(Context context, List<MultiAccountMode> multiAccountModeList) {
        this.context = context;
        this.multiAccountModeList = multiAccountModeList;
    }

    public void updateList(List<MultiAccountMode> multiAccountModeList) {

        // A null list is ignored: the old rows stay and no refresh happens.
        if (multiAccountModeList != null) {
            this.multiAccountModeList = multiAccountModeList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return multiAccountModeList != null ? multiAccountModeList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return multiAccountModeList != null ? multiAccountModeList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row id is simply its position.
        return multiAccountModeList != null ? position : 0L;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns only 0 or 1, inside the count of two from getViewTypeCount.
        return multiAccountModeList.get(position).status == 0 ? viewtype_erpdata : viewtype_normaldata;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.multi_custody_account_item, null);
            viewHolder.imgIcon = (CircleImageView) convertView.findViewById(R.id.imgIcon);
            viewHolder.name = (TextView) convertView.findViewById(R.id.name);
            viewHolder.account = (TextView) convertView.findViewById(R.id.account);
            viewHolder.status = (TextView) convertView.findViewById(R.id.status);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        MultiAccountMode multiAccountMode = multiAccountModeList.get(position);
        // A null entry skips binding, so the row keeps whatever its views already hold.
        if(multiAccountMode != null){
            ImageLoader.getInstance().displayImage(multiAccountMode.icon, viewHolder.imgIcon,
                    ImageLoaderUtil.createImageOptions(R.drawable.me_avatar));
            viewHolder.name.setText(multiAccountMode.username);
            viewHolder.account.setText(multiAccountMode.account);
            // Status 0 shows the confirm string; any other status shows the accept string.
            viewHolder.status.setText(multiAccountMode.status == 0 ? context.getString(R.string.multi_account_confirm_str) : context.getString(R.string.multi_account_accept_str)) ;
        }
        return convertView;
    }

    private class ViewHolder {
        public CircleImageView imgIcon;
        public TextView name;
        public TextView account;
        public TextView status;
    }
}
