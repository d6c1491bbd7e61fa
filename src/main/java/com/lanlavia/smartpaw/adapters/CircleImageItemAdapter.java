/*
 * Supplies pet avatars to a CircleRecyclerView carousel. updatePetList keeps only pets with bound
 * devices, moves the carousel to the current pet and refreshes. updatePetInfo updates a matching
 * pet in place or appends it. With no pets, one placeholder item shows the default pet icon, and
 * bound positions wrap modulo the list size.
 */
package com.lanlavia.smartpaw.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.utils.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import me.khrystal.library.widget.CircleRecyclerView;

public class CircleImageItemAdapter extends RecyclerView.Adapter<CircleImageViewHolder> {

    private Context mContext;
    private List<PetDetailsModel> list = new ArrayList<PetDetailsModel>();
    /**
     * When true, getItemCount reports Integer.MAX_VALUE for endless scrolling, and
     * onBindViewHolder maps positions back onto the list.
     */
    private boolean mIsLoop = false;

    public CircleImageItemAdapter(Context context) {
        this.mContext = context;
    }

    public List<PetDetailsModel> getPetList() {
        return list;
    }

    public PetDetailsModel getPetByPosition(int position) {
        // Positions at or past the end return null instead of throwing.
        return position >= list.size() ? null : list.get(position);
    }

    public void updatePetList(CircleRecyclerView circleRecyclerView, PetDetailsModel currentPetModel,
                              List<PetDetailsModel> petList) {
        list.clear();
        if (petList != null) {
            for (PetDetailsModel petDetailsModel : petList) {
                if (petDetailsModel.hasBindDevices()) {
                    list.add(petDetailsModel);
                }
            }
        }

        // Stays 0 when the current pet is null or was filtered out for having no bound devices.
        int position = 0;
        for (int i = 0; i < list.size(); i++) {
            if (currentPetModel != null && currentPetModel.pid == list.get(i).pid) {
                position = i;
                break;
            }
        }
        circleRecyclerView.setCurrentPosition(position);
        notifyDataSetChanged();
    }

    @Override
    public CircleImageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.circle_image_item_, viewGroup, false);
        CircleImageViewHolder holder = new CircleImageViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(CircleImageViewHolder circleImageViewHolder, int position) {
        if (list.size() == 0) {
            ImageLoader.getInstance().displayImage(null, circleImageViewHolder.getImgIcon(),
                        ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
        } else {
            // Wraps looping positions: with 3 pets, position 7 shows pet 1.
            position %= list.size();
            PetDetailsModel petDetailsModel = list.get(position);
            ImageLoader.getInstance().displayImage(petDetailsModel.icon, circleImageViewHolder.getImgIcon(),
                        ImageLoaderUtil.DISPLAY_OPTIONS_WITH_DEFAULT_PET_ICON);
        }
    }

    @Override
    public int getItemCount() {
        if (mIsLoop) {
            return Integer.MAX_VALUE;
        }
        // Reports one placeholder item when empty so the carousel is never blank.
        return list.size() != 0 ? list.size() : 1;
    }

    public void updatePetInfo(PetDetailsModel currentPetModel) {
        for (int i = 0; i < list.size(); i++) {
            // Matches by pid and copies the fields into the existing object, then stops at the
            // first match.
            if (list.get(i) != null && currentPetModel != null && list.get(i).pid == currentPetModel.pid) {
                list.get(i).copyFromOther(currentPetModel);
                notifyDataSetChanged();
                return;
            }
        }
        if (currentPetModel != null) {
            // An unmatched pet is appended without the bound-device filter that updatePetList
            // applies.
            list.add(currentPetModel);
            notifyDataSetChanged();
        }
    }
}
