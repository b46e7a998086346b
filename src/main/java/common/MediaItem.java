package common;

import android.net.Uri;

/**
 * A saved picture in the media store: its content uri, display name and relative path.
 */
public class MediaItem {
    private final Uri uri;
    private final String name;
    private final String path;

    public MediaItem(Uri uri, String name, String path) {
        this.uri = uri;
        this.name = name;
        this.path = path;
    }

    public Uri getUri() {
        return uri;
    }

    public String getName() {
        return name;
    }

    public String getPath() {
        return path;
    }
}
