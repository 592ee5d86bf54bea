/*
 * Lets the user pick a place on a Baidu map and returns it to the calling activity. Whenever the
 * map stops moving after a drag, the new center is reverse-geocoded into localPlace and shown in
 * addrText, and a nearby POI search then fills the suggestion list. Typing in the search view runs
 * a nearby keyword search around localPlace, and an empty query shows recent history from Realm
 * instead. Picking a suggestion recenters the map, sets the animate flag so that move does not
 * trigger another lookup, and saves the place to history. A city picker built from a server list
 * geocodes the chosen city, and confirm returns localPlace.
 */
package com.obdario.yhhd.client.activity.address;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiIndoorResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.bigkoo.pickerview.OptionsPickerView;
import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.adapter.PoiInfoAdapter;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.CityInfoBean;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.PlaceInfo;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.widget.MaterialSearchView;

import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

public class MapLocationActivity extends BaseActivity {

    private ImageView ivCenter;
    private ImageView ivGoLocal;
    private TextView addrText;
    private Button btnConfrim;
    private OptionsPickerView pvOptions;

    /**
     * Both search clients are created along with the activity and are released in onDestroy. All
     * of their results arrive through the listeners registered in initViewAndData.
     */
    private GeoCoder mGCSearch = GeoCoder.newInstance();
    private PoiSearch mPoiSearch = PoiSearch.newInstance();

    private MaterialSearchView searchView;
    /**
     * Holds the current selection that confirm returns. It is set to null whenever a drag starts a
     * new lookup, so confirm and keyword search do nothing until the reverse-geocode result fills
     * it again.
     */
    private PlaceInfo localPlace;
    /**
     * This stays null until the city list request succeeds. showSelectCityDialog checks it to
     * decide whether to fetch the list again.
     */
    List<CityInfoBean> mAllAddressInfos;

    private PoiInfoAdapter poiInfoAdapter;
    private RealmHelper realmHelper;


    /**
     * These two lists run in parallel: option2Items.get(i) holds the cities of province
     * option1Items.get(i).
     */
    List<String> option1Items;
    List<ArrayList<String>> option2Items;

    private MapView baiduMapView;

    /**
     * This receiver only updates the city label in the search view. It does not move the map or
     * change localPlace. It is registered in initBaiduMap and unregistered in onDestroy.
     */
    private BroadcastReceiver locationRecevie = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("IHHD_ACTION_LOCATION".equals(intent.getAction())) {
                PlaceInfo currentPlace = (PlaceInfo)intent.getSerializableExtra("PlaceInfo");
                searchView.setTxtCity(currentPlace.getCity());
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maplocation);
        // The city list is fetched right away, so the picker is usually ready before the user taps
        // the city label.
        initViewAndData();

