/*
 * Binds a list of device models to rows of device_list_item, one row per device, and reuses
 * inflated rows through a ViewHolder stored in the view's tag. How a row looks depends on
 * deviceType (1 is handled as a TrackerModel, any other value as a bowl). It also depends on
 * whether the device's uid equals the stored user uid, on tracker expiry, on battery level and on
 * whether a pet is attached. Row taps start WearPetActivity, DeviceInfoActivity or
 * PetBowlInfoActivity, while the three LED buttons only report to the optional
 * LedControlOnClickListener. updateList swaps the backing list and asks the list view to redraw.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.DeviceInfoActivity;
import com.lanlavia.smartpaw.activitys.PetBowlInfoActivity;
import com.lanlavia.smartpaw.activitys.WearPetActivity;
import com.lanlavia.smartpaw.models.BowlModel;
import com.lanlavia.smartpaw.models.DeviceBaseModel;
import com.brinorix.device_handler.Constants.LEDControlType;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;
import com.lanlavia.smartpaw.widgets.BatteryView;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DevicesListAdapter extends BaseAdapter{
	/**
	 * Backing list, which may be null, in which case getCount reports 0; a row reads it by
	 * position when it is bound and again when its manage button is tapped.
	 */
	public List<DeviceBaseModel> deviceBaseModellist;
	
	private Context context;
	/**
	 * Receives LED button taps; while it is null those taps do nothing.
	 */
	private LedControlOnClickListener ledControlOnClickListener = null;
	
	public DevicesListAdapter(Context ctx,List<DeviceBaseModel> deviceBaseModellist) {
		super();
		this.context = ctx;
		this.deviceBaseModellist = deviceBaseModellist;
	}

	/**
	 * A null argument is ignored, so the current list and the drawn rows stay as they were.
	 */
	public void updateList(List<DeviceBaseModel> deviceModels) {
		if (deviceModels != null) {
			this.deviceBaseModellist = deviceModels;
			notifyDataSetChanged();
		}
	}
	
	public void setLedControlOnClickListener(LedControlOnClickListener ledControlOnClickListener){
		this.ledControlOnClickListener = ledControlOnClickListener;
	}
	
	@Override
	public int getCount() {
		return deviceBaseModellist != null ? deviceBaseModellist.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return deviceBaseModellist != null ? deviceBaseModellist.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// The row position itself serves as the id, so ids shift whenever items move in the list.
		return deviceBaseModellist != null ? position : 0;
	}

	@Override
	public View getView(final int position, View view, final ViewGroup parent) {
		
		ViewHolder viewHolder;
		
		if(view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(context).inflate(R.layout.device_list_item, null);
			viewHolder.btnManage = (Button) view.findViewById(R.id.btnManage);
			viewHolder.imgPetIcon = (CircleImageView) view.findViewById(R.id.imgPetIcon);
			viewHolder.txtDeviceName = (TextView) view.findViewById(R.id.txtDeviceName);
			viewHolder.txtPetName = (TextView) view.findViewById(R.id.txtPetName);
			viewHolder.battery = (BatteryView) view.findViewById(R.id.battery);
			viewHolder.txtBattery = (TextView) view.findViewById(R.id.txtBattery);
			viewHolder.txtPetTitle = (TextView) view.findViewById(R.id.txtPetTitle);
			viewHolder.led_close = (Button) view.findViewById(R.id.led_close);
			viewHolder.led_breathing = (Button) view.findViewById(R.id.led_breathing);
			viewHolder.led_bright = (Button) view.findViewById(R.id.led_bright);
			viewHolder.lllightcontrol = (LinearLayout) view.findViewById(R.id.lllightcontrol);
			viewHolder.device_icon = (ImageView) view.findViewById(R.id.device_icon);
			viewHolder.mCornerMarkIv = (ImageView) view.findViewById(R.id.mCornerMarkIv);
			
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		
		final DeviceBaseModel deviceBaseModel = deviceBaseModellist.get(position);
		
		if(deviceBaseModel != null) {
			
			final int deviceType=deviceBaseModel.deviceType;
			// The device counts as the user's own when its uid equals the uid saved in
			// SharedPreferences; this decides both the LED controls and the corner mark.
			boolean isMyDevice = deviceBaseModel.uid == SharedPreferencesUtil.getUid(context) ? true : false;
			
			// LED controls show only for trackers (type 1) that the user owns; a tracker from
			// another uid and every bowl get GONE.
			if(deviceType==1){
				if (isMyDevice) {
					viewHolder.lllightcontrol.setVisibility(View.VISIBLE);
				}else{
					viewHolder.lllightcontrol.setVisibility(View.GONE);
				}
				viewHolder.device_icon.setBackground(context.getResources().getDrawable(R.drawable.ota_icon_device));
			}else{
				viewHolder.lllightcontrol.setVisibility(View.GONE);
				viewHolder.device_icon.setBackground(context.getResources().getDrawable(R.drawable.bowl_icon));
			}
			
			if (!isMyDevice) {
				viewHolder.mCornerMarkIv.setVisibility(View.VISIBLE);
			} else {
				// INVISIBLE rather than GONE keeps the mark's space in the layout for owned
				// devices.
				viewHolder.mCornerMarkIv.setVisibility(View.INVISIBLE);
			}
			
			if(!TextUtils.isEmpty(deviceBaseModel.name))
				viewHolder.txtDeviceName.setText(deviceBaseModel.name);
			else
				viewHolder.txtDeviceName.setText("");
			
			if(deviceType==1){
				// A negative expire marks an inactive tracker: pet views drop to half opacity and
				// the button shows the not-activated label instead of the manage label.
				if(((TrackerModel)deviceBaseModel).expire < 0) {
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
			} else {
				viewHolder.imgPetIcon.setAlpha(1f);
				viewHolder.txtPetName.setAlpha(1f);
				viewHolder.txtPetTitle.setAlpha(1f);
				viewHolder.btnManage.setText(R.string.device_manage_str);
			}
			
			// Zero counts as a valid level and only a negative battery hides both the gauge and
			// the text; for example 75 sets the small gauge to 75 and the text to "75%".
			if(deviceBaseModel.battery>=0){
				viewHolder.battery.setVisibility(View.VISIBLE);
				viewHolder.txtBattery.setVisibility(View.VISIBLE);
				viewHolder.battery.setIconType(BatteryView.IconType.Small);
				viewHolder.battery.setBattery(deviceBaseModel.battery);
				viewHolder.txtBattery.setText(deviceBaseModel.battery + "%");
			}else{
				viewHolder.battery.setVisibility(View.GONE);
				viewHolder.txtBattery.setVisibility(View.GONE);
			}
			
			final PetDetailsModel petDetailsModel = deviceBaseModel.pet;
			
			if(petDetailsModel != null) { 
				
				ImageLoader.getInstance().displayImage(petDetailsModel.icon, viewHolder.imgPetIcon, ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
				
				if(!TextUtils.isEmpty(petDetailsModel.name))
					viewHolder.txtPetName.setText(petDetailsModel.name);
				else
					viewHolder.txtPetName.setText("");
				
				// This empty listener replaces any wear-pet listener left on a recycled row, so
				// tapping the icon of a device that has a pet does nothing.
				viewHolder.imgPetIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
					}
				});
				
			} else { //pet == null
				
				viewHolder.txtPetName.setText("");
				// Without a pet only trackers get a prompt, one for inactive and one for active
				// trackers; bowls keep the empty text set just above.
				if(deviceType==1){
					if(((TrackerModel)deviceBaseModel).expire < 0) {
						viewHolder.txtPetName.setText(R.string.cannot_bind_without_activate);
					} else {
						viewHolder.txtPetName.setText(R.string.click_wear_pet_str);
					}
				}
				ImageLoader.getInstance().displayImage(null, viewHolder.imgPetIcon, ImageLoaderUtil.createImageOptions(R.drawable.wear_pet));
				viewHolder.imgPetIcon.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// Inactive trackers (expire below 0) ignore the tap; active trackers pass
						// did and dev_id, while bowls pass dev_id and dev_type instead of did.
						if(deviceBaseModel.deviceType==1){
							if(((TrackerModel)deviceBaseModel).expire >= 0) {
								Intent intent = new Intent(context, WearPetActivity.class);
								intent.putExtra("did",((TrackerModel)deviceBaseModel).did);
								intent.putExtra("dev_id",deviceBaseModel.dev_id);
								intent.putExtra("extra_select", 0);
								// NEW_TASK lets startActivity run when the adapter's context is
								// not an Activity.
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								context.startActivity(intent);
							}
						}else{
							Intent intent = new Intent(context, WearPetActivity.class);
							intent.putExtra("dev_id",deviceBaseModel.dev_id);
							intent.putExtra("dev_type",deviceBaseModel.deviceType);
							intent.putExtra("extra_select", 0);
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						}
					}
				});
			}
			
			viewHolder.btnManage.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(deviceBaseModel.deviceType==1){
						// The model is fetched again from the list at click time and cast by
						// deviceType, so a type-1 entry must be a TrackerModel and any other entry
						// a BowlModel.
						TrackerModel deviceModel = (TrackerModel)deviceBaseModellist.get(position);
						Intent intent = new Intent(context, DeviceInfoActivity.class);
						intent.putExtra("deviceModel", deviceModel);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}else{
						BowlModel deviceModel = (BowlModel)deviceBaseModellist.get(position);
						Intent intent = new Intent(context, PetBowlInfoActivity.class);
						intent.putExtra("deviceModel", deviceModel);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent);
					}
				}
			});
			
			// Each LED button forwards the device type, the row position and its own control type;
			// the listener decides what to send to the device.
			viewHolder.led_close.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ledControlOnClickListener!=null)
						ledControlOnClickListener.ledControl(deviceBaseModel.deviceType,position, LEDControlType.Close);
				}
			});
			
			viewHolder.led_breathing.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ledControlOnClickListener!=null)
						ledControlOnClickListener.ledControl(deviceBaseModel.deviceType,position, LEDControlType.Breathing);
				}
			});
			
			viewHolder.led_bright.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(ledControlOnClickListener!=null)
						ledControlOnClickListener.ledControl(deviceBaseModel.deviceType,position, LEDControlType.Bright);
				}
			});
			
		}
		
		return view;
	}
	
	/**
	 * Keeps the row's child views so recycled rows skip the findViewById lookups.
	 */
	private class ViewHolder {
		public TextView txtDeviceName;
		public Button btnManage;
		public CircleImageView imgPetIcon;
		public TextView txtPetName;
		public BatteryView battery;
		public TextView txtBattery;
		public TextView txtPetTitle;
		public Button led_close;
		public Button led_breathing;
		public Button led_bright;
		public LinearLayout lllightcontrol;
		public ImageView device_icon;
		public ImageView mCornerMarkIv;
    }
	
	/**
	 * Callback for the LED buttons; position indexes deviceBaseModellist, so the receiver looks
	 * the device up there.
	 */
	public interface LedControlOnClickListener {
		public void ledControl(int deviceType,int position, LEDControlType type);
	}
}
