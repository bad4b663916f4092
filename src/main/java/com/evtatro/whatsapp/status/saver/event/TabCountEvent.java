/*
 * Carries one tab's selected-item count with its status type; ActivityHome acts on it only when
 * the type equals the pager's current position.
 */
package com.evtatro.whatsapp.status.saver.event;

/**
 * The number of selected items in one tab's grid, and that tab's status type.
 */
public class TabCountEvent {
    private int count;
    private int statusType;

    public TabCountEvent(int count, int statusType) {
        this.count = count;
        this.statusType = statusType;
    }

    public int getCount() {
        return count;
    }

    public int getStatusType() {
        return statusType;
    }
}
