package com.evtatro.whatsapp.status.saver.event;

/**
 * Mutable counterpart of SelectionState. Index and flag start at 0 and false until set, and either
 * can change later.
 */
public class MutableSelection {
    private int index;
    private boolean selected;

    /**
     * @Goal : setIndex() method.
     * @Prereq : None.
     * @Params : index.
     * @Return : None.
     */
    public void setIndex(int index) {
        this.index = index;
    }

    /**
     * @Goal : setSelected() method.
     * @Prereq : None.
     * @Params : selected.
     * @Return : None.
     */
    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * @Goal : getIndex() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : index.
     */
    public int getIndex() {
        return index;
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
