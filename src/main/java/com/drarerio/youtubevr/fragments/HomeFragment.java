/*
 * Shows a paged list of video search results and plays the one the user taps.
 * youtubeVideos_webService starts a fresh search, and scrolling to the footer spinner calls
 * youtubeVideos_webService_loadMore; both end in searchVideos, which appends results and sets
 * pageToken and loadMoreItems for the next page. A tap calls getVideo_contentDetails to read the
 * video's projection, then youtubeDirectLink_webService to ask for a direct stream link. A "360"
 * projection opens the VR player, any other opens the 2D player, and when no link comes back
 * playVideoOnYouttube hands the watch URL to the YouTube app or a browser. The list, the adapter,
 * the page token, the paging flag and the footer spinner are fields shared by all of these
 * callbacks.
 */
package com.drarerio.youtubevr.fragments;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.drarerio.youtubevr.FrameUtils.MyFragment;
import com.drarerio.youtubevr.FrameUtils.StringUtils;
import com.drarerio.youtubevr.MainActivity_Drawer;
import com.drarerio.youtubevr.Player2dActivity;
import com.drarerio.youtubevr.R;
import com.drarerio.youtubevr.SearchActivity;
import com.drarerio.youtubevr.adapter.HomeAdapter;
import com.drarerio.youtubevr.gitApi;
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

public class HomeFragment extends MyFragment implements MainActivity_Drawer.TopRightBtn {

    private View view;
    private ListView youtubeVideos_listView;
    private ProgressBar loadMore_progressBar;

    /**
     * Replaced with a new list by every fresh search. Item clicks index into it directly, so it
     * must be the same list the adapter shows.
     */
    private ArrayList<YoutubeVideosModel> youtubeVideosList;

    private HomeAdapter youtubeVideosAdapter;

    public static final String fromVideosList = "fromVideosList";
    public static final String videoPath = "videoPath";
    public static final String videoPath_plain = "videoPath_plain";

    /**
     * Paging gate: true only after a page of 30 or more results that carries a next page token.
     * The scroll listener clears it before each load-more request, and every failure path clears
     * it too.
     */
    private boolean loadMoreItems = false;
    private ProgressDialog youtubeVideos_dialog;
    private ProgressDialog youtubeDirectLink_dialog;
    private ProgressDialog getVideoDetails_dialog;
    /**
     * Next page token from the last search response. It can become null when the service sends
     * none.
     */
    private String pageToken = "";
    /**
     * Kept empty here, so the first query is only the fixed "360 °" prefix.
     */
    private String searchText = "";


