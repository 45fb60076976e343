/*
 * Immutable row data for the video lists: id, thumbnail URL, title, channel name and post time as
 * the API's text. All are set once in the constructor and are only read after that.
 */
package com.drarerio.youtubevr.model;

/**
 * One video of a search page, as a list row shows it.
 */
public class YoutubeVideosModel {

    /**
     * postTime keeps the API's raw UTC timestamp; the list's row shows it as relative text, as
     * HomeAdapterTest checks.
     */
    private final String videoId, videoThumb, videoTitle, channelTitle, postTime;

    public YoutubeVideosModel(String videoId, String videoThumb, String videoTitle, String channelTitle, String postTime) {
        this.videoId = videoId;
        this.videoThumb = videoThumb;
        this.videoTitle = videoTitle;
        this.channelTitle = channelTitle;
        this.postTime = postTime;
    }

    /**
     * The tests look rows up by this id, and the watch and player links end in it.
     */
    public String getVideoId() {
        return videoId;
    }

    public String getVideoThumb() {
        return videoThumb;
    }

    public String getVideoTitle() {
        return videoTitle;
    }

    public String getChannelTitle() {
        return channelTitle;
    }

    public String getPostTime() {
        return postTime;
    }
}
