/*
 * Shows a news feed for a chosen city and loads more pages as the user scrolls. onCreate checks
 * connectivity and calls fetchCities, whose reply parseCities turns into the city list before it
 * loads the first city's feed with fetchFeed. parseFeed appends each feed reply to feedItems,
 * which backs the list adapter. Choosing another city, from the overlay list or through
 * onItemSelected, resets page, isLoadingMore and feedItems before that city's URL is fetched.
 * Reaching the last row requests the next page with a curpg query. Replies arrive on OkHttp
 * threads, and all view work is posted back with runOnUiThread.
 */
package com.mellabex;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;
import com.mellabex.model.City;
import com.mellabex.model.CityList;
import com.mellabex.model.NewsItem;
import com.mellabex.model.NewsResponse;
import com.mellabex.utils.DialogHelper;
import com.mellabex.utils.NetworkChecker;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PublishedContentActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

    private com.mellabex.adapter.PublishedContentAdapter feedAdapter;
    private NewsResponse feedResponse;
    private RecyclerView feedList;
    private LinearLayoutManager layoutManager;
    private ListPopupWindow cityPopup;
    private ListView cityList;
    private RelativeLayout cityLayout;
    private View blankView;
    ProgressDialog progressDialog;
    Context context;
    private TextView cityTitle;
    private Unbinder unbinder;
    // feed url that is to be loaded
    private String feedUrl = "http://news.example/feeds/data_list_feed/query-mumbai,feedtype-sjson.cms";
    private ArrayList<String> cityNames = new ArrayList<>();
    /**
     * Both are refreshed each time scrolling stops; only the last position decides paging.
     */
    private int firstVisiblePosition, lastVisiblePosition;
    // total news list to be displayed
    private ArrayList<NewsItem> feedItems = new ArrayList<NewsItem>();

    // set when a further page has been requested
    private boolean isLoadingMore = false;

    // NetworkChecker to check device is connected to Internet or not
    com.mellabex.utils.NetworkChecker networkChecker;

    // Page number
    private int page = 1;

    private TextView emptyText;

    /**
     * Fills the city overlay: cityList gets an adapter over cityNames. The popup is created once
     * and dismissed on later calls, and it gets the same adapter. Tapping a row hides the overlay,
     * shows progress, resets the paging state and loads that city's feed. Row positions match
     * cities.getCityList() because parseCities adds one name per city, in order; for example,
     * tapping row 2 loads the third city's news list URL.
     */
    private ListPopupWindow showCityPopup(ArrayList<String> cityNames) {
        try {
            if (cityPopup == null) {
                cityPopup = new ListPopupWindow(this);
            } else {
                cityPopup.dismiss();
            }

            // Both sizes are in pixels.
            cityPopup.setWidth(500);
            cityPopup.setHeight(800);

            ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.popup_layout, cityNames);
            cityPopup.setAdapter(adapter);
            cityList.setAdapter(adapter);
            cityList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    cityLayout.setVisibility(View.GONE);
                    progressDialog.show();
                    cityPopup.dismiss();
                    page = 1;
                    isLoadingMore = false;

                    feedItems.clear();
                    // With the adapter nulled, parseFeed creates and sets a new adapter for the
                    // new city instead of updating the old one.
                    feedAdapter = null;
                    City currentCity = cities.getCityList().get(position);
                    // The catch-all city is titled Featured, the same label it has in cityNames.
                    if (currentCity.getName().equalsIgnoreCase("All")) {
                        cityTitle.setText("Featured");
                    } else {
                        cityTitle.setText(currentCity.getName());
                    }

                    // page is back to 1, so this first request has no page query.
                    feedUrl = currentCity.getNewsList();
                    try {
                        fetchFeed(feedUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cityPopup;
    }

    /**
     * Starts empty.
     */
    private String citiesJson = "";

    /**
     * Stays null until the cities reply is parsed; both city pickers index into it by position.
     */
    private CityList cities;

    /**
     * A single client sends every request in this screen, so onDestroy can cancel them all through
     * its dispatcher.
     */
    private final OkHttpClient httpClient = new OkHttpClient();

    /**
     * method to display message when error occured
     *
     * @param message message to be displayed
     */
    public void showError(String message) {

        // The dialog has a single OK button, and that button only dismisses it.
        DialogHelper.createAlertDialog(PublishedContentActivity.this, "Local News Desk", message, "OK", null, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }, null).show();
    }

    // method to parse cities in cities list screen
    public void parseCities(String citiesJsonLocal) {

        Log.e("JSON String", citiesJsonLocal);

        Gson gsonCities = new Gson();
        // Gson maps the reply onto CityList; a malformed body throws here, on the UI thread.
        cities = gsonCities.fromJson(citiesJsonLocal, CityList.class);

        // One label is built per city, in list order, with All shown as Featured, so a label's
        // index is also its city's index.
        for (int i = 0; i < cities.getCityList().size(); i++) {
            if (cities.getCityList().get(i).getName().equalsIgnoreCase("All")) {
                cityNames.add("Featured");
            } else {
                cityNames.add(cities.getCityList().get(i).getName());
            }

        }

        showCityPopup(cityNames);

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ProximaNova-LightItalic.otf");

        // With an empty city list nothing is fetched, the title is left unchanged and the
        // progress dialog is hidden.
        if (cities.getCityList().size() > 0) {
            cityTitle.setTypeface(font);
            cityTitle.setText(cities.getCityList().get(0).getName());
            if (cities.getCityList().get(0).getName().equalsIgnoreCase("All")) {
                cityTitle.setText("Featured");
            }

            try {
                // The first city loads by default, the same way a tap on the first row would load
                // it.
                feedUrl = cities.getCityList().get(0).getNewsList();
                fetchFeed(feedUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            progressDialog.hide();
        }

        // Tapping the title opens the city overlay again; tapping the overlay's background hides
        // it.
        cityTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityLayout.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Queues an asynchronous GET and returns at once. A malformed URL makes Request.Builder throw
     * before anything is queued, and the callers catch that. A failure or a non-2xx reply clears
     * isLoadingMore, hides progress and shows an error on the UI thread.
     */
    public void fetchFeed(String feedUrlLocal) throws Exception {

        Log.e("URL", feedUrlLocal);

        final Request request = new Request.Builder()
                .url(feedUrlLocal)
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                PublishedContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isLoadingMore = false;
                        try {
                            progressDialog.hide();
                            showError(getString(R.string.error_processing));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // A non-2xx reply is closed and handled as a failed request.
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                } else {
                    // The body can be read only once, so it is kept for the UI thread, one copy
                    // per response. A page of a city the user has left is dropped.
                    final String feedJson = response.body().string();
                    PublishedContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // HttpUrl.get normalizes feedUrl the same way the request URL was
                            // normalized, so a plain prefix compare works; for example, a request
                            // for feedUrl with ?curpg=2 appended starts with feedUrl and passes.
                            if (!feedJson.isEmpty() && call.request().url().toString().startsWith(HttpUrl.get(feedUrl).toString())) {
                                emptyText.setVisibility(View.GONE);
                                parseFeed(feedJson);

                            }
                        }
                    });
                }
            }
        });
    }

    // method to parse each city feed
    public void parseFeed(String feedJsonLocal) {
        Log.d("jssssonResponse", feedJsonLocal);
        Gson gson = new Gson();
        // Items are appended rather than replaced, so each page adds to what the city's earlier
        // replies put in feedItems.
        feedResponse = gson.fromJson(feedJsonLocal, NewsResponse.class);
        // Progress is hidden and the paging flag cleared even when the reply has no data, so a
        // later scroll can ask again.
        progressDialog.hide();
        isLoadingMore = false;
        if (null != feedResponse.getData()) {
            for (int i = 0; i < feedResponse.getData().size(); i++) {
                feedItems.add(feedResponse.getData().get(i));
            }

            // A city's first page sets a new adapter; later pages hand the same, longer list to
            // the existing adapter and refresh it in full.
            if (feedAdapter == null) {
                feedAdapter = new com.mellabex.adapter.PublishedContentAdapter(feedItems, PublishedContentActivity.this);
                feedList.setAdapter(feedAdapter);
            } else {
                feedAdapter.setItems(feedItems);
                feedAdapter.notifyDataSetChanged();
            }

            if (feedResponse != null && !TextUtils.isEmpty(feedResponse.getDisclaimer())) {
                // A non-empty disclaimer from the feed is stored in a static field of the
                // application class.
                TOICitizenReporterApp.disclaimer = feedResponse.getDisclaimer();
            }
        }
    }

    /**
     * Shows progress and fetches the city list from the URL kept in resources. Unlike fetchFeed,
     * this reply is not checked against a current URL. A non-empty body goes to parseCities, which
     * starts the first feed fetch.
     */
    public void fetchCities() throws Exception {
        progressDialog.show();
        final Request request = new Request.Builder()
                .url(getString(R.string.cities_list_url))
                .build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                PublishedContentActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            progressDialog.hide();
                            showError(getString(R.string.error_processing));
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                if (!response.isSuccessful()) {
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                } else {
                    // The body is stored in the field on the OkHttp thread, and the posted
                    // Runnable reads it on the UI thread.
                    citiesJson = response.body().string();
                    PublishedContentActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (!citiesJson.isEmpty()) {
                                emptyText.setVisibility(View.GONE);
                                parseCities(citiesJson);
                            }
                        }
                    });
                }
            }
        });
    }

    @Override
    @OnClick(R.id.back_button)
    public void onBackPressed() {
        // The @OnClick binding sends the back button here too, so the button acts like the system
        // back key.
        super.onBackPressed();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_published_content);
        // Binding comes right after setContentView so that the back button view already exists.
        unbinder = ButterKnife.bind(this);
        feedList = (RecyclerView) findViewById(R.id.content_list);
        networkChecker = new NetworkChecker(PublishedContentActivity.this);
        layoutManager = new LinearLayoutManager(this);
        feedList.setLayoutManager(layoutManager);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        cityTitle = (TextView) findViewById(R.id.txtTitleSpinner);
        context = this;
        emptyText = (TextView) findViewById(R.id.tvempty);
        cityLayout = (RelativeLayout) findViewById(R.id.rlCity);
        cityList = (ListView) findViewById(R.id.lstCity);

        // Tapping the overlay itself, outside the list rows, hides it without changing the city.
        cityLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cityLayout.setVisibility(View.GONE);
            }
        });
        blankView = (View) findViewById(R.id.blankView);
        // The dialog must exist before fetchCities runs, because fetchCities shows it at once.
        progressDialog = new ProgressDialog(this);


        // Without a connection nothing is fetched; the empty text and an error dialog are shown
        // instead.
        if (networkChecker.isConnected()) {
            progressDialog.setMessage("Loading...");
            try {
                fetchCities();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            emptyText.setVisibility(View.VISIBLE);
            showError(getString(R.string.error_internet));
        }

        feedList.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // On an empty list this is -1 (NO_POSITION), and getItemCount() - 1 is also
                    // -1, so an empty list at rest also asks for the next page.
                    lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
                    firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();

                    // The next page is fetched once the last row is on screen, unless a page is
                    // still on its way.
                    if (!isLoadingMore && lastVisiblePosition >= layoutManager.getItemCount() - 1) {
                        progressDialog.show();
                        try {
                            page++;
                            // For example, page is 1 after a city's first request, so the first
                            // scroll to the end asks for feedUrl with ?curpg=2.
                            String feedRequestUrl = feedUrl + "?curpg=" + page;
                            fetchFeed(feedRequestUrl);
                            // The flag is set after the request is queued; the page's arrival or
                            // failure, or a city change, clears it.
                            isLoadingMore = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

        });


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // unbind removes the back button listener that the binder set.
        unbinder.unbind();
        // dismiss, rather than hide, removes the dialog window so it is not left attached to the
        // destroyed activity.
        progressDialog.dismiss();
        // Cancels queued and running calls; OkHttp reports each cancelled call through onFailure,
        // so none of them reaches parseFeed or parseCities.
        httpClient.dispatcher().cancelAll();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Resets paging and the item list, restyles the text the spinner shows, then loads the
        // selected city's feed. position indexes cities.getCityList(), so the cities must already
        // be parsed. Unlike the overlay path, this keeps feedAdapter, so parseFeed updates the
        // existing adapter with the new items.
        progressDialog.show();
        page = 1;
        isLoadingMore = false;
        feedItems.clear();
        if (("").equals("All")) {
            TextView defaultSpinnerTextView = (TextView) parent.getChildAt(0);
            if (defaultSpinnerTextView != null) {
                defaultSpinnerTextView.setTextColor(Color.WHITE);

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ProximaNova-LightItalic.otf");
                defaultSpinnerTextView.setTypeface(font);
                defaultSpinnerTextView.setText("Featured");
            }
        } else {
            TextView defaultSpinnerTextView = (TextView) parent.getChildAt(0);
            if (defaultSpinnerTextView != null) {
                defaultSpinnerTextView.setTextColor(Color.WHITE);

                Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ProximaNova-LightItalic.otf");
                defaultSpinnerTextView.setTypeface(font);
            }
        }

        Typeface font = Typeface.createFromAsset(getAssets(), "fonts/ProximaNova-LightItalic.otf");
        City currentCity = cities.getCityList().get(position);
        if (currentCity.getName().equalsIgnoreCase("All")) {
            cityTitle.setText("Featured");
        } else {
            cityTitle.setText(currentCity.getName());
        }
        cityTitle.setTypeface(font);
        feedUrl = currentCity.getNewsList();
        try {
            fetchFeed(feedUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The title is shown again after each selection.
        cityTitle.setVisibility(View.VISIBLE);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // With nothing selected, feedUrl goes back to its starting value and nothing is fetched.
        feedUrl = "http://news.example/feeds/data_list_feed/query-mumbai,feedtype-sjson.cms";

    }

    @Override
    protected void onStart() {
        // The screen view is recorded on every start, including each return from another activity.
        super.onStart();
        // set page name to track page views
        trackScreen("android_Gallery Screen");
    }
}
