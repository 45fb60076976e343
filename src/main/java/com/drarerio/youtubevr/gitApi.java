/*
 * Declares the Retrofit endpoints that SearchActivity calls asynchronously: video details and
 * search on the YouTube API base URL, and a direct-link lookup on a separate server. Each method
 * returns void and hands the parsed model or a RetrofitError to its Callback, with each @Query
 * naming a URL parameter.
 */
package com.drarerio.youtubevr;

import com.drarerio.youtubevr.retrofitModelClass.DirectLink_RetroModel;
import com.drarerio.youtubevr.retrofitModelClass.VideoContent_RetroModel;
import com.drarerio.youtubevr.retrofitModelClass.YoutubeVideos_RetroModel;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;

/*Retrofit interface to make Ws call
* */
public interface gitApi {

    @GET("/videos")
    void videos(@Query("id") String videoId, @Query("part") String part, @Query("key") String key,
                Callback<VideoContent_RetroModel> data);

    @GET("/search")
    void search(@Query("part") String part, @Query("pageToken") String pageToken, @Query("q") String searchText,
                @Query("order") String order, @Query("type") String type, @Query("maxResults") int maxResult,
                @Query("key") String key,
                Callback<YoutubeVideos_RetroModel> cb);

    @GET("/youtube_direct_link.php")
    void youtube_direct_link(@Query("inputurl") String videoId, Callback<DirectLink_RetroModel> data);

}