    public HomeFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_home, null, false);
        // The banner is set up before the list so that the ad container exists before any results
        // arrive.
        adView(view);

        youtubeVideos_listView = (ListView) view.findViewById(R.id.youtubeVideos_listView);

        loadMore_progressBar = new ProgressBar(getActivity());
        // The footer is added before youtubeVideos_webService sets the adapter, which older
        // ListView versions require. It is marked not selectable, so taps on it do not reach the
        // click listener.
        youtubeVideos_listView.addFooterView(loadMore_progressBar, null, false);
        loadMore_progressBar.setVisibility(View.GONE);

        // Must run before any load-more request, because it creates the list, the adapter and the
        // dialog that searchVideos dismisses.
        youtubeVideos_webService(pageToken, searchText);

        youtubeVideos_listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                // totalItemCount includes the footer. With 30 results, the first visible item at
                // 25 and 6 visible items, lastItem is 31, which equals 30 items plus the footer,
                // so the next page is requested.
                final int lastItem = firstVisibleItem + visibleItemCount;
                if (isNetworkConnectionAvailable()) {
                    if (lastItem == totalItemCount) {
                        if (loadMoreItems) {
                            loadMore_progressBar.setVisibility(View.VISIBLE);
                            // Clearing the flag first stops repeated scroll callbacks at the
                            // bottom from sending duplicate requests. Only a full page of results
                            // with a next page token sets it again.
                            loadMoreItems = false;
                            youtubeVideos_webService_loadMore(pageToken);
                        }

                    }
                }
            }
        });

        youtubeVideos_listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position maps straight onto youtubeVideosList, since there is no header view
                // to shift the indexes.
                getVideo_contentDetails(youtubeVideosList.get(position).getVideoId());
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        ((MainActivity_Drawer) getActivity()).setActionBarTitle("Home");
        ((MainActivity_Drawer) getActivity()).showTopRightBtn(R.drawable.search_icon);
        ((MainActivity_Drawer) getActivity()).topRightBtn = this;
    }

    public void youtubeVideos_webService(String page_token, String search_text) {

        // A new list and a new adapter drop every earlier result before the request goes out.
        youtubeVideosList = new ArrayList<YoutubeVideosModel>();
        youtubeVideosAdapter = new HomeAdapter(getActivity(), youtubeVideosList);
        youtubeVideos_listView.setAdapter(youtubeVideosAdapter);

        youtubeVideos_dialog = new ProgressDialog(getActivity());
        youtubeVideos_dialog.setMessage("Please wait for few seconds...");
        youtubeVideos_dialog.setCanceledOnTouchOutside(false);
        try {
            // If show throws, the exception is only printed and the request is still sent.
            youtubeVideos_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.YOUTUBE_API_BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);

        searchVideos(git, page_token, search_text, true, youtubeVideos_dialog);
    }

    /**
     * Reuses youtubeVideos_dialog, which must already exist from a fresh search. The search text
     * is always empty here, so following pages repeat the base query with the stored token.
     */
    public void youtubeVideos_webService_loadMore(String page_token) {

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.YOUTUBE_API_BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);

        searchVideos(git, page_token, "", false, youtubeVideos_dialog);

    }

    /**
     * Asks the direct-link service for a stream URL for the watch link. The projection that
     * getVideo_contentDetails read decides which player is started.
     */
    public void youtubeDirectLink_webService(final String projection, final String youtubelink) {

        youtubeDirectLink_dialog = new ProgressDialog(getActivity());
        youtubeDirectLink_dialog.setMessage("Please wait for few seconds...");
        youtubeDirectLink_dialog.setCanceledOnTouchOutside(false);
        try {
            youtubeDirectLink_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.DRARERIO_BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);

        git.youtube_direct_link(youtubelink, new Callback<DirectLink_RetroModel>() {
            @Override
            public void success(DirectLink_RetroModel model, Response response) {

                if (youtubeDirectLink_dialog != null && youtubeDirectLink_dialog.isShowing()) {
                    youtubeDirectLink_dialog.dismiss();
                }

                if (model != null) {
                    log("url", response.getUrl());

                    // A status other than "true" (case ignored), an empty or null link, or a null
                    // model all fall back to playVideoOnYouttube. That call takes the text after
                    // the first "=" in the link as the video id.
                    if (model.getStatus().equalsIgnoreCase("true")) {

                        if (model.getDirectLink() != null && !model.getDirectLink().equals("")) {
                            log("directLink", model.getDirectLink());

                            // Only a projection equal to "360", case ignored, goes to the VR
                            // viewer. That bundle also carries the original watch link and the
                            // fromVideosList marker, while the 2D player gets just the stream URL.
                            if (projection.equalsIgnoreCase("360")) {

                                Bundle bundle = new Bundle();
                                bundle.putString(fromVideosList, fromVideosList);
                                bundle.putString(videoPath, model.getDirectLink());
                                bundle.putString("youtube_link", youtubelink);
                                startMyActivity(VRVideoViewActivity.class, bundle);

                            } else {

                                Bundle bundle = new Bundle();
                                bundle.putString(videoPath_plain, model.getDirectLink());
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

                // A failed direct-link request also stops paging and removes the footer, so no
                // further pages load afterwards.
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
     * Requests only the contentDetails part for one video id. The projection of the first returned
     * item is passed on to youtubeDirectLink_webService.
     */
    public void getVideo_contentDetails(final String videoId) {

        getVideoDetails_dialog = new ProgressDialog(getActivity());
        getVideoDetails_dialog.setMessage("Please wait for few seconds...");
        getVideoDetails_dialog.setCanceledOnTouchOutside(false);
        try {
            getVideoDetails_dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RestAdapter restAdapter = new RestAdapter.Builder().setEndpoint(StringUtils.YOUTUBE_API_BASE_URL).build();
        gitApi git = restAdapter.create(gitApi.class);

        git.videos(videoId, "contentDetails", getResources().getString(R.string.api_key), new Callback<VideoContent_RetroModel>() {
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
                            youtubeDirectLink_webService(videoProjection, StringUtils.WATCH_YOUTUBE_VIDEO + videoId);
                        } else {

                            // With no items, a null item list or a null model, the plain watch URL
                            // is opened instead, with the text after its first "=" used as the id.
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
                // On failure only a toast is shown, with no fallback to the YouTube app or the
                // browser.
                log("url", error.getUrl());
                toast("Check your internet connection");
                getVideoDetails_dialog.dismiss();
            }
        });

    }

    /**
     * first_hit is true for a fresh search, which clears the list, and false for load-more, which
     * appends to it. The dialog passed in is dismissed when the response arrives.
     */
    public void searchVideos(gitApi git, String page_token, String search_text, final boolean first_hit, final ProgressDialog dialog) {

        // The arguments ask for the snippet part, the given page token, the "360 °" prefix plus
        // the search text, ordering by date, videos only, and 30 results per page.
        git.search("snippet", page_token, "360 \u00b0 " + search_text, "date", "video", 30, "YOUR_YOUTUBE_API_KEY",
                new Callback<YoutubeVideos_RetroModel>() {
                    @Override
                    public void success(YoutubeVideos_RetroModel model, Response response) {

                        // The dialog is dismissed only if showing, because on load-more it is the
                        // dialog from the first search, which was already dismissed.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        loadMore_progressBar.setVisibility(View.GONE);

                        if (model != null) {
                            List<YoutubeVideos_RetroModel.Item> modelItemsList = model.getItems();

                            if (modelItemsList != null) {
                                log("url", response.getUrl());


                                if (first_hit) {
                                    youtubeVideosList.clear();
                                }

                                // A full page of 30 with a next page token means more may follow.
                                // Any other page ends paging and drops the footer.
                                if (model.getPageInfo().getResultsPerPage() >= 30 && model.getNextPageToken() != null) {
                                    loadMoreItems = true;
                                } else {
                                    youtubeVideos_listView.removeFooterView(loadMore_progressBar);
                                }

                                // Stored even when null. Paging then stays off because
                                // loadMoreItems was not set.
                                pageToken = model.getNextPageToken();

                                if (model.getItems().size() > 0) {

                                    try {
                                        // If any item lacks a field, the exception ends the loop
                                        // and the items added before it stay in the list.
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

                                    loadMoreItems = false;
                                    loadMore_progressBar.setVisibility(View.GONE);

                                    toast("No Videos Found");
                                    // An empty page clears the whole list, including items from
                                    // earlier pages, and stops paging.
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
                        loadMoreItems = false;
                        loadMore_progressBar.setVisibility(View.GONE);
                        log("url", error.getUrl());
                        toast("Check your internet connection");
                        dialog.dismiss();

                        youtubeVideos_listView.removeFooterView(loadMore_progressBar);
                    }
                });
    }

    /**
     * Shared end for a null model or a null item list: it stops paging, hides and removes the
     * footer, and shows a toast.
     */
    public void modelNull() {
        loadMoreItems = false;
        loadMore_progressBar.setVisibility(View.GONE);

        toast("Something went wrong");
        youtubeVideos_listView.removeFooterView(loadMore_progressBar);
    }

    /**
     * Tries the YouTube app first through a vnd.youtube URI built from the id. If no activity can
     * handle that intent, it opens the full URL in whatever handles it, usually a browser.
     */
    public void playVideoOnYouttube(String url, String id) {
        Intent appIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + id));
        appIntent.putExtra("force_fullscreen", true);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));

        try {
            startActivity(appIntent);
        } catch (ActivityNotFoundException ex) {
            startActivity(browserIntent);
        }

    }

    @Override
    public void searchBtn() {
        startMyActivity(SearchActivity.class);
    }

    /**
     * Builds the banner in code and adds it to the adView container. The container is made visible
     * only once an ad has loaded, so a failed load leaves it as the layout defines it.
     */
    public void adView(View view) {

        AdView mAdView = new AdView(getActivity());

        String ad_Id = getString(R.string.banner_ad_unit_id);

        final LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.adView);
        linearLayout.addView(mAdView);

        mAdView.setAdUnitId(ad_Id);
        // SMART_BANNER lets the ad size itself to the screen width.
        mAdView.setAdSize(AdSize.SMART_BANNER);

        AdRequest adRequest = new AdRequest.Builder().build();

        // loading ads into the adView
        mAdView.loadAd(adRequest);

        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Code to run when the banner ad is loaded.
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
