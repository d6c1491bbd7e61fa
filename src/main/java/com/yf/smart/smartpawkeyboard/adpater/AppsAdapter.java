/*
 * Supplies the list of AppBean entries for the apps page, each shown as an icon looked up by
 * drawable name plus a title. A tap is not handled here. It walks up the tapped view's ancestors
 * to the nearest EmoticonsKeyBoardBar and calls its onAppClick, so the adapter must be used inside
 * that bar.
 */
package com.yf.smart.smartpawkeyboard.adpater;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.yf.smart.smartpawkeyboard.EmoticonsKeyBoardBar;
import com.yf.smart.smartpawkeyboard.bean.AppBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The entries of the apps panel; a tap on one is handed to the keyboard bar the panel sits in.
 */
public class AppsAdapter extends BaseAdapter {
    private final Context context;
    private List<AppBean> apps;

    public AppsAdapter(Context context, List<AppBean> apps) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing.
        this.apps = apps != null ? apps : new ArrayList<AppBean>();
    }

    public void updateApps(List<AppBean> apps) {
        this.apps = apps != null ? apps : new ArrayList<AppBean>();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The AppBean id doubles as the row id. onAppClick switches on this same id.
        return apps.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused, so every field below is set again on each bind.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_app, parent, false);
        }
        final AppBean app = apps.get(position);
        ImageView icon = convertView.findViewById(R.id.iv_icon);
        // The icon is found by name at run time. getIdentifier returns 0 for an unknown name, and
        // the image is then left as it was.
        int res = context.getResources().getIdentifier(app.getIcon(), "drawable", context.getPackageName());
        if (res != 0) {
            icon.setImageResource(res);
        }
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(app.getFuncName());
        // The listener is replaced on each bind, so a recycled row reports the app it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Climbs parent by parent. With no EmoticonsKeyBoardBar above the row, the tap
                // does nothing.
                for (ViewParent p = v.getParent(); p != null; p = p.getParent()) {
                    if (p instanceof EmoticonsKeyBoardBar) {
                        ((EmoticonsKeyBoardBar) p).onAppClick(app);
                        return;
                    }
                }
            }
        });
        return convertView;
    }
}
