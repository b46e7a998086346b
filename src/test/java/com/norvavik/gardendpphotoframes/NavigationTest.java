/*
 * Checks BeginWithPolicyActivity and CloseActivity by reading the intents Robolectric records as
 * started, without building the screens they name. The start screen opens the privacy link, My
 * Work, and the category list, saving a frame type in preferences before opening the list. Back
 * opens the exit screen for a result; a result with code 12 keeps the start screen open and code
 * 11 makes it finish. The exit screen lists the config's apps and opens an app's link on a tap. It
 * returns code 11 for OK or a second Back, and 12 for Cancel or its back button.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import common.AppUtils;
import standin.BackendServer;

/** The start screen and the exit screen with the maker's other apps. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {

    /**
     * Clicks the view and returns the intent that the click started; Robolectric gives null when
     * no intent is waiting.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startScreenOpensItsScreensAndBackThenCode11Finishes() {
        BeginWithPolicyActivity start = Robolectric.buildActivity(BeginWithPolicyActivity.class).setup().get();
        Intent policy = click(start, R.id.txtPolicy);
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals(Uri.parse(start.getString(R.string.privacy_policy_url)), policy.getData());
        assertEquals(CategoryAppListActivity.class.getName(),
                click(start, R.id.btnBackgrounds).getComponent().getClassName());
        // btnBackgrounds must save KEY_FRAME_TYPE 1 and btnStart must save 0. Each read passes a
        // default that differs from the expected value, so a missing write would fail the check.
        assertEquals(1, AppUtils.getIntPref(AppUtils.KEY_FRAME_TYPE, 0, start));
        assertEquals(CategoryAppListActivity.class.getName(), click(start, R.id.btnStart).getComponent().getClassName());
        assertEquals(0, AppUtils.getIntPref(AppUtils.KEY_FRAME_TYPE, 1, start));
        Intent myWork = click(start, R.id.btnMyWork);
        assertEquals(DisplayYourWorkActivity.class.getName(), myWork.getComponent().getClassName());
        // A code 12 result from My Work leaves the start screen open.
        shadowOf(start).receiveResult(myWork, Activity.RESULT_OK, new Intent().putExtra("code", "12"));
        assertFalse(start.isFinishing());

        start.onBackPressed();
        // Back starts CloseActivity for a result instead of finishing, so the intent is taken from
        // the for-result queue.
        Intent close = shadowOf(start).getNextStartedActivityForResult().intent;
        assertEquals(CloseActivity.class.getName(), close.getComponent().getClassName());
        shadowOf(start).receiveResult(close, Activity.RESULT_OK, new Intent().putExtra("code", "12"));
        assertFalse(start.isFinishing());
        start.onBackPressed();
        // The same close intent, now answered with code 11, is what makes the start screen finish.
        shadowOf(start).receiveResult(close, Activity.RESULT_OK, new Intent().putExtra("code", "11"));
        assertTrue(start.isFinishing());
    }

    /**
     * Reads the code an exit screen returned, after checking that it is finishing with RESULT_OK.
     */
    private static String code(Activity activity) {
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("code");
    }

    @Test
    public void exitScreenListsConfigAppsAndEachWayOutGivesItsCode() throws Exception {
        BackendServer server = Harness.startServer();
        try {
            // Loads the config while the server is up; the exit screen then shows three apps in
            // llAppList.
            Global.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
            CloseActivity close = Robolectric.buildActivity(CloseActivity.class).setup().get();
            assertEquals(View.VISIBLE, close.findViewById(R.id.llAppList).getVisibility());
            RecyclerView apps = close.findViewById(R.id.recycler_view_our_apps);
            assertEquals(3, apps.getAdapter().getItemCount());
            Harness.waitFor(() -> apps.findViewHolderForAdapterPosition(1) != null);
            ImageView icon = apps.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_frame_type);
            // The server's icon is 72 px wide, the placeholder shown before it 64 px.
            Harness.waitFor(() -> ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 72);
            icon.performClick();
            // The test takes the link from the application's shadow because the link is recorded
            // there, not on the activity.
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Uri.parse("https://apps.example.org/leaf-guide"), link.getData());

            close.findViewById(R.id.txtOk).performClick();
            // OK returns code 11.
            assertEquals("11", code(close));
        } finally {
            server.stop();
        }
        // Cancel and the llBack view are checked after the server has stopped, and each must
        // return code 12.
        CloseActivity cancel = Robolectric.buildActivity(CloseActivity.class).setup().get();
        cancel.findViewById(R.id.txtCancel).performClick();
        assertEquals("12", code(cancel));
        CloseActivity back = Robolectric.buildActivity(CloseActivity.class).setup().get();
        back.findViewById(R.id.llBack).performClick();
        assertEquals("12", code(back));
    }

    @Test
    public void exitScreenBackTwiceGivesCode11AndOfflineHidesStrip() throws Exception {
        Harness.resetState();
        // Saves one app in the database so the strip would have a row; being offline must still
        // hide llAppList.
        Global.database.saveOurApps(new org.json.JSONArray(
                "[{\"app_name\":\"A\",\"app_link\":\"https://apps.example.org/a\",\"app_icon\":\"x\"}]"));
        Harness.goOffline();
        CloseActivity close = Robolectric.buildActivity(CloseActivity.class).setup().get();
        assertEquals(View.GONE, close.findViewById(R.id.llAppList).getVisibility());

        // The first Back only shows the msg_exit toast and keeps the screen open; the second Back
        // returns code 11.
        close.onBackPressed();
        assertEquals(close.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(close.isFinishing());
        close.onBackPressed();
        assertEquals("11", code(close));
    }
}
