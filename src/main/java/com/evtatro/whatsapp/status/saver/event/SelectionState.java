package com.evtatro.whatsapp.status.saver.event;

/**
 * A permission request's code and whether it was granted, fixed at construction. Only the flag
 * has a getter; the request code is never exposed here.
 */
public class SelectionState {
    private int requestCode;
    private boolean granted;

    /**
     * @Goal : SelectionState.
     * @Prereq : None.
     * @Params : requestCode, granted.
     * @Return : None.
     */
    public SelectionState(int requestCode, boolean granted) {
        this.requestCode = requestCode;
        this.granted = granted;
    }

    /**
     * @Goal : isGranted() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : granted.
     */
    public boolean isGranted() {
        return granted;
    }
}
