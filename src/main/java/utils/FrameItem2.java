package utils;

/**
 * A frame or background of a pack: its id, name and image address.
 */
public class FrameItem2 {
    private int frameId;
    private String frameName;
    private String framePath;

    public int getFrameId() {
        return frameId;
    }

    public String getFrameName() {
        return frameName;
    }

    public String getFramePath() {
        return framePath;
    }

    public void setFrameId(int frameId) {
        this.frameId = frameId;
    }

    public void setFrameName(String frameName) {
        this.frameName = frameName;
    }

    public void setFramePath(String framePath) {
        this.framePath = framePath;
    }
}
