/*
 * Lets the user search places by keyword, using a city found by location, and pick one as an
 * address. onCreateView builds the search bar and list, then configures and starts location; the
 * location listener stores the city. Typing (through the debounce timer) or tapping search calls
 * resetSearch, which restarts paging and calls doSearch. doSearch either locates the city first or
 * calls searchPoi, and PoiSearchResultListener appends each response to addresses.
 * onLastItemVisible begins a load-more, and onRefresh fetches the next pageNo until noMoreData is
 * set. Tapping a row hands its AddressItem to the select listener.
 */
package com.zenvaren.albumapp.activity.EditAddress;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.zenvaren.albumapp.AlbumApplication;
import com.zenvaren.albumapp.R;
import com.zenvaren.albumapp.config.ApiConstants;
import com.zenvaren.albumapp.extendui.PullRefreshListView;
import com.zenvaren.albumapp.util.AppUtil;

import java.util.ArrayList;

public class SearchAddressFragment extends Fragment implements AdapterView.OnItemClickListener, PullRefreshListView.OnLastItemVisibleListener, PullRefreshListView.OnRefreshListener {
    /**
     * Number of POIs asked for per page; PoiSearchResultListener treats a shorter page as the last
     * one.
     */
    public static int pageSize = 30;
    PullRefreshListView listView;
    EditText searchInput;
    Button searchButton;
    private ImageView backButton;
    private View rootView = null;
    /**
     * Copied from the input only by resetSearch, so paging keeps using the keyword of the last
     * reset.
     */
    String keyword = "";
    public int defaultRadius = Integer.parseInt(ApiConstants.defaultRadius);
    private boolean noMoreData = false;
    private AddressSelectListener selectListener = null;

    private com.amap.api.location.a locationClient = null;
    private com.amap.api.location.c locationListener = null;
    private com.amap.api.location.b locationOption = null;
    /**
     * Empty until the location listener fills it; while it is empty, doSearch starts locating
     * instead of searching.
     */
    String city = "";

    /**
     * Page passed to the next query; resetSearch sets it to 0 and each accepted response adds one.
     */
    int pageNo = 0;
    com.amap.api.services.poisearch.a poiResult = null;
    private com.amap.api.services.poisearch.b.a poiSearchListener = null;
    private com.amap.api.services.poisearch.b poiSearch = null;

    ArrayList<PhotoEditAddressActivityEx.AddressItem> addresses;
    BaseAdapter adapter;
    /**
     * Query of the latest searchPoi call; a response is accepted only when it matches this query.
     */
    com.amap.api.services.poisearch.b.b_2 poiQueryParams = null;
    CountDownTimer debounceTimer = new SearchDebounceTimer(this, 100, 100); //延迟 100 毫秒开始搜索

