package com.evtatro.whatsapp.status.saver.event;

/**
 * Holds one int fixed at construction; with no setter it never changes.
 */
public class Counter {
    private int count;

    /**
     * @Goal : Counter.
     * @Prereq : None.
     * @Params : counts.
     * @Return : None.
     */
    public Counter(int counts) {
        this.count = counts;
    }

    /**
     * @Goal : getCount() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : count.
     */
    public int getCount() {
        return count;
    }
}
