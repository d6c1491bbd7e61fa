/*
 * Shows a list of tasks, one row per TaskBasicModel with its title, status text, date and time,
 * and address. The adapter only reads from the list it is given; updateList replaces that list and
 * redraws.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.TaskBasicModel;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Notes:日程管理列表适配器
 */

public class TaskListAdapter extends BaseAdapter {
    private static final String TAG = TaskListAdapter.class.getSimpleName();
    private Context context;
    private List<TaskBasicModel> list;
    private SimpleDateFormat sdf;
    private int pid;

    public TaskListAdapter(Context context, List<TaskBasicModel> list,int pid) {
        this.context = context;
        this.list = list;
        this.sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
        this.pid=pid;
    }

    /**
     * 更新列表
     *
     * @param list
     */
    public void updateList(List<TaskBasicModel> list) {
        // A null argument is ignored, keeping the current tasks on screen.
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns null when no list was given; otherwise the index must be in range.
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return list != null ? i : 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Row views are inflated once and cached in a ViewHolder tag; recycled rows reuse it.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.task_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
            viewHolder.txtTitle = (TextView) view.findViewById(R.id.txtTitle);
            viewHolder.txtAddress = (TextView) view.findViewById(R.id.txtAddress);
            viewHolder.txtTime = (TextView) view.findViewById(R.id.txtTime);
            viewHolder.txtStatus = (TextView) view.findViewById(R.id.txtStatus);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // Rows whose model is null keep whatever the recycled view showed.
        final TaskBasicModel taskBasicModel = list.get(position);
        if (taskBasicModel != null) {
            // Empty titles and addresses are set to "" so a recycled row does not keep the
            // previous task's text.
            if (!TextUtils.isEmpty(taskBasicModel.title))
                viewHolder.txtTitle.setText(taskBasicModel.title);
            else
                viewHolder.txtTitle.setText("");
            // Status codes 0, 1 and 2 each pick a string resource; any other code leaves the text
            // a recycled row already had.
            switch (taskBasicModel.status) {
                case 0:
                    viewHolder.txtStatus.setText(R.string.task_status_0_str);
                    break;
                case 1:
                    viewHolder.txtStatus.setText(R.string.task_status_1_str);
                    break;
                case 2:
                    viewHolder.txtStatus.setText(R.string.task_status_2_str);
                    break;
            }
            // Joins the stored date and time strings with one space; a null field prints as "null"
            // through string concatenation.
            viewHolder.txtTime.setText(taskBasicModel.date + " " + taskBasicModel.time);
            if (!TextUtils.isEmpty(taskBasicModel.address))
                viewHolder.txtAddress.setText(taskBasicModel.address);
            else
                viewHolder.txtAddress.setText("");
        }
        return view;
    }

    private class ViewHolder {
        public LinearLayout lilMain;
        public TextView txtTitle;
        public TextView txtAddress;
        public TextView txtTime;
        public TextView txtStatus;
    }
}
