/*
 * Shows the user's pets with their bound devices and one check mark for the selected pet. setList
 * filters the incoming pets by listType, and for types 1 and 3 it also remembers the pet whose pid
 * matches the given pid. updateList refilters and redraws. getView marks a row when its pid equals
 * selectedId, which is seeded from pid while rows are bound. A tap moves the check mark by hiding
 * the ImageView held in lastView, then reports the pet through OnItemClick.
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
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.utils.ToastUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class WearPetListAdapter extends BaseAdapter {
    /**
     * Filtered copy built by setList; the caller's list is not kept.
     */
    private List<PetDetailsModel> list;
    private Context context;
    private OnItemClick onItemClick;
    /**
     * Pet id to preselect, compared with each model's pid in setList and getView.
     */
    private int pid;
    /**
     * Chooses the filter in setList and the selection rules in getView and the click handler.
     * Types 1 and 3 also capture petDetailsModel, and type 2 refuses taps on pets where
     * hasBindDevice(deviceType) is true.
     */
    private int listType;
    private int deviceType;
    /**
     * setList sets this for list types 1 and 3 when a pet's pid equals pid. setList only assigns
     * it and never clears it, so a later list without a match leaves the earlier pet in place.
     */
    private PetDetailsModel petDetailsModel = null;
    /**
     * Pid of the row showing the check mark; starts at 0 and changes while rows are bound or
     * tapped.
     */
    private int selectedId;

    public PetDetailsModel getPetDetailsModel() {
        return petDetailsModel;
    }

    public WearPetListAdapter(Context context, int deviceType, int pid, int listType, List<PetDetailsModel> list, OnItemClick onItemClick) {
        super();
        this.context = context;
        this.onItemClick = onItemClick;
        this.deviceType = deviceType;
        this.pid = pid;
        this.listType = listType;
        setList(list);
    }

    public void setList(List<PetDetailsModel> list) {
        // For type 1 the pid match is checked on every pet, so petDetailsModel can be a pet that
        // was filtered out for lacking a device of deviceType.
        if (listType == 1) {
            // Only pets bound to the given device type
            List<PetDetailsModel> _list = new ArrayList<>();
            for (PetDetailsModel model : list) {
                if (model.hasBindDevice(deviceType))
                    _list.add(model);
                if (model.pid == pid)
                    petDetailsModel = model;
            }
            this.list = _list;
        } else if(listType == 3){
            // Only pets owned by the current user
            List<PetDetailsModel> _list = new ArrayList<>();
            for (PetDetailsModel model : list) {
                // Only pets whose uid equals the stored uid are kept; getUid is called once per
                // pet.
                if (model.uid == SharedPreferencesUtil.getUid(context)) {
                    _list.add(model);
                    if (model.pid == pid)
                        petDetailsModel = model;
                }
            }
            this.list = _list;
        }else{
            List<PetDetailsModel> _list = new ArrayList<>();
            for (PetDetailsModel model : list) {
                if (model.uid == SharedPreferencesUtil.getUid(context)) {
                    _list.add(model);
                }
            }
            this.list = _list;
        }
    }

    public int getSelectedId() {
        return selectedId;
    }

    /**
     * Null becomes an empty list here because setList iterates without a null check; the adapter
     * then tells the attached view to redraw.
     */
    public void updateList(List<PetDetailsModel> list) {
        if (list == null)
            list = new ArrayList<>();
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
        // The position doubles as the id, so ids are not stable across list updates.
        return list != null ? i : 0;
    }

    /**
     * Check-mark view of the row last shown as selected; a tap hides it before showing its own, so
     * one mark stays visible.
     */
    private ImageView lastView = null;
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Child views are inflated and looked up only for a new row; recycled rows reuse the
        // ViewHolder stored in the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.pet_list_item, null);
            holder = new ViewHolder();
            holder.imgIcon = (CircleImageView) convertView.findViewById(R.id.imgIcon);
            holder.txtPetName = (TextView) convertView.findViewById(R.id.txtPetName);
            // Same id as txtBindDeviceStuas below, so both fields refer to one view.
            holder.txtBindDevice = (TextView) convertView.findViewById(R.id.txtBindDeviceStuas);
            holder.imgArrow = (ImageView) convertView.findViewById(R.id.imgArrow);
            // The arrow view serves as a hidden check mark; the selection code below decides when
            // it shows.
            holder.imgArrow.setImageResource(R.drawable.icon_checked);
            holder.imgArrow.setVisibility(View.GONE);
            holder.lilMain = (LinearLayout) convertView.findViewById(R.id.lilMain);
            holder.devicell = (LinearLayout)convertView.findViewById(R.id.devicell);
            holder.trackdevicell = (LinearLayout)convertView.findViewById(R.id.trackdevicell);
            holder.bowldvicell = (LinearLayout)convertView.findViewById(R.id.bowldvicell);
            holder.txtBindDeviceStuas = (TextView)convertView.findViewById(R.id.txtBindDeviceStuas);
            holder.txtBindbowlDevice = (TextView)convertView.findViewById(R.id.txtBindbowlDevice);
            holder.txtBindtrackDevice = (TextView)convertView.findViewById(R.id.txtBindtrackDevice);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final PetDetailsModel model = list.get(i);
        if (model != null) {
            ImageLoader.getInstance().displayImage(model.icon, holder.imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            if (!TextUtils.isEmpty(model.name)) {
                holder.txtPetName.setText(model.name);
            } else {
                holder.txtPetName.setText("");
            }
            // Every branch sets the visibility of each device row, because recycled views keep
            // whatever the previous pet left.
            if(model.hasBindDevices()) {
                holder.devicell.setVisibility(View.VISIBLE);
                holder.txtBindDeviceStuas.setVisibility(View.GONE);
                // With devices 1 and 2 both bound, each sub-row shows the bind_device_str text, a
                // colon and that device's name.
                if(model.hasBindDevice(1)&&model.hasBindDevice(2)){
                    String trackdeviceText = context.getString(R.string.bind_device_str);
                    String name =model.getDeviceName(1);
                    holder.txtBindtrackDevice.setText(trackdeviceText+":"+name);
                    String bowlvicesstatus = context.getString(R.string.bind_device_str);
                    String bn = model.getDeviceName(2);
                    holder.txtBindbowlDevice.setText(bowlvicesstatus+":"+bn);
                    holder.bowldvicell.setVisibility(View.VISIBLE);
                    holder.trackdevicell.setVisibility(View.VISIBLE);
                }else if(model.hasBindDevice(1)){
                    holder.bowldvicell.setVisibility(View.GONE);
                    holder.trackdevicell.setVisibility(View.VISIBLE);
                    String trackdeviceText = context.getString(R.string.bind_device_str);
                    String name =model.getDeviceName(1);
                    holder.txtBindtrackDevice.setText(trackdeviceText+":"+name);
                }else if(model.hasBindDevice(2)){
                    holder.trackdevicell.setVisibility(View.GONE);
                    holder.bowldvicell.setVisibility(View.VISIBLE);
                    String bowlvicesstatus = context.getString(R.string.bind_device_str);
                    String bn = model.getDeviceName(2);
                    holder.txtBindbowlDevice.setText(bowlvicesstatus+":"+bn);
                }else{
                    holder.bowldvicell.setVisibility(View.GONE);
                    holder.trackdevicell.setVisibility(View.GONE);
                }
            }else{
                holder.devicell.setVisibility(View.GONE);
                holder.txtBindDeviceStuas.setVisibility(View.VISIBLE);
                holder.txtBindDeviceStuas.setText(R.string.not_bind_device_str);
            }

            // Type 0 ignores a pid of 0 or less, types 1 and 3 accept any matching pid, and type 2
            // gets selectedId only from taps. Example: pid 0 with type 0 never seeds selectedId;
            // with type 3 it does.
            if (listType == 0) {
                if (model.pid > 0 && model.pid == pid) {
                    selectedId = model.pid;
                }
            } else if (listType == 1 || listType == 3) {
                if (model.pid == pid) {
                    selectedId = model.pid;
                }
            }
            // selectedPet fires each time the selected row is bound, so scrolling or a redraw can
            // report it more than once.
            if (model.pid == selectedId) {
                holder.imgArrow.setVisibility(View.VISIBLE);
                lastView = holder.imgArrow;
                onItemClick.selectedPet();
            } else {
                holder.imgArrow.setVisibility(View.GONE);
            }

            final ViewHolder finalHolder = holder;
            holder.lilMain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Type 2 refuses a tap on a pet already bound to deviceType: it shows a toast
                    // and leaves the selection unchanged.
                    if (listType == 2 &&
                            model.hasBindDevice(deviceType)) {
                        ToastUtil.showShort(context, context.getString(R.string.not_bind_device_str));
                        return;
                    }
                    if (lastView != null) {
                        lastView.setVisibility(View.GONE);
                    }

                    finalHolder.imgArrow.setVisibility(View.VISIBLE);
                    lastView = finalHolder.imgArrow;

                    if (onItemClick != null) {
                        onItemClick.onItemClick(model.pid,model);
                        }
                    // selectedId changes after the callback, so during the callback getSelectedId
                    // still returns the previous pet.
                    selectedId = model.pid;
                    }
            });
        }
        return convertView;
    }

    private class ViewHolder {
        public CircleImageView imgIcon;
        public TextView txtPetName;
        public TextView txtBindDevice;
        public ImageView imgArrow;
        public LinearLayout lilMain;
        public LinearLayout devicell;
        public LinearLayout trackdevicell;
        public LinearLayout bowldvicell;
        public TextView txtBindDeviceStuas;
        public TextView txtBindbowlDevice;
        public TextView txtBindtrackDevice;
    }

    /**
     * Host callbacks: onItemClick for a tap, with the pet's id and model, and selectedPet whenever
     * the selected row is bound.
     */
    public interface OnItemClick {
        void onItemClick(int petId,PetDetailsModel petDetailsModel);

        void selectedPet();
    }
}
