/*
 * Checks how the ad slots retry and give up, reading each ad request back from Robolectric's log
 * under the "Ads" tag and comparing the exact sequence. Each test sets Global.adSettings before
 * the activity is built, either from the loaded config or from JSON written inline.
 * NoFill.errorCode picks the error that failed requests report. After the expected number of
 * requests appears, each test waits a further 300 ms, so a request beyond the limit would still be
 * caught.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.NoFill;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import common.AppUtils;
import standin.MediaStoreProvider;


/** The ad slots on the ad stand-in, which answers every request with no-fill unless told another error. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ServerTestBase {

    /**
     * Keeps words 1 and 2 of each "Ads" message, so a message whose second and third words are
     * "banner" and "adaptive" becomes "banner adaptive". A message with fewer than three words
     * would throw ArrayIndexOutOfBoundsException.
     */
    private static List<String> adRequests() {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg.split(" ")[1] + " " + log.msg.split(" ")[2])
                .collect(Collectors.toList());
    }

    /**
     * Builds the packs screen for category 1 and returns once the carousel has an adapter, so
     * later item taps have packs to find.
     */
    private static MainScreenActivity openPacks() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class,
                new Intent().putExtra("applist_category_id", 1)).setup().get();
        RecyclerView carousel = activity.findViewById(R.id.rviewFrameType);
        Harness.waitFor(() -> carousel.getAdapter() != null);
        return activity;
    }

    @Test
    public void nativeRetriesToLimitThenAdaptiveThenStandardBannersToLimitThenStops() {
        // Loads the config for the app's own package name and copies its ad settings into
        // Global.adSettings before the screen exists.
        Global.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
        Global.adSettings = Global.config.getAdSettings();
        MainScreenActivity activity = openPacks();
        Harness.waitFor(() -> adRequests().size() >= 7);
        // Seven requests are already in; the extra 300 ms lets an eighth show up, so the exact
        // list below also proves that requests stop.
        long settled = System.currentTimeMillis() + 300;
        Harness.waitFor(() -> System.currentTimeMillis() > settled);

        // Native is tried three times, the adaptive banner once, and the standard banner three
        // times, in that order.
        assertEquals(List.of("native placeholder-native-MainScreenActivity", "native placeholder-native-MainScreenActivity",
                "native placeholder-native-MainScreenActivity", "banner adaptive", "banner standard", "banner standard",
                "banner standard"), adRequests());
        // The placeholder stays VISIBLE after every native attempt has failed.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_adplaceholder).getVisibility());
        // The slot holds a standard banner, so the carousel beside it still shows its packs.
        Harness.clickItem(activity.findViewById(R.id.rviewFrameType), 0);
        // nextActivity polls, so a start that is posted to the looper is still seen.
        assertEquals(ChoosePhotoFramesActivity.class.getName(),
                Harness.nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void adaptiveBannersFailingWithOtherErrorsStopAtTheRetryLimitOnEveryScreen() throws Exception {
        Global.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
        Global.adSettings = Global.config.getAdSettings();
        // Harness.resetState sets this back to AdRequest.ERROR_CODE_NO_FILL.
        NoFill.errorCode = 2; // a network error
        MediaStoreProvider.register();
        // Saves dp_1.png under the app's pictures path, so SharePhotoActivity, opened with that
        // filename, has a picture to show.
        ContentValues picture = new ContentValues();
        picture.put(MediaStore.Images.Media.DISPLAY_NAME, "dp_1.png");
        picture.put(MediaStore.Images.Media.RELATIVE_PATH, AppUtils.picturesPath(RuntimeEnvironment.getApplication()));
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picture);
        Intent[] screens = {new Intent(RuntimeEnvironment.getApplication(), CategoryAppListActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), MainScreenActivity.class).putExtra("applist_category_id", 1),
                new Intent(RuntimeEnvironment.getApplication(), ChoosePhotoFramesActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), DisplayYourWorkActivity.class),
                new Intent(RuntimeEnvironment.getApplication(), SharePhotoActivity.class).putExtra("choice", 1).putExtra("filename", "dp_1.png")};
        for (Intent screen : screens) {
            // Clearing the log makes each count below belong to one screen only.
            ShadowLog.clear();
            // asSubclass turns the class named by the intent into a Class<? extends Activity>,
            // which buildActivity needs.
            Robolectric.buildActivity(Class.forName(screen.getComponent().getClassName()).asSubclass(Activity.class), screen).setup();
            Harness.waitFor(() -> Collections.frequency(adRequests(), "banner adaptive") >= 3);
            long settled = System.currentTimeMillis() + 300;
            Harness.waitFor(() -> System.currentTimeMillis() > settled);
            // The screen's class name is the failure message, so a failing run names the screen.
            assertEquals(screen.getComponent().getClassName(), 3, Collections.frequency(adRequests(), "banner adaptive"));
        }
    }

    @Test
    public void adsOffInConfigRequestNothing() throws Exception {
        // The master switch is off while both the banner and native switches are on, so the master
        // switch alone must stop every request.
        Global.adSettings = new AdSettings(new JSONObject(
                "{\"ads_enabled\":false,\"banner_enabled\":true,\"native_enabled\":true,\"retry_limit\":3}"));
        MainScreenActivity activity = openPacks();

        // By this point openPacks has waited for the carousel, yet no "Ads" entry has been logged.
        assertTrue(adRequests().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.native_adplaceholder).getVisibility());
    }
}
