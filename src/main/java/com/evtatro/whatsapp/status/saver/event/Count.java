package com.evtatro.whatsapp.status.saver.event;

/**
 * Holds an amount fixed at construction; it has no setter and cannot change.
 */
public class Count {
    private int amount;

    /**
     * @Goal : Count.
     * @Prereq : None.
     * @Params : amount.
     * @Return : None.
     */
    public Count(int amount) {
        this.amount = amount;
    }

    /**
     * @Goal : getAmount() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : amount.
     */
    public int getAmount() {
        return amount;
    }
}
