/*
 * Holds the circular avatar of one carousel item, looked up once by id so binding does not repeat
 * the lookup.
 */
package com.lanlavia.smartpaw.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lanlavia.smartpaw.R;
import com.brinorix.widgets.CircleImageView;

public class CircleImageViewHolder extends RecyclerView.ViewHolder {
    private CircleImageView imgIcon;


    public CircleImageViewHolder(View itemView) {
        super(itemView);
        imgIcon = (CircleImageView) itemView.findViewById(R.id.item_img);
    }

    public CircleImageView getImgIcon() {
        return imgIcon;
    }
}
