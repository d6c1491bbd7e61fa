/*
 * Feeds a ListView of pets and picks one of two row layouts from the uid given at construction.
 * Rows for another user's pets show icon, name, gender and age. Rows for the signed-in user's own
 * list also show a corner mark and which devices are bound. The adapter keeps its own copy of the
 * pet list, which updateList replaces as a whole. Each getView call routes to a builder that
 * inflates its layout once, caches the views in a holder stored as the view tag, and then rebinds
 * every field so a recycled row keeps nothing from its last pet.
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
import com.lanlavia.smartpaw.utils.PetUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PetListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Private copy of the pets; the constructor and updateList both fill a fresh ArrayList, so
     * later changes to the caller's list are not seen until updateList is called again.
     */
    private List<PetDetailsModel> list;
    /**
     * Uid of the user whose pets are listed; it is fixed for the adapter's life and decides the
     * row layout in getView.
     */
    private int uid;

    public PetListAdapter(Context context, int uid, List<PetDetailsModel> list) {
        this.context = context;
        // A null list gives an empty adapter rather than a null field, so getCount reports 0.
        this.list = new ArrayList<>();
        if (list != null) {
            this.list.addAll(list);
        }
        this.uid = uid;

    }

    public void updateList(List<PetDetailsModel> list) {
        // A null argument is ignored and the current rows stay; any other list, even an empty one,
        // replaces the rows and refreshes the view.
        if (list != null) {
            this.list = new ArrayList<>();
            this.list.addAll(list);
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
        return list != null ? position : 0;
    }

    /**
     * Returns the internal copy itself, so edits made through it change the rows but show only
     * after notifyDataSetChanged runs.
     */
    public List<PetDetailsModel> getList() {
        return list;
    }

    /**
     * A uid of 0 or below counts as the signed-in user's own list; for example uid 0, or a uid
     * equal to the stored one, goes to getMyPetInfoView, while uid 57 with a stored uid of 12 goes
     * to getOtherPetInfoView.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Another user's pets use the simpler item layout
        return uid > 0 && uid != SharedPreferencesUtil.getUid(context) ? getOtherPetInfoView(position, convertView, parent) : getMyPetInfoView(position, convertView, parent);
    }

    private View getOtherPetInfoView(int position, View convertView, ViewGroup parent) {
        OtherViewHolder viewHolder;
        // Only a fresh row inflates the layout and looks up its views; a recycled row reuses the
        // holder in its tag, which relies on getView choosing the same branch for every row of
        // this adapter.
        if (convertView == null) {
            viewHolder = new OtherViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pet_list_item_other, null);
            viewHolder.imgIcon = (CircleImageView) convertView
                    .findViewById(R.id.imgIcon);
            viewHolder.txtPetName = (TextView) convertView
                    .findViewById(R.id.txtPetName);
            viewHolder.mPetGenderIv = (ImageView) convertView.findViewById(R.id.mPetGenderIv);
            viewHolder.mPetAgeTv = (TextView) convertView.findViewById(R.id.mPetAgeTv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (OtherViewHolder) convertView.getTag();
        }
        PetDetailsModel model = list.get(position);
        if (model != null) {
            // The pet icon loads asynchronously through the shared image loader with the pet-icon
            // display options from ImageLoaderUtil.
            ImageLoader.getInstance().displayImage(model.icon, viewHolder.imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            // Both branches set the text so that a recycled row never shows the previous pet's
            // name.
            if (!TextUtils.isEmpty(model.name)) {
                viewHolder.txtPetName.setText(model.name);
            } else {
                viewHolder.txtPetName.setText("");
            }
            viewHolder.mPetGenderIv.setImageResource(PetUtil.getGenderIcon(model.gender));
            // The age string is built by PetUtil from the birthday and set without the empty check
            // used in the own-pet row.
            String age = PetUtil.getPetAge(context, model.birthday);
            viewHolder.mPetAgeTv.setText(age);
        }
        return convertView;
    }

    private View getMyPetInfoView(int position, View convertView, ViewGroup parent) {
        MyViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new MyViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.pet_list_item, null);
            viewHolder.imgIcon = (CircleImageView) convertView
                    .findViewById(R.id.imgIcon);
            viewHolder.txtPetName = (TextView) convertView
                    .findViewById(R.id.txtPetName);
            viewHolder.txtBindDeviceStuas = (TextView) convertView.findViewById(R.id.txtBindDeviceStuas);
            viewHolder.txtBindbowlDevice = (TextView) convertView.findViewById(R.id.txtBindbowlDevice);
            viewHolder.txtBindtrackDevice = (TextView) convertView.findViewById(R.id.txtBindtrackDevice);
            viewHolder.devicell = (LinearLayout) convertView.findViewById(R.id.devicell);
            viewHolder.trackdevicell = (LinearLayout) convertView.findViewById(R.id.trackdevicell);
            viewHolder.bowldvicell = (LinearLayout) convertView.findViewById(R.id.bowldvicell);
            viewHolder.gendericon = (ImageView) convertView.findViewById(R.id.gendericon);
            viewHolder.txtPetage = (TextView) convertView.findViewById(R.id.txtPetage);
            viewHolder.petage_ll = (LinearLayout) convertView.findViewById(R.id.petage_ll);
            // The age row is made visible once, when the row is built; binding never hides it.
            viewHolder.petage_ll.setVisibility(View.VISIBLE);
            viewHolder.mCornerMarkIv = (ImageView) convertView.findViewById(R.id.mCornerMarkIv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (MyViewHolder) convertView.getTag();
        }
        PetDetailsModel model = list.get(position);
        if (model != null) {
            // The corner mark appears on pets whose owner uid differs from the signed-in user's;
            // INVISIBLE rather than GONE keeps the mark's space in the row.
            if (model.uid != SharedPreferencesUtil.getUid(context)) {
                viewHolder.mCornerMarkIv.setVisibility(View.VISIBLE);
            } else {
                viewHolder.mCornerMarkIv.setVisibility(View.INVISIBLE);
            }
            ImageLoader.getInstance().displayImage(model.icon, viewHolder.imgIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
            viewHolder.gendericon.setImageResource(PetUtil.getGenderIcon(model.gender));
            String age = PetUtil.getPetAge(context, model.birthday);
            if (!TextUtils.isEmpty(age)) {

                viewHolder.txtPetage.setText(age);
            } else {
                viewHolder.txtPetage.setText("");
            }
            if (!TextUtils.isEmpty(model.name)) {
                viewHolder.txtPetName.setText(model.name);
            } else {
                viewHolder.txtPetName.setText("");
            }
            // Device type 1 fills the track row and type 2 the bowl row; each branch sets both
            // rows' visibility because a recycled row may still show another pet's devices.
            if (model.hasBindDevices()) {
                viewHolder.devicell.setVisibility(View.VISIBLE);
                viewHolder.txtBindDeviceStuas.setVisibility(View.GONE);
                if (model.hasBindDevice(1) && model.hasBindDevice(2)) {
                    // Label text is the bind_device_str string, a colon and the device name; for
                    // example a label of Bound and a name T1 give Bound:T1.
                    String bindtrackdevicesuffixStr = context.getString(R.string.bind_device_str);
                    String devicesmallname = model.getDeviceName(1);
                    viewHolder.txtBindtrackDevice.setText(bindtrackdevicesuffixStr + ":" + devicesmallname);
                    String bindbowldevicesuffixStr = context.getString(R.string.bind_device_str);
                    String bowldevicesmallname = model.getDeviceName(2);
                    viewHolder.txtBindbowlDevice.setText(bindbowldevicesuffixStr + ":" + bowldevicesmallname);
                    viewHolder.bowldvicell.setVisibility(View.VISIBLE);
                    viewHolder.trackdevicell.setVisibility(View.VISIBLE);

                } else if (model.hasBindDevice(1)) {
                    viewHolder.bowldvicell.setVisibility(View.GONE);
                    viewHolder.trackdevicell.setVisibility(View.VISIBLE);
                    String bindtrackdevicesuffixStr = context.getString(R.string.bind_device_str);
                    String devicesmallname = model.getDeviceName(1);
                    viewHolder.txtBindtrackDevice.setText(bindtrackdevicesuffixStr + ":" + devicesmallname);
                } else if (model.hasBindDevice(2)) {
                    viewHolder.trackdevicell.setVisibility(View.GONE);
                    viewHolder.bowldvicell.setVisibility(View.VISIBLE);
                    String bindbowldevicesuffixStr = context.getString(R.string.bind_device_str);
                    String bowldevicesmallname = model.getDeviceName(2);
                    viewHolder.txtBindbowlDevice.setText(bindbowldevicesuffixStr + ":" + bowldevicesmallname);
                } else {
                    viewHolder.bowldvicell.setVisibility(View.GONE);
                    viewHolder.trackdevicell.setVisibility(View.GONE);

                }
            } else {
                // With no devices the whole device area is hidden and the not-bound message is
                // shown instead.
                viewHolder.devicell.setVisibility(View.GONE);
                viewHolder.txtBindDeviceStuas.setVisibility(View.VISIBLE);
                viewHolder.txtBindDeviceStuas.setText(R.string.not_bind_device_str);
            }
        }
        return convertView;
    }

    /**
     * Holds the views of the other-user row layout so that recycled rows skip repeated
     * findViewById calls.
     */
    private class OtherViewHolder {
        public CircleImageView imgIcon;
        public TextView txtPetName;
        public ImageView mPetGenderIv;
        public TextView mPetAgeTv;
    }

    /**
     * Views of the own-pet row layout, including the corner mark and the two device rows.
     */
    private class MyViewHolder {
        public CircleImageView imgIcon;
        public TextView txtPetName;
        public TextView txtBindDeviceStuas;
        public ImageView mCornerMarkIv;
        public LinearLayout petage_ll;

        //绑定设备ll
        public LinearLayout devicell;
        public TextView txtBindtrackDevice;
        public TextView txtBindbowlDevice;
        public LinearLayout trackdevicell;
        public LinearLayout bowldvicell;
        //绑定设备宠物性别
        public ImageView gendericon;
        //绑定设备宠物年龄
        public TextView txtPetage;
    }
}
