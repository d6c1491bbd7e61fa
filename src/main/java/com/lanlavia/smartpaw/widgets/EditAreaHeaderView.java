/*
 * Header of an area list with a country row and a located-area row. setData makes the country row
 * open EditAreaActivity. setLocation records a manually chosen area and puts the check mark on the
 * country row. setBdLocation shows a located area, moves the check mark to that row and broadcasts
 * the result. The country row passes the stored location on as the checked area.
 */
package com.lanlavia.smartpaw.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.EditAreaActivity;
import com.lanlavia.smartpaw.models.AreaModel;
import com.lanlavia.smartpaw.utils.ToastUtil;

public class EditAreaHeaderView extends LinearLayout {
    private TextView txtLocation;
    private LinearLayout lilChina;
    private LinearLayout lilLocation;
    private ImageView imgCheck, imgLocationCheck;
    private Context context;
    private String location;
    private TextView txtName;

    public EditAreaHeaderView(Context context) {
        super(context);
        init(context);
    }

    public EditAreaHeaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public EditAreaHeaderView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.edit_area_header_view, this, true);
        txtLocation = (TextView) findViewById(R.id.txtLocation);
        lilChina = (LinearLayout) findViewById(R.id.lilChina);
        lilLocation = (LinearLayout) findViewById(R.id.lilLocation);
        imgCheck = (ImageView) findViewById(R.id.imgCheck);
        txtName = (TextView) findViewById(R.id.txtName);
        imgLocationCheck = (ImageView) findViewById(R.id.imgLocationCheck);
    }

    public void setData(final AreaModel china) {
        lilChina.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, EditAreaActivity.class);
                intent.putParcelableArrayListExtra("data", china.list);
                // Starting an activity from a context that is not an Activity requires a new task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("area", china.name);
                // location is read when the row is clicked, so it reflects the last setLocation
                // call, not the value at setData time.
                intent.putExtra("checkedArea", location);
                context.startActivity(intent);
            }
        });
    }

    public void setBdLocation(String location) {
        // Text containing "null" anywhere counts as a failed fix, the same as an empty string.
        if (TextUtils.isEmpty(location) || location.contains("null")) {
            txtLocation.setText(context.getString(R.string.location_fail));
            lilLocation.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtil.showShort(context, context.getString(R.string.location_fail_opengps));
                }
            });
        } else {
            txtLocation.setText(location);
            imgLocationCheck.setVisibility(VISIBLE);
            imgCheck.setVisibility(GONE);
            txtName.setText(R.string.china_str);
            // Receivers get the area and isBdLocation set to true. This branch does not store
            // location in the field, so the country row keeps its previous checked area.
            Intent intent = new Intent("com.lanlavia.smartpaw.action_edit_area_complete");
            intent.putExtra("area", location);
            intent.putExtra("isBdLocation", true);
            context.sendBroadcast(intent);
        }
    }

    public void setLocation(String location, boolean isBdLocation) {
        // Only manual, non-empty choices are applied; a call with isBdLocation true changes
        // nothing. A choice containing the country string is shown on the country row with its
        // check mark. Any other choice shows the plain country name.
        if (!isBdLocation && !TextUtils.isEmpty(location)) {
            if (location.contains(getResources().getString(R.string.china_str))) {
                imgCheck.setVisibility(VISIBLE);
                txtName.setText(location);
            } else {
                imgCheck.setVisibility(GONE);
                txtName.setText(R.string.china_str);
            }
            imgLocationCheck.setVisibility(GONE);
            this.location = location;
        }
    }
}
