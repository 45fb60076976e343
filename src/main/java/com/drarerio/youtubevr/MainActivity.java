/*
 * Shows a scrolling list of 360° video search results and opens whichever one is tapped. A new
 * search resets the list through youtubeVideos_webService. Scrolling to the footer spinner pages
 * on through youtubeVideos_webService_loadMore. Both paths end in searchVideos, which appends
 * items and stores the next page token and the loadMoreItems flag that the scroll listener reads.
 * A tap runs getVideo_contentDetails to read the video's projection, and
 * youtubeDirectLink_webService then asks a second service for a direct stream link, starting the
 * VR player for "360" and the plain player otherwise. Empty or rejected answers in that playback
 * path fall back to playVideoOnYouttube, while a failed details request only shows a toast.
 */
package com.drarerio.youtubevr;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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

public class MainActivity extends MyActivity {

    private ListView youtubeVideos_listView;
    private TextView title;
    private ImageView leftBtn, rightBtn;
    private Toolbar toolbar;
    private EditText searchField;
    private HomeAdapter youtubeVideosAdapter;
    /**
     * Gate for the scroll listener. It becomes true only when a search page comes back with at
     * least 30 results and a next page token. Starting a search, starting a load-more, an empty
     * page, a null model and each request failure set it false.
     */
    private boolean loadMoreItems = false;
    /**
     * pageToken holds the next page token from the latest search answer and is null after the last
     * page. searchText is the query that load-more reuses, so the search handlers set it before
     * the first request. onCreate starts with both empty.
     */
    private String pageToken = "", searchText = "";
    /**
     * Backs the adapter. It is replaced by a new list on every fresh search, and load-more pages
     * are appended to it.
     */
    private ArrayList<YoutubeVideosModel> youtubeVideosList;
    /**
     * One dialog per request kind, each recreated on every call and dismissed in that request's
     * callbacks.
     */
    private ProgressDialog youtubeVideos_dialog, youtubeDirectLink_dialog, getVideoDetails_dialog;
    private ProgressBar loadMore_progressBar;
    /**
     * Bundle keys for the players: videoPath and fromVideosList go to VRVideoViewActivity, and
     * videoPath_plain goes to Player2dActivity.
     */
    public static final String videoPath       = "videoPath",
                               videoPath_plain = "videoPath_plain",
                               fromVideosList  = "fromVideosList";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        setToolbar();
        adView();
        youtubeVideos_listView = (ListView) findViewById(R.id.youtubeVideos_listView);
        loadMore_progressBar = new ProgressBar(this);
        // The footer is added once, before youtubeVideos_webService sets the adapter, and it is
        // not selectable. After it is removed on the last page or on an error, no later search in
        // this activity shows it again.
        youtubeVideos_listView.addFooterView(loadMore_progressBar, null, false);
        loadMore_progressBar.setVisibility(View.GONE);
        youtubeVideos_webService(pageToken, searchText);
        youtubeVideos_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer. For example, with first 25, 6 visible and 31
                // total (30 videos plus the footer), the last row on screen is 31, so the footer
                // is showing and the next page is requested.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (isNetworkConnectionAvailable() && (lastVisibleItem == totalItemCount) && loadMoreItems) {
                    loadMore_progressBar.setVisibility(View.VISIBLE);
                    // The flag is cleared before the request because onScroll repeats while the
                    // footer stays visible. Only a success returning a full page of 30 with a next
                    // page token sets it true again, so just one load-more runs at a time.
                    loadMoreItems = false;
                    youtubeVideos_webService_loadMore(pageToken);
                }
            }
        });


        youtubeVideos_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer is not selectable and no header sits above the items, so clicks only
                // come from video rows, whose position equals their index in youtubeVideosList.
                getVideo_contentDetails(youtubeVideosList.get(position).getVideoId());
            }
        });
    }

    // Getting the video thumbnails and details using webservice and setting them in the listView
    public void youtubeVideos_webService(String page_token, String search_text) {
        // Each new search gets a fresh list and adapter, which drops earlier results. Load-more
        // keeps appending to this list.
        // Paging waits for this search's own full first page, not the last search's.
        loadMoreItems = false;
        youtubeVideosList = new ArrayList<>();
        youtubeVideosAdapter = new HomeAdapter(this, youtubeVideosList);
        youtubeVideos_listView.setAdapter(youtubeVideosAdapter);
        // The dialog is closed in searchVideos' success or failure callback. A failing show() is
        // only logged, so the request is still sent.
        youtubeVideos_dialog = new ProgressDialog(this);
        youtubeVideos_dialog.setMessage("Please wait for few seconds...");
        youtubeVideos_dialog.setCanceledOnTouchOutside(false);
        try {
            youtubeVideos_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }


        // No executors are set, so Retrofit 1 runs the callbacks on the Android main thread, which
        // lets them change views directly.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.YOUTUBE_API_BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);
        // first_hit true makes the success callback clear the list before adding items and close
        // the dialog opened above.
        searchVideos(git, page_token, search_text, true);
    }

    // Getting more videos on scroll using webservice and setting them in the listView
    public void youtubeVideos_webService_loadMore(String page_token) {
        // No dialog is shown here because the footer spinner stands in for it. The stored
        // searchText and the pageToken passed in continue the most recent search.
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(StringUtils.YOUTUBE_API_BASE_URL)
                .build();

        gitApi git = restAdapter.create(gitApi.class);
        searchVideos(git, page_token, searchText, false);
    }

    // Getting direct link of the video ,using webservice, in order to play the video in the VR player
    public void youtubeDirectLink_webService(final String projection, final String youtubelink) {
        // projection is the value read by getVideo_contentDetails, and youtubelink is the full
        // watch link, which the service receives as is.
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
                // The dialog is checked for null and visibility before dismissing, so a dialog
                // that is already closed is left alone.
                if(youtubeDirectLink_dialog != null && youtubeDirectLink_dialog.isShowing()){
                    youtubeDirectLink_dialog.dismiss();
                }

                if (model != null) {
                    log("url", response.getUrl());

                    // The checks run in order: status "true" in any case, then a non-null,
                    // non-empty link. A false status, an empty link or a null model each open the
                    // watch link in the YouTube app instead.
                    if (model.getStatus().equalsIgnoreCase("true")) {
                        if(model.getDirectLink() != null && !model.getDirectLink().equals("")){
                            log("directLink", model.getDirectLink());
                            // Only "360", in any case, opens the VR player, which also gets the
                            // watch link under "youtube_link". Any other projection goes to the 2D
                            // player with the direct link alone.
                            if(projection.equalsIgnoreCase("360")){
                                Bundle bundle = new Bundle();
                                bundle.putString(fromVideosList,fromVideosList);
                                bundle.putString(videoPath,model.getDirectLink());
                                bundle.putString("youtube_link",youtubelink);
                                startMyActivity(VRVideoViewActivity.class,bundle);
                            }else {
                                Bundle bundle = new Bundle();
                                bundle.putString(videoPath_plain,model.getDirectLink());
                                startMyActivity(Player2dActivity.class,bundle);
                            }
                        }else{
                            // The id passed on is the second piece of the watch link split on "=".
                            String splliter[] = youtubelink.split("=");
                            playVideoOnYouttube(youtubelink, splliter[1]);
                        }
                    } else {
                        String splliter[] = youtubelink.split("=");
                        playVideoOnYouttube(youtubelink, splliter[1]);
                    }

                } else {
                    String splliter[] = youtubelink.split("=");
                    playVideoOnYouttube(youtubelink, splliter[1]);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Besides falling back to the YouTube app, this clears the paging flag and removes
                // the footer, so the list loads no more pages after a failed link request.
                loadMoreItems = false;
                youtubeDirectLink_dialog.dismiss();
                log("url", error.getUrl());
                String splliter[] = youtubelink.split("=");
                playVideoOnYouttube(youtubelink, splliter[1]);
                loadMore_progressBar.setVisibility(View.GONE);
                youtubeVideos_listView.removeFooterView(loadMore_progressBar);
            }
        });

    }

    // Getting the video content details using webservice, in order to check the video projection
    public void getVideo_contentDetails(final String videoId) {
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
        // Requests only the contentDetails part of this single video id, and only the projection
        // of the first returned item is used.
        git.videos(videoId,"contentDetails",getResources().getString(R.string.api_key), new Callback<VideoContent_RetroModel>() {
            @Override
            public void success(VideoContent_RetroModel model, Response response) {
                getVideoDetails_dialog.dismiss();
                if (model != null) {
                    List<VideoContent_RetroModel.Item> modelItemsList = model.getItems();
                    if (modelItemsList != null) {
                        log("url", response.getUrl());
                        if (model.getItems().size() > 0) {
                            String videoProjection = model.getItems().get(0).getContentDetails().getProjection();
                            log("youtube_link", StringUtils.WATCH_YOUTUBE_VIDEO + videoId);
                            // The watch link is built as StringUtils.WATCH_YOUTUBE_VIDEO followed
                            // by the id, and the same link is used by every fallback below.
                            youtubeDirectLink_webService(videoProjection, StringUtils.WATCH_YOUTUBE_VIDEO + videoId);
                        } else {
                            String splliter[] = (StringUtils.WATCH_YOUTUBE_VIDEO + videoId).split("=");
                            playVideoOnYouttube(StringUtils.WATCH_YOUTUBE_VIDEO + videoId, splliter[1]);
                        }
                    } else {
                        String splliter[] = (StringUtils.WATCH_YOUTUBE_VIDEO + videoId).split("=");
                        playVideoOnYouttube(StringUtils.WATCH_YOUTUBE_VIDEO + videoId, splliter[1]);
                    }
                } else {
                    String splliter[] = (StringUtils.WATCH_YOUTUBE_VIDEO + videoId).split("=");
                    playVideoOnYouttube(StringUtils.WATCH_YOUTUBE_VIDEO + videoId, splliter[1]);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Unlike the empty-answer cases, a failed details request opens no player and only
                // asks the user to check the connection.
                log("url", error.getUrl());
                toast("Check your internet connection");
                getVideoDetails_dialog.dismiss();
            }
        });

    }

    // Searching 360° videos using webservice and adding them to the list
    public void searchVideos(gitApi git, String page_token, String search_text, final boolean first_hit) {
        // The query is the search text prefixed with "360° ", so a search for "beach" sends "360°
        // beach". Results are ordered by date, limited to videos and requested 30 per page. New
        // searches and onCreate pass an empty page token.
        git.search("snippet", page_token ,"360° " + search_text ,"date","video",30, "YOUR_YOUTUBE_API_KEY", new Callback<YoutubeVideos_RetroModel>() {
            @Override
            public void success(YoutubeVideos_RetroModel model, Response response) {
                // During load-more this dialog is the one from the last fresh search, which is
                // already closed, so the isShowing check skips it.
                if (youtubeVideos_dialog.isShowing()) {
                    youtubeVideos_dialog.dismiss();
                }
                loadMore_progressBar.setVisibility(View.GONE);

                if (model != null) {
                    List<YoutubeVideos_RetroModel.Item> modelItemsList = model.getItems();
                    if (modelItemsList != null) {
                        log("url", response.getUrl());
                        if (first_hit) {
                            youtubeVideosList.clear();
                        }
                        // This 30 must match the maxResults of 30 sent in the search call. A
                        // shorter page, or one without a next page token, is treated as the last
                        // one, and removing the footer ends paging for good.
                        if (model.getPageInfo().getResultsPerPage() >= 30 && model.getNextPageToken() != null) {
                            loadMoreItems = true;
                        } else {
                            youtubeVideos_listView.removeFooterView(loadMore_progressBar);
                        }
                        // This is stored even when null. In that case the flag above stays false,
                        // so the scroll listener never sends that null token.
                        pageToken = model.getNextPageToken();
                        if (model.getItems().size() > 0) {
                            // An exception while reading any item's nested fields ends the loop at
                            // that item. Items added before it stay in the list and are still
                            // shown.
                            try {
                                for (int i = 0; i < model.getItems().size(); i++) {
                                    youtubeVideosList.add(new YoutubeVideosModel(model.getItems().get(i).getId().getVideoId(),
                                                                                 model.getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl(),
                                                                                 model.getItems().get(i).getSnippet().getTitle(),
                                                                                 model.getItems().get(i).getSnippet().getChannelTitle(),
                                                                                 model.getItems().get(i).getSnippet().getPublishedAt()));
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            youtubeVideosAdapter.notifyDataSetChanged();
                        } else {
                            // This branch also runs for a load-more page, where it clears every
                            // video already shown before the toast.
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
                // The search dialog is dismissed even during load-more, where it is already
                // closed. Removing the footer here ends paging for the rest of the activity.
                loadMoreItems = false;
                loadMore_progressBar.setVisibility(View.GONE);
                log("url", error.getUrl());
                toast("Check your internet connection");
                youtubeVideos_dialog.dismiss();
                youtubeVideos_listView.removeFooterView(loadMore_progressBar);
            }

        });
    }

    // Handling a null model returned by the search webservice
    public void modelNull() {
        // This runs when the model or its item list is null. The success callback has already
        // closed the dialog, so only the footer and the flag are handled here.
        loadMoreItems = false;
        loadMore_progressBar.setVisibility(View.GONE);
        toast("Something went wrong");
        youtubeVideos_listView.removeFooterView(loadMore_progressBar);
    }

    // Play the video in the YouTube app, falling back to the browser if the app is not installed
    public void playVideoOnYouttube(String url, String id) {
        // The vnd.youtube scheme with the bare id targets the YouTube app. If no activity handles
        // it, the same video opens from the full web link instead.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        intent.putExtra("force_fullscreen", true);
        Intent web_intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            startActivity(web_intent);
        }
    }

    // Setting toolbar elements
    public void setToolbar() {
        // The title and the search field take turns in the same toolbar slot: rightBtn first swaps
        // in the field and leftBtn, and leftBtn swaps back.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        title = (TextView) toolbar.findViewById(R.id.textTitle);
        title.setText("HOME");
        title.setTypeface(getFonts());
        searchField = (EditText) toolbar.findViewById(R.id.searchField);
        searchField.setTypeface(getFonts());
        leftBtn = (ImageView) toolbar.findViewById(R.id.leftBtn);
        leftBtn.setImageResource(R.drawable.back_icon);
        leftBtn.setVisibility(View.GONE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.getVisibility() == View.GONE) {
                    title.setVisibility(View.VISIBLE);
                    searchField.setVisibility(View.GONE);
                    leftBtn.setVisibility(View.GONE);
                }
            }
        });

        rightBtn = (ImageView) toolbar.findViewById(R.id.rightBtn);
        rightBtn.setImageResource(R.drawable.search_icon);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (title.getVisibility() == View.VISIBLE) {
                    title.setVisibility(View.GONE);
                    searchField.setVisibility(View.VISIBLE);
                    leftBtn.setVisibility(View.VISIBLE);
                } else {
                    // A second press while the field is showing runs the search, with page token
                    // "" so results start again from the first page.
                    searchText = searchField.getText().toString();
                    youtubeVideosList = null;
                    youtubeVideos_webService("", searchText);
                }
            }
        });
        searchField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed, and any other action returns
                // false so its default handling still applies.
                boolean handled = false;
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    searchText = searchField.getText().toString();
                    youtubeVideosList = null;
                    youtubeVideos_webService("", searchText);
                    handled = true;
                }
                return handled;
            }
        });
    }

    // Setting Adview
    public void adView() {

        final AdView mAdView = new AdView(this);
        final String ad_Id = getString(R.string.banner_ad_unit_id);

        final LinearLayout linearLayout = (LinearLayout) findViewById(R.id.adView);

        linearLayout.addView(mAdView);
        // The unit id and size are set before loadAd, because the ad library needs both before a
        // request.
        mAdView.setAdUnitId(ad_Id);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // The banner container is made visible only in onAdLoaded, and a failed load only logs the
        // error code.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("adLoaded", "adLoaded");
                linearLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                log("adLoaded", "adLoaded_failed" + errorCode);
            }
        });
    }

    @Override
    public void onTaskComplete(String result, String key) {

    }
}
