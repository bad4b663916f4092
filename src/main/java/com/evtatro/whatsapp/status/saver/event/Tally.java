package com.evtatro.whatsapp.status.saver.event;

/**
 * Holds a total fixed at construction; it has no setter and cannot change.
 */
public class Tally {
    private int total;

    /**
     * @Goal : Tally.
     * @Prereq : None.
     * @Params : total.
     * @Return : None.
     */
    public Tally(int total) {
        this.total = total;
    }

    /**
     * @Goal : getTotal() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : total.
     */
    public int getTotal() {
        return total;
    }
}
