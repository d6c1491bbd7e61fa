/*
 * Searches map places by keyword as the user types, within the city from the "city" extra, using
 * the AMap POI search. Each change to the text starts a new asynchronous search and detaches the
 * previous one's listener, so only the latest keyword can fill the list. Results go into the list
 * that the adapter shows. A tapped place is posted on EventBus and the screen closes.
 */
package com.lanlavia.smartpaw.activitys;

import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.adapters.SearchPOIListViewAdapter;
import com.lanlavia.smartpaw.models.event.POIListEvent;
import com.lanlavia.smartpaw.struct.ActivityBase;
import com.lanlavia.smartpaw.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches a place by its name in the city given as "city". The place tapped goes back to the map
 * as a {@link POIListEvent}; an empty search shows no places.
 */
public class SearchLocationActivity extends ActivityBase {

    private EditText edtSearch;
    private ListView lvPlaces;
    private String city;
    /**
     * Shared with the adapter, which lists it directly; only show() changes it.
     */
    private final List<PoiItem> places = new ArrayList<>();
    private SearchPOIListViewAdapter adapter;
    private PoiSearch poiSearch;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_location;
    }

    @Override
    protected void initWidgets() {
        // May be null; search() then sends an empty city.
        city = getIntent().getStringExtra("city");
        mTitleBar.getTitleView().setText(R.string.location_str);
        edtSearch = (EditText) findViewById(R.id.edtSearch);
        lvPlaces = (ListView) findViewById(R.id.lvPlaces);
        adapter = new SearchPOIListViewAdapter(this, places);
        lvPlaces.setAdapter(adapter);
    }

    @Override
    protected void initListens() {
        mTitleBar.getLeftImage().setOnClickListener(this);
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit with the text trimmed, so typing only spaces counts as an
                // empty search.
                search(s.toString().trim());
            }
        });
        lvPlaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EventBus.getDefault().post(new POIListEvent(places.get(position)));
                finish();
            }
        });
    }

    private void search(final String keyword) {
        // Detaching the old listener drops a late result for an earlier keyword, which could
        // otherwise overwrite newer results.
        if (poiSearch != null) {
            poiSearch.setOnPoiSearchListener(null);
            poiSearch = null;
        }
        // An empty keyword clears the list with no request.
        if (TextUtils.isEmpty(keyword)) {
            show(new ArrayList<PoiItem>());
            return;
        }
        // The type argument is left empty, so the search is limited only by keyword and city.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city == null ? "" : city);
        poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult poiResult, int code) {
                // On failure a network message shows and the current list stays.
                if (code != AMapException.CODE_AMAP_SUCCESS) {
                    ToastUtil.showShort(SearchLocationActivity.this, getString(R.string.net_state_1_str));
                    return;
                }
                // A null result or a null POI list counts as no places: the list empties and a
                // "none found" notice shows.
                List<PoiItem> found = poiResult == null || poiResult.getPois() == null ? new ArrayList<PoiItem>() : poiResult.getPois();
                show(found);
                if (found.isEmpty()) {
                    ToastUtil.showShort(SearchLocationActivity.this, getString(R.string.search_location_none));
                }
            }

            @Override
            public void onPoiItemSearched(PoiItem poiItem, int code) {
            }
        });
        poiSearch.searchPOIAsyn();
    }

    /** The adapter lists {@code places} itself, so a tapped row is the place at its position. */
    private void show(List<PoiItem> found) {
        adapter.removeAllData();
        adapter.addData(found);
    }

    @Override
    protected void offLineListens() {
        // Stops a pending search from reaching this screen after it is torn down.
        if (poiSearch != null) {
            poiSearch.setOnPoiSearchListener(null);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imgLeft) {
            finish();
        }
    }
}