        initAllCityInfo();
    }

    private void initViewAndData() {
        ivCenter = (ImageView) findViewById(R.id.map_center_point);
        ivGoLocal = (ImageView) findViewById(R.id.map_center_icon);
        addrText = (TextView) findViewById(R.id.txt_address);
        btnConfrim = (Button) findViewById(R.id.btn_confrim);
        btnConfrim.setOnClickListener(onClickListener);

        baiduMapView = (MapView) findViewById(R.id.mapview);

        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15.0f);
        baiduMapView.getMap().animateMapStatus(zoomUpdate);

        // Centering the map, showing the overlay views and starting the first address lookup all
        // wait for this callback.
        baiduMapView.getMap().setOnMapLoadedCallback(callback);

        mGCSearch.setOnGetGeoCodeResultListener(getGeoCoderResultListener);
        mPoiSearch.setOnGetPoiSearchResultListener(onGetPoiSearchResultListener);

        searchView = (MaterialSearchView) findViewById(R.id.search_view);
        searchView.setCityLayoutOnClickListener(onClickListener);
        searchView.setOnQueryTextListener(onQueryTextListener);
        searchView.setOnItemClickListener(onItemClickListener);

        poiInfoAdapter = new PoiInfoAdapter(this);
        searchView.setAdapter(poiInfoAdapter);

        // Clearing focus stops the search view from taking input and opening suggestions as soon
        // as the screen appears.
        searchView.clearFocus();

        realmHelper = new RealmHelper();

        initBaiduMap();
    }

    private void initBaiduMap() {
        // If the application has no location yet, it starts a request and uses fixed fallback
        // coordinates for now. When a location broadcast arrives later, only the city label is
        // updated.
        if(HhdApplication.getApplication().getNowLocation() != null) {
            localPlace = new PlaceInfo(HhdApplication.getApplication().getNowLocation());
        } else { //没有获得位置
            HhdApplication.getApplication().requestLocation();

            localPlace = new PlaceInfo();
            localPlace.setLat(23.120048);
            localPlace.setLng(113.307639);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("IHHD_ACTION_LOCATION");
        LocalBroadcastManager.getInstance(this).registerReceiver(locationRecevie, filter);

        MapStatusUpdate zoomUpdate = MapStatusUpdateFactory.zoomTo(15.0f);
        // The zoom is applied first and the recenter second, so the map opens at level 15 over
        // localPlace.
        MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(localPlace.getLat(), localPlace.getLng()));
        baiduMapView.getMap().animateMapStatus(zoomUpdate);
        baiduMapView.getMap().animateMapStatus(msUpdate);
        baiduMapView.showZoomControls(false);
    }

    /**
     * Counts matches that do not overlap by moving past each match found. For example, "aaa"
     * searched for "aa" gives 1, and "中山路北京路" searched for "路" gives 2. A null str returns 0.
     */
    public int countMatches(String str, String findStr) {
        if (str == null) {
            return 0;
        }

        int lastIndex = 0;
        int count = 0;
        while ((lastIndex = str.indexOf(findStr,lastIndex)) != -1) {
            count++;
            lastIndex += findStr.length();
        }
        return count;
    }


    /**
     * Returns 0 for a null or empty address, otherwise the number of times the 路 character
     * appears.
     */
    public int countRoad(String address) {
        if (TextUtils.isEmpty(address))
            return 0;
        return countMatches(address, "路");
    }

    MaterialSearchView.OnQueryTextListener onQueryTextListener = new MaterialSearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {

            // A non-empty query searches for the keyword within 500 m of localPlace and asks for
            // at most 50 results. If a lookup is still pending and localPlace is null, no search
            // is made and the list keeps whatever it showed before.
            if (!TextUtils.isEmpty(newText)) {
                if(localPlace != null) {
                    mPoiSearch.searchNearby((new PoiNearbySearchOption())
                            .radius(500)
                            .pageCapacity(50)
                            .location( new LatLng(localPlace.getLat(), localPlace.getLng()))
                            .keyword(newText));
                }
            } else { //无输入
                poiInfoAdapter.clear();
                // History is sorted by id in descending order. Ids are insertion timestamps, so
                // the newest places come first, and only the first 15 are shown. With 20 saved
                // places, entries 0 to 14 are shown.
                RealmResults<PlaceInfo> places = realmHelper.getRealm().where(PlaceInfo.class).findAllSorted("id", Sort.DESCENDING);
                if(places.size() > 15) {
                    poiInfoAdapter.setPlaceInfoList(places.subList(0, 15));
                } else {
                    poiInfoAdapter.setPlaceInfoList(places);
                }
                // Marks the list as Realm history. onGetPoiResult and onSerchClose set this flag
                // back to false.
                poiInfoAdapter.setRealmFlag(true);
            }

            return false;
        }

        @Override
        public void onCityTextClick() {
            showSelectCityDialog();
        }

        @Override
        public void onFinish() {
            hideSoftInput();
            onBackPressed();

        }

        @Override
        public void onSerchOpen() {
            // Opening the search shows the same 15 newest history entries as an empty query does.
            poiInfoAdapter.clear();
            RealmResults<PlaceInfo> places = realmHelper.getRealm().where(PlaceInfo.class).findAllSorted("id", Sort.DESCENDING);
            if(places.size() > 15) {
                poiInfoAdapter.setPlaceInfoList(places.subList(0, 15));
            } else {
                poiInfoAdapter.setPlaceInfoList(places);
            }
            poiInfoAdapter.setRealmFlag(true);
        }

        @Override
        public void onSerchClose() {
            poiInfoAdapter.setRealmFlag(false);
            poiInfoAdapter.clearAll();
        }
    };

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == btnConfrim) {
                if (localPlace != null && localPlace.isLegal()) {
                    // The index comes from the launching intent (0 if absent) and is sent back
                    // unchanged with the selected place.
                    int index = getIntent().getIntExtra("index", 0);
                    Intent it = new Intent();
                    it.putExtra("index", index);
                    it.putExtra("PlaceInfo", localPlace);
                    setResult(RESULT_OK, it);
                    finish();
                } else {
                    showToast("请选择一个地址!");
                }
            }
        }
    };

    /**
     * Set when a suggestion recenters the map, so that the move finishing does not start a reverse
     * geocode that would replace the place just chosen. onMapStatusChangeFinish always clears it
     * again.
     */
    private boolean animate = false;

    private AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            animate = true;
            PlaceInfo placeInfo = (PlaceInfo)parent.getItemAtPosition(position);

            MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(placeInfo.getLatLng());
            // localPlace gets a new PlaceInfo built from the chosen item rather than the item
            // itself. The item may then be changed and inserted into Realm below.
            localPlace = new PlaceInfo(placeInfo);
            baiduMapView.getMap().animateMapStatus(msUpdate);

            StringBuilder addrBuilder = new StringBuilder();
            if (!TextUtils.isEmpty(placeInfo.getName())) {
                addrBuilder.append(placeInfo.getName()).append("\n");
            }
            addrBuilder.append(placeInfo.getDetailAddress());
            addrText.setText(addrBuilder.toString());

            searchView.dismissSuggestions();
            searchView.closeSearch();

            // A place counts as already saved only if its lat and lng match exactly. Only new
            // places get a memo, and an id equal to the current time in milliseconds, which places
            // them first in the descending history order.
            RealmResults<PlaceInfo> places = realmHelper.getRealm().where(PlaceInfo.class).equalTo("lat", placeInfo.getLat()).equalTo("lng", placeInfo.getLng()).findAll();
            if (places == null || places.isEmpty()) {
                placeInfo.setMemo("[历史]");
                placeInfo.setId(System.currentTimeMillis());
                realmHelper.insert(placeInfo);
            }
        }
    };

    BaiduMap.OnMapLoadedCallback callback = new BaiduMap.OnMapLoadedCallback() {
        @Override
        public void onMapLoaded() {
            //初始化地图中心点
            LatLng at;

            // When a location is known, the map centers on it and nowCity is taken from it.
            // Otherwise the map goes to the fallback coordinates, the label shows an unknown
            // marker, and nowCity stays the empty string it starts as.
            if (HhdApplication.getApplication().getNowLocation() != null) {
                double lat = HhdApplication.getApplication().getNowLocation().getLatitude();
                double lng = HhdApplication.getApplication().getNowLocation().getLongitude();
                at = new LatLng(lat, lng);
                MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(at);
                baiduMapView.getMap().animateMapStatus(msUpdate);
                searchView.setTxtCity(HhdApplication.getApplication().getNowLocation().getCity());
                nowCity = HhdApplication.getApplication().getNowLocation().getCity();
            } else {
                at = new LatLng(23.120048, 113.307639);
                MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(at);
                baiduMapView.getMap().animateMapStatus(msUpdate);
                searchView.setTxtCity("未知");
            }

            // Two seconds later, if the intent carried a nowCity different from the current one,
            // the label switches to it and the city is geocoded. Its result recenters the map
            // there.
            searchView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    String tmpCity = getIntent().getStringExtra("nowCity");
                    if (!TextUtils.isEmpty(tmpCity) && !nowCity.equals(tmpCity)) {
                        searchView.setTxtCity(tmpCity);
                        nowCity = tmpCity;
                        mGCSearch.geocode(new GeoCodeOption().address(tmpCity).city(tmpCity));
                    }
                }
            }, 2000);

            baiduMapView.showZoomControls(false);
            ivCenter.setVisibility(View.VISIBLE);
            ivGoLocal.setVisibility(View.VISIBLE);
            addrText.setVisibility(View.VISIBLE);

            // The first address lookup uses the same point the map was just moved to. The text
            // below shows a waiting message until the result arrives.
            mGCSearch.reverseGeoCode(new ReverseGeoCodeOption().location(at));

            addrText.setText("正在搜索，请稍后...");

            // The drag listener is attached here, after the map has loaded and the first lookup
            // has been issued.
            baiduMapView.getMap().setOnMapStatusChangeListener(mapStatusChangeListener);
        }
    };

    OnGetPoiSearchResultListener onGetPoiSearchResultListener = new OnGetPoiSearchResultListener() {
        @Override
        public void onGetPoiResult(PoiResult poiResult) {
            // The list is cleared before the error check, so a failed search leaves the
            // suggestions empty rather than stale.
            poiInfoAdapter.clearAll();
            if (poiResult == null || poiResult.error != SearchResult.ERRORNO.NO_ERROR) {
                return;
            } else {
                List<PlaceInfo> allPlaceInfos = new ArrayList<>();
                for (PoiInfo poiInfo : poiResult.getAllPoi()) {
                    if(poiInfo != null) {
                        // Transit entries have their address replaced by the name plus a type
                        // suffix. Plain points whose address contains the road character more than
                        // 5 times get an empty address. With exactly 5 the address is kept, with 6
                        // it is cleared.
                        switch (poiInfo.type) {
                            case BUS_LINE:
                                poiInfo.address = poiInfo.name + " - 公交线路";
                                break;
                            case BUS_STATION:
                                poiInfo.address = poiInfo.name + " - 公交站";
                                break;
                            case SUBWAY_LINE:
                                poiInfo.address = poiInfo.name + " - 地铁线路";
                                break;
                            case SUBWAY_STATION:
                                poiInfo.address = poiInfo.name + " - 地铁站";
                                break;
                            case POINT:
                                if (countRoad(poiInfo.address) > 5) { // 路太多
                                    poiInfo.address = "";
                                }
                                break;
                            default:
                                break;
                        }
                        allPlaceInfos.add(new PlaceInfo(poiInfo));
                    }
                }

                poiInfoAdapter.setPlaceInfoList(allPlaceInfos);
                poiInfoAdapter.setRealmFlag(false);

                // Suggestions are shown here, which means the nearby search started after each
                // reverse geocode also opens the list.
                searchView.showMapSuggestions();
            }
        }

        @Override
        public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

        }

        @Override
        public void onGetPoiIndoorResult(PoiIndoorResult poiIndoorResult) {

        }
    };

    private BaiduMap.OnMapStatusChangeListener mapStatusChangeListener = new BaiduMap.OnMapStatusChangeListener() {
        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

        }

        @Override
        public void onMapStatusChange(MapStatus mapStatus) {

        }

        @Override
        public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // Only moves that did not come from picking a suggestion clear the selection and look
            // up the new center. The flag is cleared after every finished move, so the next drag
            // is handled normally.
            if (!animate) {
                localPlace = null;
                mGCSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mapStatus.target));
                addrText.setText("正在搜索，请稍后...");
            }
            animate = false;
        }
    };

    private OnGetGeoCoderResultListener getGeoCoderResultListener = new OnGetGeoCoderResultListener() {
        @Override
        public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
            //没有找到用户检索的地理位置
            if (geoCodeResult == null || geoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                // A failed forward geocode only shows a toast. The map, localPlace and the address
                // text stay as they were.
                showToast("没有找到检索结果，正在定位当前位置...");
            } else {
                // The map view is set to null in onDestroy, so a result that arrives after
                // destruction is ignored here.
                if (baiduMapView != null) {
                    MapStatusUpdate msUpdate = MapStatusUpdateFactory.newLatLng(new LatLng(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude));
                    baiduMapView.getMap().animateMapStatus(msUpdate);
                    // Looking up the found point updates localPlace and the address text as well.
                    // The map move above is not flagged, so when it finishes it asks for the same
                    // lookup a second time.
                    mGCSearch.reverseGeoCode(new ReverseGeoCodeOption().location(geoCodeResult.getLocation()));
                }
            }
        }

        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {

            if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
                addrText.setText("未能获取到当前位置信息");
            } else {

                // A result counts only if it has a non-empty address, address details with a city
                // and a district, and a location. Anything less shows the failure text and leaves
                // localPlace as it was, which after a drag means null.
                if (!TextUtils.isEmpty(reverseGeoCodeResult.getAddress()) &&
                        reverseGeoCodeResult.getAddressDetail() != null &&
                        !TextUtils.isEmpty(reverseGeoCodeResult.getAddressDetail().city) &&
                        !TextUtils.isEmpty(reverseGeoCodeResult.getAddressDetail().district) &&
                        reverseGeoCodeResult.getLocation() != null) {

                    if (localPlace == null) {
                        localPlace = new PlaceInfo();
                    }

                    ReverseGeoCodeResult.AddressComponent addressDetail = reverseGeoCodeResult.getAddressDetail();
                    // If POIs were returned, the first one defines the place. Otherwise the place
                    // is built from the address parts, with street and street number joined as the
                    // detailed address and the street as the memo.
                    if (reverseGeoCodeResult.getPoiList() != null && !reverseGeoCodeResult.getPoiList().isEmpty()) {
                        localPlace.fromPoinfo(reverseGeoCodeResult.getPoiList().get(0));
                    } else {
                        localPlace.setDetailAddress(addressDetail.street + addressDetail.streetNumber);
                        localPlace.setMemo(addressDetail.street);
                        localPlace.setCity(addressDetail.city);
                        localPlace.setProvince(addressDetail.province);
                        localPlace.setDistrict(addressDetail.district);
                        localPlace.setLat(reverseGeoCodeResult.getLocation().latitude);
                        localPlace.setLng(reverseGeoCodeResult.getLocation().longitude);
                    }

                    StringBuilder addrBuilder = new StringBuilder();
                    // The name line appears only when the place has a name, which the branch built
                    // from address parts never sets itself.
                    if (!TextUtils.isEmpty(localPlace.getName())) {
                        addrBuilder.append(localPlace.getName()).append("\n");
                    }
                    addrBuilder.append(localPlace.getDetailAddress());

                    addrText.setText(addrBuilder.toString());

                    // Searches within 500 m of the resolved place with a fixed keyword. The
                    // results go through onGetPoiResult and fill the suggestion list.
                    mPoiSearch.searchNearby((new PoiNearbySearchOption())
                            .radius(500)
                            .pageCapacity(50)
                            .location( new LatLng(localPlace.getLat(), localPlace.getLng()))
                            .keyword("公司"));

                } else {
                    addrText.setText("未能获取到当前位置信息");
                }
            }
        }
    };

    @Override
    public void onPause() {
        // The MapView must follow the activity lifecycle, so pause and resume are passed on to it.
        baiduMapView.onPause();
        super.onPause();
    }

    @Override
    public void onResume() {
        baiduMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered first, so a late location broadcast cannot reach a search
        // view that is being torn down.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(locationRecevie);
        baiduMapView.onDestroy();
        mPoiSearch.destroy();
        mGCSearch.destroy();
        // Setting this to null is what the guard in onGetGeoCodeResult checks.
        baiduMapView = null;

        // This closes the Realm instance used for history queries and inserts, so no history
        // access may happen after this point.
        realmHelper.close();

        super.onDestroy();
    }

    @Override
    public BasePresenter initPresenter() {
        // This screen uses no presenter.
        return null;
    }

    private void showSelectCityDialog() {
        // If the list is not loaded, this only starts a new fetch and no picker appears, so the
        // user has to tap again once it arrives. If the list is loaded but the picker was never
        // built, nothing happens.
        if (mAllAddressInfos == null || mAllAddressInfos.isEmpty()) {
            initAllCityInfo();
        } else if (pvOptions != null) {
            pvOptions.show();
        }
    }

    private void initAllCityInfo() {
        OkGo.get(NetApi.GET_CITY_LIST)
                .execute(new JsonCallback<BaseResult<List<CityInfoBean>>>() {
                    @Override
                    public void onSuccess(BaseResult<List<CityInfoBean>> listBaseResult, Call call, Response response) {
                        List<CityInfoBean> result = listBaseResult.getResponse();
                        // The picker is built only when the call succeeded and returned at least
                        // one city. An empty list is handled like a network error.
                        if (listBaseResult.isSuccess() && result != null && !result.isEmpty()) {
                            initAddressData(result);
                        } else {
                            showToast(R.string.network_err);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(R.string.network_err);
                    }
                });
    }


    private void initAddressData(List<CityInfoBean> result) {
        mAllAddressInfos = result;
        option1Items = new ArrayList<>();
        option2Items = new ArrayList<>();

        // Groups cities by province in the order each province first appears and skips repeated
        // cities. For example, (P1,C1),(P1,C2),(P2,C3),(P1,C1) gives provinces [P1,P2] and cities
        // [[C1,C2],[C3]].
        for (CityInfoBean infoBean: result) {
            int index = option1Items.indexOf(infoBean.getProvinceName());
            if(index != -1) {
                ArrayList<String> option2Item = option2Items.get(index);
                if (!option2Item.contains(infoBean.getCityName())) {
                    option2Item.add(infoBean.getCityName());
                }
            } else {
                option1Items.add(infoBean.getProvinceName());
                ArrayList<String> option2Item = new ArrayList<>();
                option2Item.add(infoBean.getCityName());
                option2Items.add(option2Item);
            }
        }

        initPvOption();
    }

    /**
     * Starts empty rather than null, because the delayed check in onMapLoaded calls equals on it
     * even when no location was known.
     */
    private String nowCity = "";
    private void initPvOption() {
        pvOptions = new OptionsPickerView.Builder(this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v){
                String tx = option1Items.get(options1)
                        + option2Items.get(options1).get(option2);

                // Only the city name is kept. The same name is geocoded as both the address and
                // the city, which recenters the map on that city.
                nowCity = option2Items.get(options1).get(option2);
                mGCSearch.geocode(new GeoCodeOption().city(nowCity).address(nowCity));
                searchView.setTxtCity(nowCity);
            }
        })

                .setSubmitText("确定")//确定按钮文字
                .setCancelText("取消")//取消按钮文字
                .setTitleText("城市选择")//标题
                .setContentTextSize(18)//设置滚轮文字大小
                .setLinkage(true)//设置是否联动
                .setLabels("", "", "")//设置选择的三级单位
                .isCenterLabel(false) //设置是否只显示中间选中项的label文字，false则每项item全部都带有label。
                .setCyclic(false, false, false)//循环与否
                .setSelectOptions(1,1,1)  //设置默认选中项
                .setOutSideCancelable(false)//点击外部不dismiss
                .isDialog(true)//是否显示为对话框样式
                .build();

        // This is a two-level picker with linked wheels, so changing the province reloads the city
        // wheel from the matching option2Items entry.
        pvOptions.setPicker(option1Items, option2Items);//二级选择器
    }
}
