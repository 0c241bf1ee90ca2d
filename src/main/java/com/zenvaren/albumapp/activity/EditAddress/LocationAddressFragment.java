/*
 * Fills a pull-to-load list with addresses around the passed-in coordinates or the device's
 * location. loadAddresses chooses the next step: with no coordinates it requests a location, with
 * coordinates but no currentAddress it runs a geocode query, and otherwise it runs a nearby POI
 * search. The listener classes write results into the package-visible fields, then either append
 * to addressList or call loadAddresses again. Each step arms a 10-second LocationTimeoutTask that
 * shows a retry panel if the list is still empty. A tapped row goes to selectListener, and the
 * search button goes to searchListener.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.activity.BaseActivity;
import com.zenvaren.albumapp.extendui.LoadingOverlay;
import com.zenvaren.albumapp.extendui.PullRefreshListView;

import java.util.ArrayList;

public class LocationAddressFragment extends Fragment implements AdapterView.OnItemClickListener, ErrorRetryView.ErrorRetryListener, PullRefreshListView.OnLastItemVisibleListener, PullRefreshListView.OnRefreshListener {
    View rootView = null;
    PullRefreshListView listView;
    private TextView backView = null;
    private ImageButton searchButton = null;
    /**
     * Created in initListView, so it is null until onCreateView. The adapter and every listener
     * read it directly.
     */
    ArrayList<PhotoEditAddressActivityEx.AddressItem> addressList;
    private ArrayList<PhotoEditAddressActivityEx.AddressItem> addressCache = new ArrayList<>();
    BaseAdapter adapter;
    /**
     * Set to true by PoiSearchListener when a page comes back short or a search fails while rows
     * are shown. While it is true, reaching the list end does not load more.
     */
    private boolean noMoreData = false;

    void setNoMoreData(boolean noMoreData) {
        this.noMoreData = noMoreData;
    }

    private boolean isNoMoreData() {
        return noMoreData;
    }

    double longitude = 0.0;
    double latitude = 0.0;
    String currentAddress = "";
    String fullAddress = "";
    String district = "";
    private String keyword = "";

    /**
     * Page size sent with each POI query. Because the field is static, changing it affects every
     * instance.
     */
    public static int pageSize = 30;
    /**
     * PoiSearchListener increments this after each accepted page, so the next searchNearby asks
     * for the following page.
     */
    int pageIndex = 0;

    /**
     * Either coordinate at 0.0 counts as no location. For example, latitude 31.2 with longitude
     * 0.0 still takes the location-request path.
     */
    private boolean hasNoLocation() {
        return longitude == 0.0 || latitude == 0.0;
    }

    /**
     * Bundle.getDouble returns 0.0 for a missing key, so absent extras leave the fragment with no
     * location.
     */
    protected void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            longitude = args.getDouble("longitude");
            latitude = args.getDouble("latitude");
        }
    }

    SearchRequestListener searchListener = null;

    public interface SearchRequestListener {
        public void onSearchRequested(int requestCode);
    }

    void initViews(View rootView) {
        bindClickListeners(rootView);
        initListView(rootView);
    }

    private AddressSelectListener selectListener = null;

    public void setSelectListener(AddressSelectListener listener) {
        this.selectListener = listener;
    }

    public void setSearchListener(SearchRequestListener listener) {
        this.searchListener = listener;
    }

    LoadingOverlay loadingView = new LoadingOverlay();
    ErrorRetryView errorView = new ErrorRetryView();

    private com.amap.api.location.c locationListener = null;
    private com.amap.api.location.a locationClient = null;
    private com.amap.api.location.b locationOption = null;

    /**
     * Only the listener is made here. The client itself is created lazily in startLocation.
     */
    protected void initLocationClient() {
        if (locationListener ==  null) {
            locationListener = new LocationResultListener(this);
        }
    }

    private LatLonPoint centerPoint = null;

    // 搜索附近的兴趣点
    protected void searchNearby(int pageIndex) {
        // A new query object is built and stored in poiQuery on every call. PoiSearchListener
        // ignores results whose query does not equal poiQuery.
        poiQuery = new com.amap.api.services.poisearch.b.b_2("", "", keyword);

        poiQuery.b(pageSize);
        poiQuery.a(pageIndex);

        // Without centerPoint nothing is searched. searchAroundLocation sets centerPoint just
        // before calling, and poiSearch is rebuilt with poiListener for each page.
        if (centerPoint != null) {
            if (poiSearch != null) {
                poiSearch.b();
            }

            poiSearch = new com.amap.api.services.poisearch.b(getActivity(), poiQuery);
            poiSearch.a(poiListener);
            poiSearch.a(new com.amap.api.services.poisearch.b.c(centerPoint, 2000, true));  //设置周边搜索的中心点以及区域
            poiSearch.b();
        }

    }


    private String[] categories = {"酒店", "餐饮", "景区", "影院"};
    private String defaultKeyword = "";

    /**
     * Built in onCreate and attached to the client in startLocation, so it must exist before any
     * location request.
     */
    protected void initLocationOption() {
        locationOption = new com.amap.api.location.b();
        locationOption.a(com.amap.api.location.b.a.Hight_Accuracy);

        locationOption.c(true);

        locationOption.b(false);

        locationOption.d(true);

        locationOption.a(false);

        locationOption.a(2000L);
    }

    void bindClickListeners(View rootView) {
        backView = (TextView) rootView.findViewById(R.id.back_tv);
        if (backView != null) {
            backView.setOnClickListener(new BackClickListener(this));
        }

        searchButton = (ImageButton) rootView.findViewById(R.id.search);
        if (searchButton != null) {
            searchButton.setOnClickListener(new SearchClickListener(this));
        }
    }

    /**
     * Once paging has ended, reaching the last row does nothing.
     */
    @Override
    public void onLastItemVisible() {
        if (!isNoMoreData()) {
            listView.beginLoadMore();
        }
    }

    /**
     * Fetches the next page through loadAddresses. When paging has ended, it only calls
     * endLoadMore.
     */
    @Override
    public void onRefresh() {
        if (!isNoMoreData()) {
            loadAddresses();
        } else {
            listView.endLoadMore();
        }
    }

    /**
     * The adapter reads addressList live, so the list must exist before setAdapter.
     */
    void initListView(View rootView) {
        addressList = new ArrayList<>();
        listView = (PullRefreshListView) rootView.findViewById(R.id.listViewVerify);
        if (listView != null) {
            listView.setOnRefreshListener(this);
            listView.setOnLastItemVisibleListener(this);

            listView.setOnItemClickListener(this);

            listView.setDividerHeight(0);

            adapter = new AddressListAdapter(this);
            listView.setAdapter(adapter);
        }
    }

    /**
     * Offline with an empty list, it shows the retry panel with code 20002 and stops there.
     * Offline with rows already shown, it still goes ahead.
     */
    void loadAddresses() {
        if (!AlbumApplication.getInstance().isNetworkAvailable() && addressList.isEmpty()) {
            errorView.show(getActivity(), (FrameLayout) rootView.findViewById(R.id.address_list_frame_layout), 20002, "网络连接失败，联网后请点击图标重试", this);
        } else {
            if (!hasNoLocation()) {
                if (TextUtils.isEmpty(currentAddress)) {
                    reverseGeocode();
                } else {
                    searchAroundLocation();
                }
            } else {
                startLocationTimeout();
            }

            // A new attempt is under way, so any earlier error panel is removed.
            if (errorView.isShowing()) {
                errorView.dismiss();
            }

            // The loading overlay is shown only while the list is empty, so later pages load
            // without it.
            if (addressList.isEmpty()) {
                loadingView.show(getActivity(), (FrameLayout) rootView.findViewById(R.id.address_list_frame_layout));
            }
        }
    }

    Handler handler = new Handler();
    /**
     * Cleared whenever a timeout is armed, and set by LocationTimeoutTask when it fires on an
     * empty list.
     */
    boolean timedOut = false;
    /**
     * One shared Runnable serves every step. Each step posts it again without removing earlier
     * posts, and the task's own checks decide whether a run does anything.
     */
    Runnable timeoutTask = new LocationTimeoutTask(this);

    /**
     * Uses the pageIndex field, so repeated calls continue from the last accepted page.
     */
    void searchAroundLocation() {
        timedOut = false;
        handler.postDelayed(timeoutTask, 10000L);

        centerPoint = new LatLonPoint(latitude, longitude);
        searchNearby(pageIndex);
    }

    /**
     * Arms the timeout on every call but creates a client only when none exists, so repeated calls
     * while a request is pending do not add a second client.
     */
    void startLocationTimeout() {
        timedOut = false;
        handler.postDelayed(timeoutTask, 10000L);
        if (locationClient == null) {
            startLocation();
        }
    }

    /**
     * The location options and all listeners are created here, before the first loadAddresses in
     * onCreateView needs them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseActivity.applyTranslucentStatusBar(getActivity());
        readArguments();
        //初始化定位参数
        initLocationOption();
        initLocationClient();
        initPoiListener();
        initGeocodeListener();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(R.layout.fragment_location_address, container, false);

        initViews(this.rootView);
        loadAddresses();

        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Any running location client is torn down first, and then the location and POI listeners
        // are dropped.
        stopLocation();
        locationListener = null;
        poiListener = null;
    }

    /**
     * locationClient stays non-null until stopLocation, and startLocationTimeout checks it to
     * avoid creating a second client.
     */
    void startLocation() {
        if (locationClient == null) {
            locationClient = new com.amap.api.location.a(getActivity());
            locationClient.a(locationListener);

            //设置定位参数
            locationClient.a(locationOption);
            locationClient.a();
        }
    }

    /**
     * After the three calls on the client it is set to null, so a later startLocation builds a new
     * one.
     */
    protected void stopLocation() {
        if (locationClient != null) {
            locationClient.b();
            locationClient.b(locationListener);
            locationClient.e();
            locationClient = null;
        }
    }

    protected void initPoiListener() {
        poiListener = new PoiSearchListener(this);
    }

    protected void initGeocodeListener() {
        geocodeListener = new GeocodeResultListener(this);
    }

    com.amap.api.services.poisearch.a poiResult = null;
    private com.amap.api.services.poisearch.b.a poiListener = null;
    private com.amap.api.services.poisearch.b poiSearch = null;
    /**
     * Package-visible so that PoiSearchListener can match each response against the latest query.
     */
    com.amap.api.services.poisearch.b.b_2 poiQuery = null;

    private com.amap.api.services.geocoder.b geocoder;
    private com.amap.api.services.geocoder.b.a geocodeListener = null;

    protected void reverseGeocode() {
        // A failed or empty result adds nothing, so the timeout shows the retry panel.
        timedOut = false;
        handler.postDelayed(timeoutTask, 10000L);
        centerPoint = new LatLonPoint(latitude, longitude);

        // The geocoder is created once and reused, and geocodeListener is set again on each call.
        if (centerPoint != null) {
            if (geocoder == null) {
                geocoder = new com.amap.api.services.geocoder.b(getActivity());
            }

            geocoder.a(geocodeListener);

            com.amap.api.services.geocoder.d query = new com.amap.api.services.geocoder.d(centerPoint, 200.0f, "gps");
            geocoder.b(query);
        }
    }

    /**
     * Both codes retry loadAddresses, and any other code is ignored. After a timeout the
     * coordinates are 0, so this retry takes the location path.
     */
    @Override
    public void onRetry(int requestCode) {
        if (20001 == requestCode) {
            loadAddresses();
        } else if (20002 == requestCode) {
            loadAddresses();
        }
    }

    /**
     * position indexes addressList directly. Items with an empty name, or taps made while no
     * selectListener is set, are ignored.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        PhotoEditAddressActivityEx.AddressItem addressItem = addressList.get(position);
        if (addressItem != null && !TextUtils.isEmpty(addressItem.name) && selectListener != null) {
            selectListener.onAddressSelected(addressItem);
        }
    }
}
