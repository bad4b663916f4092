/*
 * Holds three status lists in static fields that last for the whole process, so any screen can
 * read a list another one stored. The setters keep the given reference rather than a copy, so
 * later changes to that list show up through the getter. Each getter returns null until its setter
 * has run.
 */
package com.evtatro.whatsapp.status.saver.config;

import com.evtatro.whatsapp.status.saver.media.StatusItem;

import java.util.ArrayList;

public class StatusCache {
    private static ArrayList<StatusItem> statuses;
    private static ArrayList<StatusItem> videoStatuses;
    private static ArrayList<StatusItem> savedStatuses;

    /* Get statuses */

    public static ArrayList<StatusItem> getStatuses() {
        return statuses;
    }

    /* Set statuses */

    public static void setStatuses(ArrayList<StatusItem> statuses) {
        StatusCache.statuses = statuses;
    }

    /* Get video statuses */

    public static ArrayList<StatusItem> getVideoStatuses() {
        return videoStatuses;
    }

    /* Set video statuses */

    public static void setVideoStatuses(ArrayList<StatusItem> videoStatuses) {
        StatusCache.videoStatuses = videoStatuses;
    }

    /* Get saved statuses */

    public static ArrayList<StatusItem> getSavedStatuses() {
        return savedStatuses;
    }

    /* Set saved statuses */

    public static void setSavedStatuses(ArrayList<StatusItem> savedStatuses) {
        StatusCache.savedStatuses = savedStatuses;
    }
}
