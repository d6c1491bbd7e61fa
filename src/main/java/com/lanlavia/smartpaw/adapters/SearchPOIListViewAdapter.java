/*
 * Lists map POI search results, showing each result's title, a subtitle built from province, city
 * and snippet, and a check mark on one chosen row. The list is filled through addData, reAddData
 * and removeAllData, each of which redraws, while setCheckItem moves the check mark. checkPosition
 * is the only selection state and is kept by row position, not by POI.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.lanlavia.smartpaw.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Notes:地图搜索POI适配器
 */
public class SearchPOIListViewAdapter extends BaseAdapter {
    private static final String TAG = SearchPOIListViewAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private List<PoiItem> list;
    /**
     * Starts at 0, so the first row shows the check mark until setCheckItem is called.
     */
    private int checkPosition = 0;

    public interface OnItemClickListener {
        void onItemClick();
    }

    public SearchPOIListViewAdapter(Context context, List<PoiItem> list) {
        this.mContext = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    public void removeAllData() {
        // Clears in place, so a list the caller passed in earlier is emptied too.
        if (this.list != null) {
            this.list.clear();
            notifyDataSetChanged();
        }
    }

    public void addData(List<PoiItem> list) {
        // With no list yet the caller's list is adopted as is, so later additions and clears act
        // on that same list.
        if (this.list == null) {
            this.list = list;
        } else {
            this.list.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void addData(PoiItem poiInfo) {
        if (this.list == null) {
            this.list = new ArrayList<PoiItem>();
            this.list.add(poiInfo);
        } else {
            this.list.add(poiInfo);
        }
        notifyDataSetChanged();
    }

    public void reAddData(List<PoiItem> list) {
        // A null or empty result is ignored and the current rows stay shown.
        if (list != null && list.size() > 0) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return (this.list == null) || (this.list.size() <= 0) ? 0 : this.list.size();
    }

    @Override
    public Object getItem(int position) {
        // With no rows this returns null rather than touching the list.
        return (this.list == null) || (this.list.size() <= 0) ? null : this.list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if ((this.list != null) || (this.list.size() >= position)) {
            final ViewHolder viewHolder;
            // Row views are inflated once and cached in a ViewHolder tag for reuse.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.poiinfo_list_item_style, null);
                viewHolder = new ViewHolder();
                viewHolder.lilmain = (LinearLayout) convertView.findViewById(R.id.lilmain);
                viewHolder.txtname = (TextView) convertView.findViewById(R.id.txtname);
                viewHolder.imgCheck = (ImageView) convertView.findViewById(R.id.imgCheck);
                viewHolder.txtSubTitle = (TextView) convertView.findViewById(R.id.txtSubTitle);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            PoiItem mPoiInfo = list.get(position);
            if (mPoiInfo != null) {
                if (!TextUtils.isEmpty(mPoiInfo.getTitle())) {
                    viewHolder.txtname.setText(mPoiInfo.getTitle());
                }
                // Parts are joined with no separator; province Zhejiang, city Hangzhou and snippet
                // "No. 1 Road" give "ZhejiangHangzhouNo. 1 Road", and missing parts are just
                // skipped.
                StringBuffer stringBuffer = new StringBuffer();
                if (!TextUtils.isEmpty(mPoiInfo.getProvinceName())) {
                    stringBuffer.append(mPoiInfo.getProvinceName());
                }
                if (!TextUtils.isEmpty(mPoiInfo.getCityName())) {
                    stringBuffer.append(mPoiInfo.getCityName());
                }
                if (!TextUtils.isEmpty(mPoiInfo.getSnippet())) {
                    stringBuffer.append(mPoiInfo.getSnippet());
                }
                viewHolder.txtSubTitle.setText(stringBuffer.toString());
                // Only the row at checkPosition shows the mark; the else branch hides it on
                // recycled rows.
                if (position == checkPosition) {
                    viewHolder.imgCheck.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.imgCheck.setVisibility(View.GONE);
                }
            }
            return convertView;
        }
        return null;
    }

    /**
     * Redraws every row so the old mark disappears and the new one appears.
     */
    public void setCheckItem(int position) {
        this.checkPosition = position;
        notifyDataSetChanged();
    }

    class ViewHolder {
        public LinearLayout lilmain;
        public TextView txtname;
        public ImageView imgCheck;
        public TextView txtSubTitle;
    }
}
