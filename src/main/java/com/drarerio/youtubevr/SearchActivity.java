/*
 * Searches YouTube for videos matching the text typed in the toolbar, lists them in pages of up to
 * 30 with infinite scroll, and opens a tapped video. A search resets the list and calls the search
 * endpoint. Each successful response appends its items and stores the next page token, which the
 * scroll listener uses to fetch another page while loadMoreItems is true. Tapping a row first
 * fetches the video's projection, then asks a separate server for a direct stream link, then
 * starts the VR player for projection 360 or the 2D player otherwise. Missing data along that
 * chain falls back to the YouTube app or the browser.
 */
package com.drarerio.youtubevr;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drarerio.youtubevr.FrameUtils.MyActivity;
import com.drarerio.youtubevr.FrameUtils.StringUtils;
import com.drarerio.youtubevr.adapter.HomeAdapter;
import com.drarerio.youtubevr.model.YoutubeVideosModel;
import com.drarerio.youtubevr.retrofitModelClass.DirectLink_RetroModel;
import com.drarerio.youtubevr.retrofitModelClass.VideoContent_RetroModel;
import com.drarerio.youtubevr.retrofitModelClass.YoutubeVideos_RetroModel;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.vr.sdk.widgets.common.VRVideoViewActivity;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SearchActivity extends MyActivity {

    private EditText searchField;
    private Toolbar toolbar;
    private ImageView leftBtn, rightBtn;
    private TextView title;
    private ListView youtubeVideos_listView;
    private ProgressDialog youtubeVideos_dialog, youtubeDirectLink_dialog, getVideoDetails_dialog;
    private ArrayList<YoutubeVideosModel> youtubeVideosList;
    private HomeAdapter youtubeVideosAdapter;
    private ProgressBar loadMore_progressBar;
    /**
     * Gate for infinite scroll. It is true only after a page came back with at least 30 results
     * and a next token, and it is cleared before each load-more request so that repeated onScroll
     * calls fire a single request.
     */
    private boolean loadMoreItems = false;
    /**
     * Next-page token from the latest search response; it becomes null when the response carries
     * none.
     */
    private String pageToken = "";
    /**
     * Text of the current search, kept so that load-more requests repeat the same query.
     */
    private String searchText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        setToolbar();

        adView();

        youtubeVideos_listView = (ListView) findViewById(R.id.youtubeVideos_listView);

        // The spinner is a non-selectable footer, so totalItemCount in onScroll counts it as one
        // extra row; it starts hidden and is shown only while a further page loads.
        loadMore_progressBar = new ProgressBar(this);
        youtubeVideos_listView.addFooterView(loadMore_progressBar, null, false);
        loadMore_progressBar.setVisibility(View.GONE);

        youtubeVideos_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Example: with 30 videos plus the footer, totalItemCount is 31. Showing rows 25
                // to 30 gives 25 + 6 = 31, which equals the total and requests the next page.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;

                if (isNetworkConnectionAvailable() && lastVisibleItem == totalItemCount && loadMoreItems) {
                    loadMore_progressBar.setVisibility(View.VISIBLE);
                    // Cleared before the request because onScroll keeps firing while the bottom
                    // stays visible; the response re-arms it only if another full page may follow.
                    loadMoreItems = false;
                    youtubeVideos_webService_loadMore(pageToken);
                }
            }
        });

        youtubeVideos_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes youtubeVideosList directly. The footer can't be clicked
                // because it was added as not selectable.
                getVideo_contentDetails(youtubeVideosList.get(position).getVideoId());
            }
        });

    }

    @Override
    public void onTaskComplete(String result, String key) {

    }

    // Getting youtube videos list
    public void youtubeVideos_webService(String page_token, String search_text) {
        // Each new search gets a fresh list and adapter; the item click listener reads this list
        // by row position, so the two must stay in step.
        // Paging waits for this search's own full first page, not the last search's.
        loadMoreItems = false;
        youtubeVideosList = new ArrayList<YoutubeVideosModel>();
        youtubeVideosAdapter = new HomeAdapter(SearchActivity.this, youtubeVideosList);
        youtubeVideos_listView.setAdapter(youtubeVideosAdapter);

        // A new dialog is made for each search. Showing it is wrapped so that an exception there
        // doesn't stop the request.
        youtubeVideos_dialog = new ProgressDialog(this);
        youtubeVideos_dialog.setMessage("Please wait for few seconds...");
        youtubeVideos_dialog.setCanceledOnTouchOutside(false);

        try {
            youtubeVideos_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.YOUTUBE_API_BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);

        // first_hit true makes the callback clear the list before adding, and this dialog is
        // dismissed when the response arrives.
        searchVideos(git, page_token, search_text, true, youtubeVideos_dialog);

    }

    public void youtubeVideos_webService_loadMore(String page_token) {

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.YOUTUBE_API_BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);

        // Reuses the stored query and the first search's dialog, which is already dismissed by
        // then, so only the footer spinner shows while paging.
        searchVideos(git, page_token, searchText, false, youtubeVideos_dialog);

    }

    public void searchVideos(gitApi git, String page_token, String search_text, final boolean first_hit, final ProgressDialog dialog) {

        // The typed text is sent with a fixed "360 °" prefix. Results are ordered by date,
        // restricted to videos, and capped at 30 per page, which matches the 30 in the paging test
        // below. An empty page_token asks for the first page.
        git.search("snippet", page_token, "360 ° " + search_text,  "date", "video", 30, "YOUR_YOUTUBE_API_KEY",
                new Callback<YoutubeVideos_RetroModel>() {
                    @Override
                    public void success(YoutubeVideos_RetroModel model, Response response) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        // Hidden on every successful response, whether it is a first page or a
                        // later one.
                        loadMore_progressBar.setVisibility(View.GONE);
                        if (model != null) {
                            List<YoutubeVideos_RetroModel.Item> modelItemsList = model.getItems();

                            if (modelItemsList != null) {

                                log("url", response.getUrl());

                                if (first_hit) {
                                    youtubeVideosList.clear();
                                }

                                // A full page of 30 with a next page token means more may follow,
                                // so paging is re-armed. Otherwise the footer is removed, and only
                                // onCreate ever adds it back.
                                if (model.getPageInfo().getResultsPerPage() >= 30 && model.getNextPageToken() != null) {
                                    loadMoreItems = true;
                                }else{
                                    youtubeVideos_listView.removeFooterView(loadMore_progressBar);
                                }

                                // Stored even when null; paging then stays off because
                                // loadMoreItems was not set above.
                                pageToken = model.getNextPageToken();

                                //Add data from model to DataModel
                                if (model.getItems().size() > 0) {
                                    // The try wraps the whole loop, so a null nested field in one
                                    // item stops that item and all items after it from being
                                    // added. Items added earlier stay and are still shown.
                                    try {
                                    for (int i = 0; i < model.getItems().size(); i++) {
                                        youtubeVideosList.add(new YoutubeVideosModel(model.getItems().get(i).getId().getVideoId(),
                                                model.getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl(),
                                                model.getItems().get(i).getSnippet().getTitle(),
                                                model.getItems().get(i).getSnippet().getChannelTitle(),
                                                model.getItems().get(i).getSnippet().getPublishedAt()));
                                    }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                    youtubeVideosAdapter.notifyDataSetChanged();
                                } else {
                                    // An empty page ends paging and empties the list, including
                                    // rows from earlier pages if this was a load-more response.
                                    loadMoreItems = false;
                                    loadMore_progressBar.setVisibility(View.GONE);
                                    toast("No Videos Found");
                                    youtubeVideosList.clear();
                                    youtubeVideosAdapter.notifyDataSetChanged();
                                }
                            } else {
                                modelNull();
                            }
                        } else {
                            modelNull();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // A failed request also disarms paging and removes the footer for the rest
                        // of this activity.
                        loadMoreItems = false;
                        loadMore_progressBar.setVisibility(View.GONE);
                        log("url", error.getUrl());
                        toast("Check your internet connection");
                        dialog.dismiss();
                        youtubeVideos_listView.removeFooterView(loadMore_progressBar);
                    }
                });
    }

    // Getting video details
    public void getVideo_contentDetails(final String videoId) {

        // Asks only for the contentDetails part of one video, to learn its projection before a
        // player is chosen. The dialog stays up until that answer arrives.
        getVideoDetails_dialog = new ProgressDialog(this);
        getVideoDetails_dialog.setMessage("Please wait for few seconds...");
        getVideoDetails_dialog.setCanceledOnTouchOutside(false);

        try {
            getVideoDetails_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.YOUTUBE_API_BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);

        // On success, the first item's projection is passed on with the full watch link. A null or
        // empty answer plays the video on YouTube instead.
        git.videos(videoId, "contentDetails", getResources().getString(R.string.api_key), new Callback<VideoContent_RetroModel>() {
                    @Override
                    public void success(VideoContent_RetroModel model, Response response) {
                        getVideoDetails_dialog.dismiss();
                        if (model != null) {
                            List<VideoContent_RetroModel.Item> modelItemsList = model.getItems();
                            if (modelItemsList != null) {
                                log("url", response.getUrl());
                                if (model.getItems().size() > 0) {
                                    // Only the first item is read because the request names a
                                    // single id.
                                    String videoProjection = model.getItems().get(0).getContentDetails().getProjection();
                                    log("youtube_link", StringUtils.WATCH_YOUTUBE_VIDEO + videoId);
                                    youtubeDirectLink_webService(videoProjection, StringUtils.WATCH_YOUTUBE_VIDEO + videoId);
                                } else {
                                    // Index 1 of split("=") is the text after the first '=' and
                                    // before any second one. This relies on the watch prefix
                                    // ending in '=' right before the id: a link whose only '=' is
                                    // followed by abc gives abc.
                                    String[] splitonequal = (StringUtils.WATCH_YOUTUBE_VIDEO + videoId).split("=");
                                    playVideoOnYouttube(StringUtils.WATCH_YOUTUBE_VIDEO + videoId, splitonequal[1]);
                                }
                            } else {
                                String[] splitonequal = (StringUtils.WATCH_YOUTUBE_VIDEO + videoId).split("=");
                                playVideoOnYouttube(StringUtils.WATCH_YOUTUBE_VIDEO + videoId, splitonequal[1]);
                            }
                        } else {
                            String[] splitonequal = (StringUtils.WATCH_YOUTUBE_VIDEO + videoId).split("=");
                            playVideoOnYouttube(StringUtils.WATCH_YOUTUBE_VIDEO + videoId, splitonequal[1]);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure only shows a toast; unlike the other fallbacks, nothing is
                        // played.
                        log("url", error.getUrl());
                        toast("Check your internet connection");
                        getVideoDetails_dialog.dismiss();
                    }
                });
    }

    // Getting youtube direct link to play video
    public void youtubeDirectLink_webService(final String projection, final String youtubelink) {

        // Asks the server at DRARERIO_BASE_URL to turn the watch link into a direct stream URL.
        // This dialog is closed in both callbacks.
        youtubeDirectLink_dialog = new ProgressDialog(this);
        youtubeDirectLink_dialog.setMessage("Please wait for few seconds...");
        youtubeDirectLink_dialog.setCanceledOnTouchOutside(false);

        try {
            youtubeDirectLink_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.DRARERIO_BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);

        git.youtube_direct_link(youtubelink, new Callback<DirectLink_RetroModel>() {
                    @Override
                    public void success(DirectLink_RetroModel model, Response response) {
                        if (youtubeDirectLink_dialog != null && youtubeDirectLink_dialog.isShowing()) {
                            youtubeDirectLink_dialog.dismiss();
                        }
                        if (model != null) {
                            log("url", response.getUrl());
                            // A direct link is used only when status reads "true" in any letter
                            // case and the link is non-empty. Every other outcome falls back to
                            // YouTube.
                            if (model.getStatus().equalsIgnoreCase("true")) {
                                if (model.getDirectLink() != null && !model.getDirectLink().equals("")) {
                                    log("directLink", model.getDirectLink());
                                    // Projection "360" opens the VR player with the stream path, a
                                    // fromVideosList marker and the watch link. Any other
                                    // projection opens the 2D player with only the stream path.
                                    if (projection.equalsIgnoreCase("360")) {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("fromVideosList", "fromVideosList");
                                        bundle.putString("videoPath", model.getDirectLink());
                                        bundle.putString("youtube_link", youtubelink);
                                        startMyActivity(VRVideoViewActivity.class, bundle);
                                    } else {
                                        Bundle bundle = new Bundle();
                                        bundle.putString("videoPath_plain", model.getDirectLink());
                                        startMyActivity(Player2dActivity.class, bundle);
                                    }
                                } else {
                                    String[] splitonequal = youtubelink.split("=");
                                    playVideoOnYouttube(youtubelink, splitonequal[1]);
                                }
                            } else {
                                String[] splitonequal = youtubelink.split("=");
                                playVideoOnYouttube(youtubelink, splitonequal[1]);
                            }
                        } else {
                            String[] splitonequal = youtubelink.split("=");
                            playVideoOnYouttube(youtubelink, splitonequal[1]);
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        // Failure still plays the video on YouTube, and it also stops paging and
                        // removes the list footer.
                        loadMoreItems = false;
                        youtubeDirectLink_dialog.dismiss();
                        log("url", error.getUrl());
                        String[] splitonequal = youtubelink.split("=");
                        playVideoOnYouttube(youtubelink, splitonequal[1]);
                        loadMore_progressBar.setVisibility(View.GONE);
                        youtubeVideos_listView.removeFooterView(loadMore_progressBar);
                    }
                });
    }

    /**
     * Shared handler for a search response that has no body or no item list. It ends paging for
     * the current list, hides and removes the footer spinner, and shows a toast.
     */
    public void modelNull() {
        loadMoreItems = false;
        loadMore_progressBar.setVisibility(View.GONE);
        toast("Something went wrong");
        youtubeVideos_listView.removeFooterView(loadMore_progressBar);
    }

    // To play video on Youtube
    public void playVideoOnYouttube(String url, String id) {
        // Tries the YouTube app through the vnd.youtube scheme with a fullscreen extra. If no
        // activity handles that intent, the full watch URL is opened instead, for example in a
        // browser.
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.putExtra("force_fullscreen", true);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse(url));
        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(browserIntent);
        }
    }

    //Initialize toolbar variables
    public void setToolbar() {
        // Switches the shared toolbar layout to search mode: the title is hidden, the search field
        // is shown, and the back and search icons are set.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setVisibility(View.GONE);
        title.setTypeface(getFonts());

        searchField = (EditText) toolbar.findViewById(R.id.searchField);
        searchField.setTypeface(getFonts());
        searchField.setVisibility(View.VISIBLE);

        leftBtn = (ImageView) toolbar.findViewById(R.id.leftBtn);
        leftBtn.setImageResource(R.drawable.back_icon);
        leftBtn.setVisibility(View.VISIBLE);

        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();
            }
        });

        rightBtn = (ImageView) toolbar.findViewById(R.id.rightBtn);
        rightBtn.setImageResource(R.drawable.search_icon);
        rightBtn.setVisibility(View.VISIBLE);

        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search button and the keyboard search action run the same steps: store the
                // text for paging, drop the old list, hide the keyboard, and start a first-page
                // search with an empty token. The list is rebuilt at once by
                // youtubeVideos_webService.
                searchText = searchField.getText().toString();
                youtubeVideosList = null;
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                youtubeVideos_webService("", searchText);
            }
        });

        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the search action is consumed; other actions return false so that their
                // default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = searchField.getText().toString();
                    youtubeVideosList = null;
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
                    youtubeVideos_webService("", searchText);
                    handled = true;
                }
                return handled;
            }
        });
    }

    //AdView Code
    public void adView() {
        // Builds the banner in code inside the adView container. The container is made visible
        // only from onAdLoaded, and a failed load does nothing.
        final AdView mAdView = new AdView(this);
        String ad_Id = getString(R.string.banner_ad_unit_id);
        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adView);
        linearLayout.addView(mAdView);
        mAdView.setAdUnitId(ad_Id);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
        });
    }
}
