/*
 * Holds one category, filled through its setters and read by FeaturedFrameAdapter and
 * FrameTypeAdapter2. The icon and banner fields are path parts that those adapters append to
 * appIconUrl, so the base and the matching part both need to be set for a card image to load.
 */
package util;

/**
 * A frame category, as the category list sends it.
 */
public class CategoryItem {
    private int categoryId;
    private String categoryName;
    /**
     * The shared base of both image addresses: base plus categoryIcon for the grid, and base plus
     * categoryBanner for the featured row.
     */
    private String appIconUrl;
    private String categoryIcon;
    private String categoryBanner;
    private boolean trending;

    public int getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getAppIconUrl() {
        return appIconUrl;
    }

    public String getCategoryIcon() {
        return categoryIcon;
    }

    public String getCategoryBanner() {
        return categoryBanner;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setAppIconUrl(String appIconUrl) {
        this.appIconUrl = appIconUrl;
    }

    public void setCategoryIcon(String categoryIcon) {
        this.categoryIcon = categoryIcon;
    }

    public void setCategoryBanner(String categoryBanner) {
        this.categoryBanner = categoryBanner;
    }

    public void setTrending(boolean trending) {
        this.trending = trending;
    }
}
