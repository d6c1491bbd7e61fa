/*
 * Binds a list of device models to list rows, showing each device's name, battery level and the
 * pet bound to it, and dimming the pet area when the device's expire value is negative. getView
 * reuses recycled rows through a ViewHolder kept in the view tag, then resets every view it
 * touches so a reused row shows no values left from another device. The pet icon and the manage
 * button start other screens from the stored context. updateList swaps in a new backing list and
 * redraws the rows.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.DeviceInfoActivity;
import com.lanlavia.smartpaw.activitys.WearPetActivity;
import com.lanlavia.smartpaw.models.DeviceModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.widgets.BatteryView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

    /**
     * Used both to inflate rows and to start activities from the click handlers.
     */
    private Context context;
    private List<DeviceModel> list;

    public DeviceListAdapter(Context context, List<DeviceModel> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * A null list is ignored, so the current rows stay; otherwise the new list replaces the old
     * one rather than merging with it.
     */
    public void updateList(List<DeviceModel> deviceList){
        if (deviceList != null) {
            this.list = deviceList;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list != null ? list.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The row position serves as the id, so ids follow positions rather than devices when the
        // list changes.
        return (list != null) ? position : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        // A new row is inflated and its views looked up once; a recycled row brings its holder
        // back through the tag.
        if (convertView == null) {

            viewHolder = new ViewHolder();

            // With no parent passed, the inflater does not apply the layout parameters declared on
            // the item layout's root.
            convertView = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);

            viewHolder.btnManage = (Button) convertView.findViewById(R.id.btnManage);
            viewHolder.imgPetIcon = (ImageView) convertView.findViewById(R.id.imgPetIcon);
            viewHolder.txtDeviceName = (TextView) convertView.findViewById(R.id.txtDeviceName);
            viewHolder.txtPetName = (TextView) convertView.findViewById(R.id.txtPetName);
            viewHolder.battery = (BatteryView) convertView.findViewById(R.id.battery);
            viewHolder.txtBattery = (TextView) convertView.findViewById(R.id.txtBattery);
            viewHolder.txtPetTitle = (TextView) convertView.findViewById(R.id.txtPetTitle);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final DeviceModel model = list.get(position);

        if (model != null) {

            // Empty names are cleared explicitly because a recycled row may still show another
            // device's name.
            if (!TextUtils.isEmpty(model.name)){
                viewHolder.txtDeviceName.setText(model.name);
            }
            else {
                viewHolder.txtDeviceName.setText("");
            }

            // Full opacity and the normal label are set again in the else branch, since a recycled
            // row may still carry the dimming from an expired device.
            if (model.expire < 0) { //设备过期了！
                viewHolder.imgPetIcon.setAlpha(0.5f);
                viewHolder.txtPetName.setAlpha(0.5f);
                viewHolder.txtPetTitle.setAlpha(0.5f);
                viewHolder.btnManage.setText(R.string.device_manage_no_active_str);
            } else {
                viewHolder.imgPetIcon.setAlpha(1f);
                viewHolder.txtPetName.setAlpha(1f);
                viewHolder.txtPetTitle.setAlpha(1f);
                viewHolder.btnManage.setText(R.string.device_manage_str);
            }
            // A negative battery value hides both battery views; for example, a value of 57 shows
            // the small icon filled to 57 and the text "57%".
            if (model.battery >= 0){
                viewHolder.battery.setVisibility(View.VISIBLE);
                viewHolder.txtBattery.setVisibility(View.VISIBLE);
                viewHolder.battery.setIconType(BatteryView.IconType.Small);
                viewHolder.battery.setBattery(model.battery);
                viewHolder.txtBattery.setText(model.battery + "%");
            }
            else {
                viewHolder.battery.setVisibility(View.GONE);
                viewHolder.txtBattery.setVisibility(View.GONE);
            }

            //判断设备是否绑定了宠物
            final PetDetailsModel petDetailsModel = model.pet;
            if (petDetailsModel != null) { //已绑定
                ImageLoader.getInstance().displayImage(petDetailsModel.icon, viewHolder.imgPetIcon, ImageLoaderUtil.DISPLAY_PETLIST_ICON_IMAGE_SETTING);
                if (!TextUtils.isEmpty(petDetailsModel.name)){
                    viewHolder.txtPetName.setText(petDetailsModel.name);
                }
                else {
                    viewHolder.txtPetName.setText("");
                }

                //TODO:点击事件
                viewHolder.imgPetIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                });
            } else { //未绑定宠物

                // Without a pet, the hint depends on activation: expired devices are told they
                // cannot be bound.
                if (model.expire < 0){
                    viewHolder.txtPetName.setText(R.string.cannot_bind_without_activate);
                }
                else {
                    viewHolder.txtPetName.setText(R.string.click_wear_pet_str);
                }

                // No image URI is passed, so the options built from the wear_pet drawable decide
                // what the icon shows.
                ImageLoader.getInstance().displayImage(null, viewHolder.imgPetIcon, ImageLoaderUtil.createRoundOptions(R.drawable.wear_pet));

                viewHolder.imgPetIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        //如果没激活，那么无法绑定
                        if (model.expire < 0){
                            return;
                        }

                        Intent intent = new Intent(context, WearPetActivity.class);
                        intent.putExtra("did", model.did);
                        intent.putExtra("extra_select", 0);
                        // The new-task flag lets startActivity work even when the stored context
                        // is not an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                });
            }

            viewHolder.btnManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(context, DeviceInfoActivity.class);
                    // The whole model is passed as an extra, so DeviceModel must be serializable
                    // or parcelable for this call to compile.
                    intent.putExtra("deviceModel", model);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

        }

        return convertView;
    }

    /**
     * Holds one row's view lookups, so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        public ImageView imgPetIcon;
        public TextView txtDeviceName;
        public TextView txtPetName;
        public Button btnManage;
        public BatteryView battery;
        public TextView txtBattery;
        public TextView txtPetTitle;
    }
}
