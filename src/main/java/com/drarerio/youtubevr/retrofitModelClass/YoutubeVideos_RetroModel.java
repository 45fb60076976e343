/*
 * Mirrors one page of search results: the token for the next request, pageInfo.resultsPerPage,
 * and, for each item, the video id, publish time, title, channel and medium thumbnail URL. The
 * nested static classes follow the JSON's nesting, so a thumbnail is read as
 * getItems().get(i).getSnippet().getThumbnails().getMedium().getUrl().
 */
package com.drarerio.youtubevr.retrofitModelClass;

import java.util.List;

/**
 * One page of the search endpoint's answer with part=snippet.
 */
public class YoutubeVideos_RetroModel {

    /**
     * Null when the answer carries no nextPageToken.
     */
    private String nextPageToken;
    private PageInfo pageInfo;
    private List<Item> items;

    public String getNextPageToken() {
        return nextPageToken;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    public List<Item> getItems() {
        return items;
    }

    public static class PageInfo {
        /**
         * An int, so a missing resultsPerPage reads 0 rather than null.
         */
        private int resultsPerPage;

        public int getResultsPerPage() {
            return resultsPerPage;
        }
    }

    public static class Item {
        /**
         * Search results can include channels or playlists, whose id holds no videoId, so
         * getVideoId can give null.
         */
        private Id id;
        private Snippet snippet;

        public Id getId() {
            return id;
        }

        public Snippet getSnippet() {
            return snippet;
        }
    }

    public static class Id {
        private String videoId;

        public String getVideoId() {
            return videoId;
        }
    }

    public static class Snippet {
        private String publishedAt, title, channelTitle;
        private Thumbnails thumbnails;

        public String getPublishedAt() {
            return publishedAt;
        }

        public String getTitle() {
            return title;
        }

        public String getChannelTitle() {
            return channelTitle;
        }

        public Thumbnails getThumbnails() {
            return thumbnails;
        }
    }

    public static class Thumbnails {
        /**
         * Only the medium size is mapped; other sizes in the JSON are skipped when it is read.
         */
        private Thumbnail medium;

        public Thumbnail getMedium() {
            return medium;
        }
    }

    public static class Thumbnail {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
