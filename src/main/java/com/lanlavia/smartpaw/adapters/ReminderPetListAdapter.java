/*
 * Shows the current user's pets as a selectable list for a reminder, with each pet's icon, name
 * and bound devices, and reports which pets are ticked. setList keeps only pets whose uid matches
 * the stored uid and pre-ticks those already in the reminder held by ReminderEditUtil. getView
 * draws each row and toggles its tick on tap, and getSelectedPetList turns the ticks into
 * ReminderPetModel objects. All three share selectedIdMap, which maps a row position to the pet's
 * pid when ticked and to 0 when not.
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

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.ReminderModel;
import com.lanlavia.smartpaw.models.ReminderPetModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.ReminderEditUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Notes:宠物管理列表适配器
 */

public class ReminderPetListAdapter extends BaseAdapter {
    private Context context;
    private List<PetDetailsModel> list;
    private int deviceType;
    private int selectedId;

    /**
     * Returns the pid of the last row tapped, whether that tap ticked or unticked it.
     */
    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Expects a non-null list; updateList swaps null for an empty list before calling here.
     */
    public void setList(List<PetDetailsModel> list) {
        // Rows are rebuilt into a fresh list, so the caller's list is left unchanged.
        List<PetDetailsModel> models = new ArrayList<>();
        for (PetDetailsModel model : list) {
            if (model.uid == SharedPreferencesUtil.getUid(context)) {
                models.add(model);
            }
        }
        this.list = models;
        // pets is only replaced when the reminder has pets, so an earlier value survives
        // otherwise.
        if (reminderModel != null && reminderModel.pets.size() > 0) {
            pets = reminderModel.pets;
        }
        if (this.list != null && this.list.size() > 0) {
            // Every row starts unticked (0) before the reminder's pets are matched, so ticks from
            // a previous list do not carry over.
            if (selectedIdMap.size() > 0) {
                selectedIdMap.clear();
            }
            for (int i = 0; i < this.list.size(); i++) {
                selectedIdMap.put(i, 0);
            }
            this.selectedlist = new ArrayList<ReminderPetModel>();
            if (pets != null && pets.size() > 0) {
                // Matches rows to the reminder's pets by pid; for example rows with pids 5 and 8
                // and a reminder holding pid 8 give the map {0:0, 1:8}.
                for (int i = 0; i < this.list.size(); i++) {
                    for (int j = 0; j < pets.size(); j++) {
                        if (this.list.get(i).pid == pets.get(j).pid) {
                            selectedIdMap.put(i, this.list.get(i).pid);
                        }
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the filtering and ticks from scratch, so ticks the user made that the reminder does
     * not hold are dropped.
     */
    public void updateList(List<PetDetailsModel> list) {
        if (list == null) {
            list = new ArrayList<>();
        }
        setList(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        return list != null ? list.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        return list != null ? i : 0;
    }

    private class ViewHolder {
        public CircleImageView imgIcon;
        public TextView txtPetName;
        public TextView txtBindDevice;
        public ImageView imgArrow;
        public LinearLayout lilMain;
        public LinearLayout devicell;
        public LinearLayout trackdevicell, bowldvicell;

        public TextView txtBindDeviceStuas;
        public TextView txtBindbowlDevice, txtBindtrackDevice;
    }

    public interface OnItemClick {
        void onItemClick(int position, PetDetailsModel model);
    }


    private ReminderModel reminderModel;
    /**
     * Row position to ticked pet pid, or 0 for an unticked row; every row needs an entry, since
     * getView and getSelectedPetList unbox the value.
     */
    private HashMap<Integer, Integer> selectedIdMap = new HashMap<>();

    private List<ReminderPetModel> pets;
    private List<ReminderPetModel> selectedlist = new ArrayList<ReminderPetModel>();
    private ImageView lastView = null;

    /**
     * reminderModel is read before setList runs so the reminder's pets can be pre-ticked on the
     * first list.
     */
    public ReminderPetListAdapter(Context context, int deviceType, List<PetDetailsModel> list) {
        this.context = context;
        this.deviceType = deviceType;
        reminderModel = ReminderEditUtil.getInstance().getReminderModel();
        setList(list);
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and their views cached in a ViewHolder tag; recycled rows reuse
        // that holder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.pet_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imgIcon = (CircleImageView) view.findViewById(R.id.imgIcon);
            viewHolder.txtPetName = (TextView) view.findViewById(R.id.txtPetName);
            viewHolder.txtBindDevice = (TextView) view.findViewById(R.id.txtBindDeviceStuas);
            viewHolder.imgArrow = (ImageView) view.findViewById(R.id.imgArrow);
            // The tick image is set once here and only its visibility changes per row.
            viewHolder.imgArrow.setImageResource(R.drawable.icon_checked);
            viewHolder.imgArrow.setVisibility(View.GONE);
            viewHolder.lilMain = (LinearLayout) view.findViewById(R.id.lilMain);
            viewHolder.devicell = (LinearLayout) view.findViewById(R.id.devicell);
            viewHolder.trackdevicell = (LinearLayout) view.findViewById(R.id.trackdevicell);
            viewHolder.bowldvicell = (LinearLayout) view.findViewById(R.id.bowldvicell);
            viewHolder.txtBindDeviceStuas = (TextView) view.findViewById(R.id.txtBindDeviceStuas);
            viewHolder.txtBindbowlDevice = (TextView) view.findViewById(R.id.txtBindbowlDevice);
            viewHolder.txtBindtrackDevice = (TextView) view.findViewById(R.id.txtBindtrackDevice);

            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }

        final PetDetailsModel mModel = list.get(position);
        if (mModel != null) {
            ImageLoader.getInstance().displayImage(
                    mModel.icon,
                    viewHolder.imgIcon,
                    ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            if (!TextUtils.isEmpty(mModel.name)) {
                viewHolder.txtPetName.setText(mModel.name);
            } else {
                viewHolder.txtPetName.setText("");
            }
            // The tick follows the map, not the view, so a recycled row shows the right state for
            // its new position.
            if (selectedIdMap.get(position) == 0) {
                viewHolder.imgArrow.setVisibility(View.GONE);
            } else {
                viewHolder.imgArrow.setVisibility(View.VISIBLE);
            }

            // When any device is bound, the status line gives way to the device block, where each
            // shown row reads as the bind label, a colon and the device name.
            if (mModel.hasBindDevices()) {
                viewHolder.devicell.setVisibility(View.VISIBLE);
                viewHolder.txtBindDeviceStuas.setVisibility(View.GONE);

                // device type 1 is shown in the tracker row, 2 in the bowl row
                if (mModel.hasBindDevice(1) && mModel.hasBindDevice(2)) {
                    {
                        String devicestr = context.getString(R.string.bind_device_str);
                        String trackstr = mModel.getDeviceName(1);
                        viewHolder.txtBindtrackDevice.setText(devicestr + ":" + trackstr);
                    }
                    {
                        String devicestr = context.getString(R.string.bind_device_str);
                        String bowlstr = mModel.getDeviceName(2);
                        viewHolder.txtBindbowlDevice.setText(devicestr + ":" + bowlstr);
                    }
                    viewHolder.bowldvicell.setVisibility(View.VISIBLE);
                    viewHolder.trackdevicell.setVisibility(View.VISIBLE);
                } else if (mModel.hasBindDevice(1)) {
                    viewHolder.bowldvicell.setVisibility(View.GONE);
                    viewHolder.trackdevicell.setVisibility(View.VISIBLE);
                    String devicestr = context.getString(R.string.bind_device_str);
                    String trackstr = mModel.getDeviceName(1);
                    viewHolder.txtBindtrackDevice.setText(devicestr + ":" + trackstr);
                } else if (mModel.hasBindDevice(2)) {
                    viewHolder.trackdevicell.setVisibility(View.GONE);
                    viewHolder.bowldvicell.setVisibility(View.VISIBLE);
                    String devicestr = context.getString(R.string.bind_device_str);
                    String bowlstr = mModel.getDeviceName(2);
                    viewHolder.txtBindbowlDevice.setText(devicestr + ":" + bowlstr);
                } else {
                    // Reached when hasBindDevices is true but neither type 1 nor type 2 is bound,
                    // which leaves the device block empty.
                    viewHolder.bowldvicell.setVisibility(View.GONE);
                    viewHolder.trackdevicell.setVisibility(View.GONE);
                }
            } else {
                viewHolder.devicell.setVisibility(View.GONE);
                viewHolder.txtBindDeviceStuas.setVisibility(View.VISIBLE);
                viewHolder.txtBindDeviceStuas.setText(R.string.not_bind_device_str);
            }


            // A final copy of the holder lets the listener change this row's tick directly without
            // redrawing the list.
            final ViewHolder holder = viewHolder;
            viewHolder.lilMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedId = mModel.pid;
                    // Tapping a ticked row unticks it by putting 0 back; tapping an unticked row
                    // stores its pid.
                    if (selectedIdMap.get(position) != 0 && selectedIdMap.get(position) == mModel.pid) {
                        holder.imgArrow.setVisibility(View.GONE);
                        selectedIdMap.put(position, 0);
                    } else {
                        holder.imgArrow.setVisibility(View.VISIBLE);
                        selectedIdMap.put(position, mModel.pid);
                    }
                }
            });


        }


        return view;
    }

    /**
     * Returns the adapter's own selectedlist, which the next call clears and refills, so callers
     * wanting to keep a result should copy it.
     */
    public List<ReminderPetModel> getSelectedPetList() {
        if (selectedlist != null && selectedlist.size() > 0) {
            selectedlist.clear();
        }
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                // A row counts as selected when its map entry equals its pid; only pid and icon
                // are copied into the result.
                if (selectedIdMap.get(i) == list.get(i).pid) {
                    ReminderPetModel reminderPetModel = new ReminderPetModel();
                    reminderPetModel.pid = list.get(i).pid;
                    reminderPetModel.icon = list.get(i).icon;
                    selectedlist.add(reminderPetModel);
                }
            }
        }
        return selectedlist;
    }
}
