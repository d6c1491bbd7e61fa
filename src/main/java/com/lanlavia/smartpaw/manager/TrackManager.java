/*
 * Pets come from an IPetManager obtained through ARouter, and a day's points come from its
 * getPetTrack. Each answer runs through showTrack and showPoints, which rebuild mPoints and the
 * markers. Selecting a point then reports through ITrackListener and starts a reverse geocode,
 * whose answer arrives in the constructor's listener. A request counter and the destroyed flag
 * drop stale or late answers, and destroy must be called when the screen goes.
 */
package com.lanlavia.smartpaw.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.DateModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.PointModel;
import com.lanlavia.smartpaw.models.TrackListResponseModel;
import com.lanlavia.smartpaw.utils.MyLog;
import com.lanlavia.smartpaw.utils.map.MarkerWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A pet's track on one day: asks the server for the day's points (newest first), puts a marker on
 * the map for each (the newest shows the pet), fits the map to them, and moves the selection along
 * them, telling the screen the selected point's place.
 */
public class TrackManager {

    private static final String TAG = TrackManager.class.getSimpleName();

    /** What the track screen shows and does for the manager. */
    public interface ITrackListener {
        /**
         * Returns the marker view for each point; the keys must be the same TrackPoint objects
         * passed in, because TrackPoint keeps Object's identity equals.
         */
        HashMap<TrackPoint, View> onCreateTrackView(List<TrackPoint> points);

        void onUpdateSelectTrackPoint(int curIndex, int lastIndex, TrackPoint curPoint, TrackPoint lastPoint);

        void onUpdatePetIcon(String iconUrl, TrackPoint point);

        void onUpdatePlaceAddress(String address);

        MarkerWrapper addOverLay(int timespan, OverlayOptions overlayOptions);

        void onUpdatePetName(String name);

        void onNopet(boolean noPet);

        void onHasTrack(boolean hasTrack);

        void onMapAnimate(MapStatusUpdate mapStatusUpdate);
    }

    /** One point of the track and its marker; the newest is the pet's. */
    public static class TrackPoint {
        private final PointModel pointModel;
        private final boolean petPoint;
        /**
         * Null until showPoints adds the marker.
         */
        private MarkerWrapper marker;

        TrackPoint(PointModel pointModel, boolean petPoint) {
            this.pointModel = pointModel;
            this.petPoint = petPoint;
        }

        public PointModel getPointModel() {
            return pointModel;
        }

        public boolean isPetPoint() {
            return petPoint;
        }
    }

    private final Context mContext;
    private final List<DateModel> mDateModels;
    private final ITrackListener mListener;
    private final IPetManager mPetManager;
    private final GeoCoder mGeoCoder = GeoCoder.newInstance();
    /**
     * Ordered newest point first, so index 0 is the pet point.
     */
    private List<TrackPoint> mPoints = new ArrayList<>();
    private PetDetailsModel mPet;
    /**
     * Index into mDateModels for the day being shown.
     */
    private int mDayIndex;
    /**
     * -1 while nothing is selected.
     */
    private int mCurIndex = -1;
    private float mZoomLevel;
    /** Counts the requests, so that only the answer to the newest is shown. */
    private int mRequest;
    /**
     * Set by destroy; late network answers check it and stop.
     */
    private boolean mDestroyed;

