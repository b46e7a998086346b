/*
 * Holds one pack entry, filled through its setters. getTitle returns appName, the display name;
 * getName returns appPackage; and getId returns multiAppsId. The icon and banner fields are paths
 * that the adapters append to appIconUrl, so appIconUrl is the base they share.
 */
package common;

/**
 * A frame pack of a category, as the package list sends it.
 */
public class PackageItem {
    private int multiAppsId;
    private String appName;
    private String appPackage;
    private String appIcon;
    private String appBanner;
    /**
     * The base address: FamousFrameAdapter appends appBanner to it and FrameTypeAdapter appends
     * appIcon.
     */
    private String appIconUrl;
    private boolean trending;

    public int getId() {
        return multiAppsId;
    }

    public String getTitle() {
        return appName;
    }

    public String getName() {
        return appPackage;
    }

    public String getAppIcon() {
        return appIcon;
    }

    public String getAppBanner() {
        return appBanner;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public void setMultiAppsId(int multiAppsId) {
        this.multiAppsId = multiAppsId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setAppPackage(String appPackage) {
        this.appPackage = appPackage;
    }

    public void setAppIcon(String appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppBanner(String appBanner) {
        this.appBanner = appBanner;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }
}
