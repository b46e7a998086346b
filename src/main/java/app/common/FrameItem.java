package app.common;

/**
 * One of the maker's other apps, as the config lists it: name, store link and icon address.
 */
public class FrameItem {
    private final String name;
    private final String link;
    private final String icon;

    public FrameItem(String name, String link, String icon) {
        this.name = name;
        this.link = link;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getIcon() {
        return icon;
    }
}
