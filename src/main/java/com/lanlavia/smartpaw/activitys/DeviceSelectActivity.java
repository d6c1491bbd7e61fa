/*
 * Lets the user choose which kind of device to bind from a fixed two-row list. Tapping a row opens
 * BindDeviceActivity with a "dev_type" extra: 1 for the first row and 2 for the second. The nested
 * adapter builds both rows from hard-coded resources and passes row taps through the
 * OnItemClickListener interface to the handler set up in initWidgets. The activity's own click
 * handling covers only the title bar's back image.
 */
package com.lanlavia.smartpaw.activitys;

import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.brinorix.widgets.CircleImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

public class DeviceSelectActivity extends ActivityBase {
    RecyclerView mRecyclerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_device_select;
    }

    @Override
    protected void initWidgets() {
        // The activity's onClick finishes on any click, so the back image is the only view that
        // should be registered with it.
        mTitleBar.getLeftImage().setOnClickListener(this);
        mTitleBar.getTitleView().setText(R.string.bind_new_device);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        // VERTICAL is already LinearLayoutManager's default, so this call only makes the
        // orientation explicit.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        DeviceSelectItemAdapter deviceSelectItemAdapter = new DeviceSelectItemAdapter(this);
        deviceSelectItemAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(int position, View view) {
                Intent intent = new Intent(DeviceSelectActivity.this, BindDeviceActivity.class);
                // Position maps to device type: row 0 (the locator row in the adapter) sends 1,
                // and any other position sends 2. This must stay in step with the row order in
                // onBindViewHolder.
                if (position == 0) {
                    intent.putExtra("dev_type", 1);
                } else {
                    intent.putExtra("dev_type", 2);
                }
                startActivity(intent);
            }
        });
        mRecyclerView.setAdapter(deviceSelectItemAdapter);
    }

    @Override
    protected void initListens() {

    }

    @Override
    protected void offLineListens() {

    }

    @Override
    public boolean handleMessage(Message message) {
        return false;
    }

    @Override
    public void onClick(View view) {
        finish();
    }

    /**
     * Looks up the icon and name views once when a row is inflated, so binding can reuse them
     * without searching the row again.
     */
    public static class DeviceSelectItemViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView imgIcon;
        private TextView deviceNameTv;

        public DeviceSelectItemViewHolder(final View itemView) {
            super(itemView);
            imgIcon = (CircleImageView) itemView.findViewById(R.id.item_img);
            deviceNameTv = (TextView) itemView.findViewById(R.id.deviceNameTv);
        }

        public CircleImageView getImgIcon() {
            return imgIcon;
        }

        public TextView getDeviceNameTv() {
            return deviceNameTv;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position, View view);
    }

    /**
     * The item count is fixed at two and the adapter holds no data list, so each row's content is
     * chosen purely by its position.
     */
    public static class DeviceSelectItemAdapter extends RecyclerView.Adapter<DeviceSelectItemViewHolder> {
        private Context mContext;
        private OnItemClickListener itemClickListener;

        public DeviceSelectItemAdapter(Context context) {
            this.mContext = context;
        }

        @Override
        public DeviceSelectItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new DeviceSelectItemViewHolder(LayoutInflater.from(mContext).inflate(R.layout.device_select_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final DeviceSelectItemViewHolder holder, final int position) {
            // A fresh listener is set on every bind and captures the position of that bind. If no
            // listener was set on the adapter, the tap is silently dropped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != itemClickListener) {
                        itemClickListener.onItemClick(position, view);
                    }
                }
            });

            int drawableResId;
            int textResId;

            // Row 0 shows the locator icon and name, and every other position shows the bowl. With
            // getItemCount returning 2, that means exactly one bowl row.
            if (position == 0) {
                drawableResId = R.drawable.ota_icon_device;
                textResId = R.string.device_locator;
            } else {
                drawableResId = R.drawable.icon_device_wan;
                textResId = R.string.device_bowl;
            }
            holder.getDeviceNameTv().setText(textResId);
            // With a null URI the image loader has nothing to fetch, so whatever appears in the
            // circle view comes from the options built from drawableResId.
            ImageLoader.getInstance().displayImage(null, holder.getImgIcon(), ImageLoaderUtil.createImageOptions(drawableResId));
        }

        @Override
        public int getItemCount() {
            // The count is fixed at two. Adding a row also means extending the position checks
            // here in onBindViewHolder and in the activity's click handler.
            return 2;
        }

        public void setOnItemClickListener(OnItemClickListener itemClickListener) {
            this.itemClickListener = itemClickListener;
        }
    }
}