    void setNoMoreData(boolean _noMoreData) {
        noMoreData = _noMoreData;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_address, container, false);
        setupViews(rootView);
        // The location option and listener must exist before startLocation, which hands both to
        // the new client.
        initLocationOption();
        initLocationListener();
        initSearchListener();
        startLocation();
        return rootView;
    }

    final void resetSearch() {
        keyword = searchInput.getText().toString();

        // The list is cleared and redrawn before searching, so old results vanish even if the
        // search fails or waits for location.
        addresses.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        pageNo = 0;
        noMoreData = false;
        doSearch();
        // When a query is sent, stays disabled until PoiSearchResultListener handles a response and enables it again.
        if (AlbumApplication.getInstance().isNetworkAvailable() && !TextUtils.isEmpty(keyword)) {
            searchButton.setEnabled(false);
            searchButton.setTextColor(getResources().getColor(R.color.btn_background_color));
        }
    }

    private boolean isNoMoreData() {
        return noMoreData;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops locating so updates no longer reach a fragment without views. The nulled listeners
        // mean a later onCreateView creates them again.
        stopLocation();
        locationListener = null;
        poiSearchListener = null;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
        PhotoEditAddressActivityEx.AddressItem addr = addresses.get(pos);
        // Rows with an empty name are ignored, and so is any click before a listener is set.
        if (null != addr && !TextUtils.isEmpty(addr.name) && null != selectListener) {
            selectListener.onAddressSelected(addr);
        }
    }

    @Override
    public void onRefresh() {
        if (!isNoMoreData()) {
            doSearch();
        } else {
            // With no more pages, the load-more state is closed at once instead of searching.
            listView.endLoadMore();
        }
    }

    @Override
    public void onLastItemVisible() {
        if (!isNoMoreData()) {
            listView.beginLoadMore();
        }
    }

    void setupViews(View rootView) {
        initSearchBar(rootView);
        initListView(rootView);
    }

    void initLocationOption() {
        locationOption = new com.amap.api.location.b();
        //设置定位模式为高精度模式
        locationOption.a(com.amap.api.location.b.a.Hight_Accuracy);
        locationOption.c(true);
        locationOption.b(false);
        locationOption.d(true);
        locationOption.a(false);
        //设置定位间隔,单位毫秒
        locationOption.a(2000);
    }

    void initSearchListener() {
        poiSearchListener = new PoiSearchResultListener(this);
    }

    void initLocationListener() {
        if (null == locationListener)
            locationListener = new LocationResultListener2(this);
    }

    public SearchAddressFragment() {

    }

    void startLocation() {
        // Runs only when no client exists, so repeated calls from doSearch while the city is
        // unknown don't create a second client.
        if (null == locationClient) {
            locationClient = new com.amap.api.location.a(getActivity());
            locationClient.a(locationListener);
            locationClient.a(locationOption);
            locationClient.a();
        }
    }

    void stopLocation() {
        if (null != locationClient) {
            locationClient.b();
            locationClient.b(locationListener);
            locationClient.e();
            // Clearing the client lets a later startLocation create and start a fresh one.
            locationClient = null;
        }
    }

    void initListView(View rootview) {
        addresses = new ArrayList<PhotoEditAddressActivityEx.AddressItem>();
        listView = (PullRefreshListView) rootview.findViewById(R.id.listViewVerify);
        listView.setOnRefreshListener(this);
        listView.setOnLastItemVisibleListener(this);
        listView.setOnItemClickListener(this);
        listView.setDividerHeight(0);
        adapter = new AddressAdapter(this);
        listView.setAdapter(adapter);
    }

    void initSearchBar(View rootview) {
        View headView = rootview.findViewById(R.id.serach_bar);
        searchButton = (Button) headView.findViewById(R.id.search_btn);
        // The button stays disabled until KeywordWatcher sees a non-empty keyword.
        searchButton.setEnabled(false);
        searchButton.setTextColor(getResources().getColor(R.color.btn_background_color));
        searchButton.setOnClickListener(new SearchClickListener2(this));
        backButton = (ImageView) headView.findViewById(R.id.goback);
        backButton.setClickable(true);
        backButton.setOnClickListener(new BackClickListener(this));
        searchInput = (EditText) headView.findViewById(R.id.search_place);
        searchInput.addTextChangedListener(new KeywordWatcher(this));
        searchInput.postDelayed(new FocusKeyboardRunnable(this), 200);

    }

    void doSearch() {
        // The network is checked first. With no city yet, locating starts and
        // LocationResultListener2 runs the search once a city arrives; otherwise the search is
        // sent right away.
        if (!AlbumApplication.getInstance().isNetworkAvailable()) {
            AppUtil.showToast(getActivity(), "网络连接失败，请稍后重试");
        } else if (TextUtils.isEmpty(city)) {
            startLocation();
        } else {
            searchPoi(keyword);
        }
    }

    public void setOnSelectListener(AddressSelectListener listener) {
        selectListener = listener;
    }

    protected void searchPoi(String wantkeyword) {
        // An empty keyword sends nothing, so the button, the list and pageNo stay as they are.
        if (!TextUtils.isEmpty(wantkeyword)) {
            // Each call makes a new query object carrying the keyword, an empty string, the city,
            // pageSize and pageNo, and starts a new search with the shared result listener.
            poiQueryParams = new com.amap.api.services.poisearch.b.b_2(wantkeyword, "", TextUtils.isEmpty(city) ? "" : city);
            poiQueryParams.b(pageSize);
            poiQueryParams.a(pageNo);
            poiSearch = new com.amap.api.services.poisearch.b(getActivity(), poiQueryParams);
            poiSearch.a(poiSearchListener);
            poiSearch.b();
        }
    }

    void toggleKeyboard(boolean _show) {
        try {
            if (_show) {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is shown for, or hidden from, whichever view has focus; with no
                // focused view nothing happens.
                View view = getActivity().getCurrentFocus();
                if (null != view)
                    imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
            } else {
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                View view = getActivity().getCurrentFocus();
                if (null != view)
                    imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            // Any exception, such as getActivity returning null after detaching, is printed and
            // ignored.
            e.printStackTrace();
        }
    }


}
