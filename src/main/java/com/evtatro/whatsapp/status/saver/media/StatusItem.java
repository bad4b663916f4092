package com.evtatro.whatsapp.status.saver.media;

/**
 * Pairs a type code with a media file. StatusAdapter counts type 1 apart when computing viewer
 * positions, and media may be null.
 */
public class StatusItem {

    private int type;
    private MediaFile media;

    /**
     * @Goal : getType() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : type.
     */
    public int getType() {
        return type;
    }

    /**
     * @Goal : setType() method.
     * @Prereq : None.
     * @Params : type.
     * @Return : None.
     */
    public void setType(int type) {
        this.type = type;
    }

    /**
     * @Goal : setMedia() method.
     * @Prereq : None.
     * @Params : media.
     * @Return : None.
     */
    public void setMedia(MediaFile media) {
        this.media = media;
    }

    /**
     * @Goal : getMedia() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : media.
     */
    public MediaFile getMedia() {
        return media;
    }
}
