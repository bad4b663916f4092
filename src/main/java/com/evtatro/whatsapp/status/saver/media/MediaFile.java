package com.evtatro.whatsapp.status.saver.media;

/**
 * A media entry stored as a directory and a file name rather than one path.
 */
public class MediaFile {

    private long lastModified;
    /**
     * Shared UI state: the adapter flips this flag and reads it for overlays, play icons and the
     * selection count.
     */
    private boolean selected;
    private String fileName;
    /**
     * Callers join this and the file name with "/", so a trailing separator here doubles it.
     */
    private String directory;

    /**
     * @Goal : getLastModified() function.
     * @Prereq : None.
     * @Params : None.
     * @Return : lastModified.
     */
    public long getLastModified() {
        return lastModified;
    }

    /**
     * @Goal : setLastModified() function.
     * @Prereq : None.
     * @Params : lastModified.
     * @Return : None.
     */
    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    /**
     * @Goal : setFileName() method.
     * @Prereq : None.
     * @Params : fileName.
     * @Return : None.
     */
    public void setFileName(String fileName) {
        this.fileName = fileName;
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
     * @Goal : setDirectory() method.
     * @Prereq : None.
     * @Params : directory.
     * @Return : None.
     */
    public void setDirectory(String directory) {
        this.directory = directory;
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

    /**
     * @Goal : getFileName() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : fileName.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @Goal : getDirectory() method.
     * @Prereq : None.
     * @Params : None.
     * @Return : directory.
     */
    public String getDirectory() {
        return directory;
    }
}
