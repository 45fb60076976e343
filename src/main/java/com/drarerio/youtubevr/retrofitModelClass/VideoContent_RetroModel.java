/*
 * Mirrors items[].contentDetails.projection of the videos endpoint's answer. Any key missing from
 * the JSON leaves its field null, so a reader must check each level before going deeper.
 */
package com.drarerio.youtubevr.retrofitModelClass;

import java.util.List;

/**
 * The videos endpoint's answer with part=contentDetails: each item's projection.
 */
public class VideoContent_RetroModel {

    private List<Item> items;

    public List<Item> getItems() {
        return items;
    }

    public static class Item {
        private ContentDetails contentDetails;

        public ContentDetails getContentDetails() {
            return contentDetails;
        }
    }

    public static class ContentDetails {
        private String projection;

        public String getProjection() {
            return projection;
        }
    }
}
