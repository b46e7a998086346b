package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;


/** The ad slot of the packs screen (J12) on the ad stand-in, which answers every request with no-fill. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest extends ServerTestBase {

    private static List<String> adRequests() {
        return ShadowLog.getLogsForTag("Ads").stream().map(log -> log.msg.split(" ")[1] + " " + log.msg.split(" ")[2])
                .collect(Collectors.toList());
    }

    private static MainScreenActivity openPacks() {
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class,
                new Intent().putExtra("applist_category_id", 1)).setup().get();
        RecyclerView carousel = activity.findViewById(R.id.rviewFrameType);
        Harness.waitFor(() -> carousel.getAdapter() != null);
        return activity;
    }

    @Test
    public void nativeRetriesToLimitThenAdaptiveThenStandardBannersToLimitThenStops() {
        Global.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
        Global.adSettings = Global.config.getAdSettings();
        MainScreenActivity activity = openPacks();
        Harness.waitFor(() -> adRequests().size() >= 7);
        long settled = System.currentTimeMillis() + 300;
        Harness.waitFor(() -> System.currentTimeMillis() > settled);

        assertEquals(List.of("native placeholder-native-MainScreenActivity", "native placeholder-native-MainScreenActivity",
                "native placeholder-native-MainScreenActivity", "banner adaptive", "banner standard", "banner standard",
                "banner standard"), adRequests());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_adplaceholder).getVisibility());
        // The slot holds a standard banner, so the carousel beside it still shows its packs.
        Harness.clickItem(activity.findViewById(R.id.rviewFrameType), 0);
        assertEquals(ChoosePhotoFramesActivity.class.getName(),
                Harness.nextActivity(activity).getComponent().getClassName());
    }

    @Test
    public void adsOffInConfigRequestNothing() throws Exception {
        Global.adSettings = new AdSettings(new JSONObject(
                "{\"ads_enabled\":false,\"banner_enabled\":true,\"native_enabled\":true,\"retry_limit\":3}"));
        MainScreenActivity activity = openPacks();

        assertTrue(adRequests().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.native_adplaceholder).getVisibility());
    }
}
