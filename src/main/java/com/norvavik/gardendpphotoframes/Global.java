/*
 * Sets up process-wide static state when the application starts: folder paths under external
 * storage, the DatabaseHelper, server endpoints built from server_url, and the publisher name sent
 * with config requests. loadConfig must run after onCreate, because it reads configUrl,
 * accountName and database. It should also run off the main thread, because it blocks on the
 * network. A successful response fills config and rewrites the stored list of other apps.
 */
package com.norvavik.gardendpphotoframes;

import android.app.Application;
import android.os.Environment;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import app.common.FrameItem;

/**
 * The application: the app's folders, its database, the server's addresses and the config that
 * the splash loads.
 */
public class Global extends Application {
    public static String imageDirPath;
    public static String cameraDirPath;
    public static String framesDirPath;
    public static String backgroundDirPath;
    public static String appListUrl;
    public static String packageListUrl;
    public static String framesUrl;
    public static String configUrl;
    public static DatabaseHelper database;
    public static AppConfig config;
    public static AdSettings adSettings;
    public static ArrayList<FrameItem> ourApps;
    private static String accountName;

    @Override
    public void onCreate() {
        super.onCreate();
        // The same folders that LoadSplashActivity makes below API 29.
        String appFolderPath = Environment.getExternalStorageDirectory().toString()
                + getString(R.string.folder_path) + getPackageName();
        // The dot prefix gives hidden folder names such as .frames and .backgrounds. The camera
        // folder sits inside the picture folder.
        imageDirPath = appFolderPath + "/." + getString(R.string.dir_picture);
        cameraDirPath = imageDirPath + "/camera";
        framesDirPath = appFolderPath + "/.frames";
        backgroundDirPath = appFolderPath + "/.backgrounds";
        database = new DatabaseHelper(this);
        // Each endpoint is server_url with a path appended directly, so the server_url resource
        // needs its trailing separator.
        String serverUrl = getString(R.string.server_url);
        appListUrl = serverUrl + "category_applist";
        packageListUrl = serverUrl + "package_list";
        framesUrl = serverUrl + "frames";
        configUrl = serverUrl + "config";
        accountName = getString(R.string.account_name);
    }

    /**
     * Fetches the app's config, synchronously: its ad settings and the maker's other apps, which
     * are stored for CloseActivity. On any failure config stays null.
     */
    public static void loadConfig(String packageName) {
        try {
            // Ten-second connect and read timeouts bound how long the calling thread waits.
            HttpURLConnection connection = (HttpURLConnection) new URL(configUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // The body is form-encoded, and both values are URL-encoded so spaces or ampersands in
            // them cannot split the fields.
            String body = "pub_name=" + URLEncoder.encode(accountName, "UTF-8")
                    + "&app_package=" + URLEncoder.encode(packageName, "UTF-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    text.write(buffer, 0, n);
                }
            }
            // The whole reply is parsed as one JSON object; a reply that is not JSON throws and
            // ends in the catch.
            JSONObject response = new JSONObject(text.toString("UTF-8"));
            // Other apps are saved before the config is built. A response with valid our_apps but
            // a bad ad_settings therefore still refreshes the stored list, while config keeps its
            // previous value.
            if (response.getInt("success") == 1) {
                database.saveOurApps(response.getJSONArray("our_apps"));
                config = new AppConfig(response);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
