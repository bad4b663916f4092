package com.evtatro.whatsapp.status.saver.event;

/**
 * Holds a viewer page position fixed at construction; it has no setter and cannot change.
 */
public class Tally {
    private int position;

    /**
     * @Goal : Tally.
     * @Prereq : None.
     * @Params : position.
     * @Return : None.
     */
    public Tally(int position) {
        this.position = position;
    }

    /**
     * @Goal : getPosition() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : position.
     */
    public int getPosition() {
        return position;
    }
}
