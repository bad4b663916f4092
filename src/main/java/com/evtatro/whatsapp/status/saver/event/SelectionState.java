package com.evtatro.whatsapp.status.saver.event;

/**
 * Position and flag are fixed at construction. Only the flag has a getter; position is never
 * exposed here.
 */
public class SelectionState {
    private int position;
    private boolean selected;

    /**
     * @Goal : SelectionState.
     * @Prereq : None.
     * @Params : position, selected.
     * @Return : None.
     */
    public SelectionState(int position, boolean selected) {
        this.position = position;
        this.selected = selected;
    }

    /**
     * @Goal : isSelected() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : selected.
     */
    public boolean isSelected() {
        return selected;
    }
}
