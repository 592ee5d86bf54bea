/*
 * Builds a new route from an ordered list of places held by LocationAdapter. Current-location
 * fixes arrive as local broadcasts and fill the adapter's current place. Tapping a row opens
 * MapLocationActivity. The chosen place comes back in onActivityResult and replaces that row
 * unless the adapter already holds it. Commit checks the first and last places and sends the list
 * to RoutePresenter, and onRouteAdd closes the screen with RESULT_OK.
 */
package com.obdario.yhhd.client.activity.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ListView;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.adapter.LocationAdapter;
import com.obdario.yhhd.client.bean.RouteInfosResult;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.realm.PlaceInfo;

import java.util.List;

public class AddRouteActivity extends BaseActivity<ViewContract.RouteView, RoutePresenter> implements View.OnClickListener, ViewContract.RouteView {

    /**
     * Request code matched in onActivityResult for places picked on the map.
     */
    public final int REQ_LOCATION = 19;
    private LocationAdapter mLocationAdapter;
    private ListView location_listview;

    @Override
    public RoutePresenter initPresenter() {
        return new RoutePresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_route);
        findViewById(R.id.commit).setOnClickListener(this);
        findViewById(R.id.title_bar).setOnClickListener(this);


        location_listview = (ListView) findViewById(R.id.location_listview);
        location_listview.setDividerHeight(0);
        mLocationAdapter = new LocationAdapter(AddRouteActivity.this);
        mLocationAdapter.setOnLocationListener(onLocationListener);
        location_listview.setAdapter(mLocationAdapter);


        IntentFilter filter = new IntentFilter();
        filter.addAction("IHHD_ACTION_LOCATION");
        // Registered here and unregistered in onDestroy, so broadcasts reach this screen only
        // while it exists.
        LocalBroadcastManager.getInstance(this).registerReceiver(locationRecevie, filter);

    }


    private BroadcastReceiver locationRecevie = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("IHHD_ACTION_LOCATION".equals(action)) {
                // The place travels as a Serializable extra under the key PlaceInfo.
                PlaceInfo placeInfo = (PlaceInfo) intent.getSerializableExtra("PlaceInfo");

                mLocationAdapter.setNowLocation(placeInfo);
            }

        }
    };


    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationRecevie);
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.commit:
                List<PlaceInfo> allPlaces = mLocationAdapter.getPlaceInfoList();
                // The first entry is the start point and the last is the destination; both must be
                // legal before submitting. get(0) needs at least one entry.
                if (!allPlaces.get(0).isLegal()) {
                    showToast("请选择出发地点!");
                    return;

                }
                if (!allPlaces.get(allPlaces.size() - 1).isLegal()) {
                    showToast("请选择目的地点!");
                    return;

                }
                // Submits the adapter's order list to the presenter.
                presenter.addNewRoute(mLocationAdapter.getOrderInfoList());
                break;
            case R.id.left_btn:
                onBackPressed();
                break;
        }


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQ_LOCATION && resultCode == RESULT_OK) {
            // Row index sent back by the map screen; 0 is used if it is absent.
            int index = data.getIntExtra("index", 0);
            PlaceInfo placeInfo = (PlaceInfo) data.getSerializableExtra("PlaceInfo");
            // A duplicate place is rejected and the row keeps its old place.
            if (mLocationAdapter.checkRepeat(placeInfo)) {
                showToast("地址已经存在，请重新选择!");
            } else {
                mLocationAdapter.changePlaceInfo(index, placeInfo);
            }
        }
    }


    @Override
    public int getItemCount() {
        return 0;
    }


    @Override
    public void onRouteAdd() {
        // RESULT_OK tells the caller a route was added.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void showRouteInfos(RouteInfosResult result) {

    }

    @Override
    public void showEmptyView(String msg) {

    }

    private LocationAdapter.OnLocationListener onLocationListener = new LocationAdapter.OnLocationListener() {

        @Override
        public void onLocateListener() {
            // Asks the application object for a new location fix.
            HhdApplication.getApplication().requestLocation();
        }

        @Override
        public void onLocationChoose(int index) {
            // -1 only reports that a filled via point was removed; there is no row to choose.
            if (index < 0) {
                return;
            }
            Intent intent = new Intent(AddRouteActivity.this, MapLocationActivity.class);
            // The index round-trips through MapLocationActivity so onActivityResult knows which
            // row to replace.
            intent.putExtra("index", index);
            startActivityForResult(intent, REQ_LOCATION);
        }

    };
}
