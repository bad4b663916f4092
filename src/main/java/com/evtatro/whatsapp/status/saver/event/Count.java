package com.evtatro.whatsapp.status.saver.event;

/**
 * Holds a viewer page position fixed at construction; it has no setter and cannot change.
 */
public class Count {
    private int position;

    /**
     * @Goal : Count.
     * @Prereq : None.
     * @Params : position.
     * @Return : None.
     */
    public Count(int position) {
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
