/*
 * Shows the user's pets as markers on a map view and opens TrackActivity for the tapped one.
 * onCreateView sets up the map and the marker click handler, then calls refreshData. That asks
 * IPetManager for the pet list, replaces the static mPetDetailsModels with the reply, and, while
 * the map still exists, calls showPets to redraw the markers and move the camera. The host drives
 * doPause and doResume, which forward to the MapView, and onDestroyView destroys it.
 */
package com.lanlavia.smartpaw.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.TrackActivity;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.struct.FragmentBase;
import com.lanlavia.smartpaw.utils.MyLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The map tab: the user's pets where their trackers last placed them. A tap on a pet opens its
 * track.
 */
public class MapFragment extends FragmentBase {

    private static final String TAG = MapFragment.class.getSimpleName();

    /** The user's pets, as the map tab last loaded them. */
    public static List<PetDetailsModel> mPetDetailsModels = new ArrayList<>();

    /**
     * Must be set before onCreateView, because refreshData calls it there and also from doResume.
     */
    @Autowired
    protected IPetManager iPetManager;

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_map, container, false);
        mMapView = (MapView) view.findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // Returning false for a marker without extra info leaves the tap to the map's
                // default handling.
                Bundle extra = marker.getExtraInfo();
                if (extra == null) {
                    return false;
                }
                Intent intent = new Intent(getActivity(), TrackActivity.class);
                // The pet travels to TrackActivity as a parcelable under the key
                // "PetDetailsModel".
                intent.putExtra("PetDetailsModel", (PetDetailsModel) extra.getParcelable("pet"));
                startActivity(intent);
                return true;
            }
        });
        refreshData();
        return view;
    }

    /** Loads the user's pets again and puts them on the map. */
    public void refreshData() {
        iPetManager.listMyPets(new CallBack<PetListResponseModel>() {
            @Override
            public void onSuccess(PetListResponseModel response) {
                // A null response or null data becomes an empty list, so showPets just clears the
                // map.
                mPetDetailsModels = response == null || response.data == null ? new ArrayList<PetDetailsModel>() : response.data;
                // The static list is updated even when the view is gone or the fragment is
                // detached; only drawing is skipped.
                if (mBaiduMap != null && isAdded()) {
                    showPets();
                }
            }

            @Override
            public void onError(String message) {
                MyLog.e(TAG, "listMyPets " + message);
            }
        }, true);
    }

    private void showPets() {
        // Clearing first removes markers from an earlier load before redrawing.
        mBaiduMap.clear();
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int placed = 0;
        for (PetDetailsModel pet : mPetDetailsModels) {
            // A location of exactly (0, 0) counts as no fix. Such a pet gets no marker and is left
            // out of the bounds and the count.
            if (pet.location == null || (pet.location.lat == 0 && pet.location.lng == 0)) {
                continue;
            }
            Bundle extra = new Bundle();
            extra.putParcelable("pet", pet);
            mBaiduMap.addOverlay(new MarkerOptions()
                    .position(pet.location.getLatlng())
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.set_dog_icon))
                    .title(pet.name)
                    .extraInfo(extra));
            bounds.include(pet.location.getLatlng());
            placed++;
        }
        // One placed pet gives a zero-size bounds box, so the camera centres on it at zoom 16. Two
        // or more fit the bounds. Zero leaves the camera where it is.
        if (placed == 1) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngZoom(bounds.build().getCenter(), 16));
        } else if (placed > 1) {
            mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        }
    }

    /** The tab is left: the map stops. */
    public void doPause() {
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

    /** The tab is shown again: the map goes on, with the pets loaded anew. */
    public void doResume() {
        if (mMapView != null) {
            mMapView.onResume();
            // Resuming also reloads the pets, so markers follow any movement since the pause.
            refreshData();
        }
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed before super.onDestroyView, while the view still exists.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
        super.onDestroyView();
    }
}
