package com.evtatro.whatsapp.status.saver.event;

/**
 * The value is set once and has no accessor in this class.
 */
public class IntWrapper {
    private int value;

    /**
     * @Goal : IntWrapper.
     * @Prereq : None.
     * @Params : value.
     * @Return : None.
     */
    public IntWrapper(int value) {
        this.value = value;
    }
}
