/*
 * Holds the direct-link service's answer. It has no setters, so its fields are set only by
 * reflection from the JSON.
 */
package com.drarerio.youtubevr.retrofitModelClass;

/**
 * The link service's answer: status "true" with a playable direct link, or another status.
 */
public class DirectLink_RetroModel {

    private String status, directLink;

    public String getStatus() {
        return status;
    }

    public String getDirectLink() {
        return directLink;
    }
}
