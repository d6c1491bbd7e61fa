/*
 * Shows a row of circular pet icons in a RecyclerView, loading each icon from a string in the
 * backing list with the default pet icon options. onCreateViewHolder inflates a row and caches its
 * views in MyViewHolder. onBindViewHolder loads the image and sends a tap on the row root to the
 * registered OnItemClickListener. updateList swaps in a new list and redraws every row.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ReminderPetIconListAdapter extends RecyclerView.Adapter<ReminderPetIconListAdapter.MyViewHolder> {
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView imgIcon;
        LinearLayout recycler_root;

        public MyViewHolder(View itemView) {
            super(itemView);
            recycler_root = (LinearLayout) itemView.findViewById(R.id.recycler_root);
            imgIcon = (CircleImageView) itemView.findViewById(R.id.imgIcon);
        }
    }


    /**
     * Every row tap calls this without a null check, so it has to be set before the user can tap a
     * row.
     */
    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MyViewHolder holder, int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 当前数据列表
     */
    private List<String> list;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;

    /**
     * 更新列表
     *
     * @param list
     */
    public void updateList(List<String> list) {
        // A null argument is ignored and the current list stays on screen.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public ReminderPetIconListAdapter(Context context, List<String> datas) {
        this.list = datas;
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyViewHolder holder = new MyViewHolder(mLayoutInflater.inflate(R.layout.reminder_pet_list_item2, parent, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        ImageLoader.getInstance().displayImage(
                list.get(position),
                holder.imgIcon,
                ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
        holder.recycler_root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when this row was bound, so it matches the list as
                // it was at that bind.
                onItemClickListener.onItemClick(holder, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The constructor accepts a null list, which counts as zero rows.
        return list == null ? 0 : list.size();
    }
}