    public TrackManager(Context context, List<DateModel> dateModels, ITrackListener listener) {
        mContext = context;
        mDateModels = dateModels;
        mListener = listener;
        mPetManager = ARouter.getInstance().navigation(IPetManager.class, true);
        mGeoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                // The semantic description is preferred, the plain address is the fallback, and
                // null becomes an empty string.
                String address = result.getSematicDescription();
                if (TextUtils.isEmpty(address)) {
                    address = result.getAddress();
                }
                mListener.onUpdatePlaceAddress(address == null ? "" : address);
            }
        });
    }

    /**
     * Shows the track of the pet (the user's first pet when null) on day dayIndex of the date
     * models.
     */
    public void startTrackMode(final PetDetailsModel pet, final int dayIndex) {
        // dayIndex must be a valid index into the date models, or the get in showTrack throws.
        mDayIndex = dayIndex;
        if (pet != null) {
            showTrack(pet);
            return;
        }
        // Without a pet, the pet list is fetched and its first entry used; an empty list or a null
        // answer tells the screen there is no pet.
        mPetManager.listMyPets(new CallBack<PetListResponseModel>() {
            @Override
            public void onSuccess(PetListResponseModel response) {
                if (mDestroyed) {
                    return;
                }
                if (response == null || response.data == null || response.data.isEmpty()) {
                    mListener.onNopet(true);
                } else {
                    showTrack(response.data.get(0));
                }
            }

            @Override
            public void onError(String message) {
                // The error is only logged, so the screen keeps whatever it was showing.
                MyLog.e(TAG, "listMyPets " + message);
            }
        }, false);
    }

    private void showTrack(PetDetailsModel pet) {
        mPet = pet;
        mListener.onNopet(false);
        mListener.onUpdatePetName(pet.name);
        // For example, switching pets twice quickly makes requests 1 and 2. If the answer to 1
        // arrives after request 2 has started, request differs from mRequest and that answer is
        // dropped.
        final int request = ++mRequest;
        DateModel date = mDateModels.get(mDayIndex);
        mPetManager.getPetTrack(pet.pid, date.year, date.month, date.day, new CallBack<TrackListResponseModel>() {
            @Override
            public void onSuccess(TrackListResponseModel response) {
                if (!mDestroyed && request == mRequest) {
                    showPoints(response.gps == null ? new ArrayList<PointModel>() : response.gps);
                }
            }

            @Override
            public void onError(String message) {
                if (!mDestroyed && request == mRequest) {
                    // A failed request shows an empty track, which clears the old markers and
                    // reports no track.
                    showPoints(new ArrayList<PointModel>());
                }
            }
        });
    }

    private void showPoints(List<PointModel> gps) {
        // Old markers are removed first, so a day with no points leaves the map empty.
        clearPoints();
        if (gps.isEmpty()) {
            mListener.onHasTrack(false);
            return;
        }
        mListener.onHasTrack(true);
        List<TrackPoint> points = new ArrayList<>();
        for (int i = 0; i < gps.size(); i++) {
            // Only the first point, the newest, is the pet point.
            points.add(new TrackPoint(gps.get(i), i == 0));
        }
        mPoints = points;
        HashMap<TrackPoint, View> views = mListener.onCreateTrackView(points);
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        // the older points first, so the newer ones lie above them
        for (int i = points.size() - 1; i >= 0; i--) {
            TrackPoint point = points.get(i);
            View view = views.get(point);
            if (!point.isPetPoint()) {
                // The pet point keeps its view as given; every other point gets its number, so the
                // point at index 1 is labelled 2.
                setPointViewIndex(point, view, i);
            }
            Bundle extra = new Bundle();
            // Stores the point's index in mPoints with the marker.
            extra.putInt("index", i);
            MarkerOptions options = new MarkerOptions()
                    .position(point.getPointModel().getLatlng())
                    .icon(BitmapDescriptorFactory.fromView(view))
                    .zIndex(point.isPetPoint() ? points.size() : points.size() - i)
                    .extraInfo(extra);
            point.marker = mListener.addOverLay(0, options);
            bounds.include(point.getPointModel().getLatlng());
        }
        // A single point gets a fixed zoom of 17, since its bounds would have no size; two or more
        // points are fitted to their bounds.
        mListener.onMapAnimate(points.size() == 1
                ? MapStatusUpdateFactory.newLatLngZoom(points.get(0).getPointModel().getLatlng(), 17)
                : MapStatusUpdateFactory.newLatLngBounds(bounds.build()));
        mListener.onUpdatePetIcon(mPet.icon, points.get(0));
        // The newest point is selected first.
        selectTrackPoint(0);
    }

    private void clearPoints() {
        for (TrackPoint point : mPoints) {
            if (point.marker != null) {
                point.marker.remove();
            }
        }
        mPoints = new ArrayList<>();
        // Reset so that the next selection reports lastIndex -1 and no last point.
        mCurIndex = -1;
    }

    /** Selects the point at index (0 is the newest) and looks up its place. */
    public void selectTrackPoint(int index) {
        // Out-of-range indexes are ignored, so stepping past either end of the track does nothing.
        if (index < 0 || index >= mPoints.size()) {
            return;
        }
        int lastIndex = mCurIndex;
        mCurIndex = index;
        // last is null when nothing was selected before or the same point is selected again.
        TrackPoint last = lastIndex >= 0 && lastIndex < mPoints.size() && lastIndex != index ? mPoints.get(lastIndex) : null;
        TrackPoint cur = mPoints.get(index);
        mListener.onUpdateSelectTrackPoint(index, lastIndex, cur, last);
        if (cur.marker != null) {
            // Brings the selected marker above the others.
            cur.marker.setToTop();
        }
        // The answer arrives in the constructor's listener and is passed on as
        // onUpdatePlaceAddress.
        mGeoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(cur.getPointModel().getLatlng()));
    }

    /** The point before the selected one in time. */
    public void selectLastTrackPoint() {
        // A higher index is older, so from index 2 this selects 3.
        selectTrackPoint(mCurIndex + 1);
    }

    /** The point after the selected one in time. */
    public void selectNextTrackPoint() {
        // From index 2 this selects 1; from 0 nothing happens.
        selectTrackPoint(mCurIndex - 1);
    }

    public void setZoomLevel(float zoomLevel) {
        mZoomLevel = zoomLevel;
    }

    /** Shows the track of the user's next pet on the same day, and returns that pet. */
    public PetDetailsModel chageNextPet() {
        List<PetDetailsModel> pets = mPetManager.getPetModelList();
        // With no pets, nothing reloads and the current pet is returned.
        if (pets == null || pets.isEmpty()) {
            return mPet;
        }
        int at = -1;
        for (int i = 0; i < pets.size(); i++) {
            // When the current pet is not in the list, at stays -1 and the first pet is taken.
            if (mPet != null && pets.get(i).pid == mPet.pid) {
                at = i;
            }
        }
        // Wraps around: with 3 pets and the current one at 2, (2 + 1) % 3 picks 0.
        PetDetailsModel next = pets.get((at + 1) % pets.size());
        showTrack(next);
        return next;
    }

    /** Shows the point's number (1 for the newest) on its marker view. */
    public void setPointViewIndex(TrackPoint point, View view, int index) {
        // Does nothing if the view has no index_tv.
        TextView number = (TextView) view.findViewById(R.id.index_tv);
        if (number != null) {
            number.setText(String.valueOf(index + 1));
        }
    }

    /** Draws the point's marker again from its view. */
    public void updateMarkerIcon(TrackPoint point, View view) {
        // Does nothing before the marker exists or after clearPoints.
        if (point.marker != null) {
            point.marker.setIcon(BitmapDescriptorFactory.fromView(view));
        }
    }

    public void destroy() {
        // Marked destroyed first, so callbacks arriving during or after teardown stop.
        mDestroyed = true;
        mGeoCoder.destroy();
        // mPoints becomes empty, so later select calls return before reaching the destroyed
        // GeoCoder.
        clearPoints();
    }
}
