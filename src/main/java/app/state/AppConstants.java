/*
 * Holds process-wide mutable static state: texts, numeric ids, screen size, an accent color, a
 * gradient shader and the selected frame's name and path. Nothing here is synchronized or set up
 * by this class, so every field without an initializer reads as null or zero until other code
 * assigns it.
 */
package app.state;

import android.graphics.Color;
import android.graphics.Shader;

public class AppConstants {
    public static String titleText;
    public static String subjectText;
    public static String prefixText;
    public static String nameText;
    public static int quality;
    public static int packageId;
    public static String packageName;
    public static String rateText;
    public static String packageTitle;
    public static String categoryName;
    public static String footerText;
    public static String fileProviderSuffix = ".fileprovider";
    public static int categoryId;
    public static String defaultCountText = "5";
    public static String defaultLimitText = "20";
    public static int defaultMode = 1;
    public static int screenWidth;
    public static int screenHeight;
    /**
     * The accent color is parsed once, when the class is first loaded.
     */
    public static int accentColor = Color.parseColor("#f37735");
    public static Shader gradientShader;
    public static String selectedFrameName;
    public static String selectedFramePath;
}
