package com.evtatro.whatsapp.status.saver.event;

/**
 * Holds a viewer page position fixed at construction; with no setter it never changes.
 */
public class Counter {
    private int position;

    /**
     * @Goal : Counter.
     * @Prereq : None.
     * @Params : position.
     * @Return : None.
     */
    public Counter(int position) {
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
