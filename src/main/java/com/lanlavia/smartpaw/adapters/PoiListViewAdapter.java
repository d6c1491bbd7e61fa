/*
 * Lists Baidu map points of interest by name and address and marks one row as checked. The list
 * passed in is kept by reference, so removeAllData and addData change the caller's list too.
 * addData appends to the list and reAddData replaces it. setCheckItem moves the check mark, which
 * getView draws only while isVisibleCheck is on.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.lanlavia.smartpaw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 百度地图一些未经整理的附近位置
 */
public class PoiListViewAdapter extends BaseAdapter {
    private static final String TAG = PoiListViewAdapter.class.getSimpleName();

    private Context mContext;

    private LayoutInflater mInflater;

    /**
     * May be null; getCount and getItem treat null and empty alike, returning 0 and null.
     */
    private List<PoiInfo> list;

    public interface OnItemClickListener {
        void onItemClick();
    }

    public PoiListViewAdapter(Context context, List<PoiInfo> list) {
        this.mContext = context;
        this.list = list;
        this.mInflater = LayoutInflater.from(context);
    }

    //清空数据源
    public void removeAllData() {
        // Clears the shared list in place; with a null list nothing happens and no refresh is
        // sent.
        if (list != null) {
            list.clear();
            notifyDataSetChanged();
        }
    }

    //添加数据源
    public void addData(List<PoiInfo> list) {
        // When no list is held yet, the given list is adopted by reference rather than copied.
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(PoiInfo mPoiInfo) {
        // A null list is replaced by a new one holding just this item.
        if (list == null) {
            list = new ArrayList<PoiInfo>();
            list.add(mPoiInfo);
        } else {
            list.add(mPoiInfo);
        }
        notifyDataSetChanged();
    }

    //重新添加数据源
    public void reAddData(List<PoiInfo> list) {
        // A null or empty list is ignored, so the old rows stay on screen; otherwise the given
        // list replaces the held one by reference.
        if (list != null && list.size() > 0) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    private boolean isVisibleCheck = true;
    /**
     * Defaults to 0, so the first row is checked until setCheckItem chooses another.
     */
    private int checkPosition = 0;

    @Override
    public int getCount() {
        if (list != null && list.size() > 0) {
            return list.size();
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        if (list != null && list.size() > 0) {
            return list.get(position);
        } else {
            return null;
        }

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (list == null || list.size() <= position) return null;
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.poiinfo_list_item_style, null);
            viewHolder = new ViewHolder();
            viewHolder.lilmain =  (LinearLayout)convertView.findViewById(R.id.lilmain);
            viewHolder.txtname = (TextView) convertView.findViewById(R.id.txtname);
            viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
            viewHolder.txtSubTitle = (TextView) convertView.findViewById(R.id.txtSubTitle);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        PoiInfo mPoiInfo = list.get(position);
        if (mPoiInfo != null) {
            viewHolder.txtname.setText(mPoiInfo.name);
            viewHolder.txtSubTitle.setText(mPoiInfo.address);
            // Both visibilities are set because rows are recycled; for example with checkPosition
            // 2 only row 2 shows the check, and no row does once isVisibleCheck is false.
            if (position == checkPosition && isVisibleCheck) {
                viewHolder.imgCheck.setVisibility(View.VISIBLE);
            } else {
                viewHolder.imgCheck.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * Does not call notifyDataSetChanged, so the change shows only on the next refresh, such as
     * setCheckItem or a data change.
     */
    public void setVisibleCheck(boolean VisibleCheck) {
        this.isVisibleCheck = VisibleCheck;
    }

    public void setCheckItem(int position) {
        checkPosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public LinearLayout lilmain;
        public TextView txtname;
        public TextView txtSubTitle;
        public ImageView imgCheck;
    }
}
