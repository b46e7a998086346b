/*
 * Checks the two list screens against the BackendServer that ServerTestBase starts before each
 * test and stops after it. CategoryAppListActivity lists categories. MainScreenActivity lists the
 * frame packs of the category id passed as the applist_category_id extra. Each screen fills two
 * RecyclerViews, a featured row and a grid or carousel. A tap either starts the next screen with
 * the chosen id or stores the chosen pack in AppConstants. Further tests cover an offline start, a
 * category without packs, and the loading dialog closing on an empty list or on an unrecognised
 * success code.
 */
package com.norvavik.gardendpphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.state.AppConstants;

/** The category list and the frame packs of a category, through the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListsTest extends ServerTestBase {

    @Test
    public void categoriesSplitByTrendingWithImagesAndTapOpensPacksOfThatCategory() {
        // Loads the config and copies its ad settings into Global before the screen is built, as
        // LaunchTest shows the splash doing.
        Global.loadConfig(RuntimeEnvironment.getApplication().getPackageName());
        Global.adSettings = Global.config.getAdSettings();
        CategoryAppListActivity activity = Robolectric.buildActivity(CategoryAppListActivity.class).setup().get();
        RecyclerView featured = activity.findViewById(R.id.rviewFrameTypeFamous);
        RecyclerView grid = activity.findViewById(R.id.rviewFrameType);
        // The grid has no adapter straight after setup, so Harness.waitFor polls until it has one
        // before any count is read.
        Harness.waitFor(() -> grid.getAdapter() != null);

        // With the server's categories, one row lands in the featured list and three in the grid.
        assertEquals(1, featured.getAdapter().getItemCount());
        assertEquals(3, grid.getAdapter().getItemCount());
        // RecyclerView gives a view holder only for a position that has been laid out, so the test
        // waits for one before reading its image.
        Harness.waitFor(() -> featured.findViewHolderForAdapterPosition(0) != null);
        ImageView banner = featured.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_frame_type);
        // The server's banner is 128 px wide, the placeholder shown before it 64 px.
        Harness.waitFor(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getWidth() == 128);
        // The banner chain has asked the ad stand-in; the grid beside the slot keeps its room.
        Harness.waitFor(() -> ShadowLog.getLogsForTag("Ads").size() >= 2);

        // Grid position 1 carries category id 3, which the next screen receives as
        // applist_category_id; the only featured item carries id 1.
        Harness.clickItem(grid, 1);
        Intent next = Harness.nextActivity(activity);
        assertEquals(MainScreenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("applist_category_id", 0));
        Harness.clickItem(featured, 0);
        assertEquals(1, Harness.nextActivity(activity).getIntExtra("applist_category_id", 0));
    }

    @Test
    public void categoriesOfflineShowNoInternet() {
        // Offline, the screen must show the no_internet toast and hide the llShowBanner strip.
        Harness.goOffline();
        CategoryAppListActivity activity = Robolectric.buildActivity(CategoryAppListActivity.class).setup().get();

        assertEquals(activity.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llShowBanner).getVisibility());
    }

    @Test
    public void packsOfCategorySplitByTrendingAndTapHandsPackToFrameChooser() {
        // Category 1 yields one featured pack and two carousel packs, and the carousel is laid out
        // by CenterZoomLayoutManager.
        Intent intent = new Intent().putExtra("applist_category_id", 1);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
        RecyclerView top = activity.findViewById(R.id.rviewFrameTypeFamous);
        RecyclerView carousel = activity.findViewById(R.id.rviewFrameType);
        Harness.waitFor(() -> carousel.getAdapter() != null);

        assertEquals(1, top.getAdapter().getItemCount());
        assertEquals(2, carousel.getAdapter().getItemCount());
        assertTrue(carousel.getLayoutManager() instanceof CenterZoomLayoutManager);
        // Tapping the first carousel pack starts ChoosePhotoFramesActivity and sets that pack's
        // name, id 12 and title in the AppConstants statics.
        Harness.clickItem(carousel, 0);
        assertEquals(ChoosePhotoFramesActivity.class.getName(),
                Harness.nextActivity(activity).getComponent().getClassName());
        assertEquals("pack.rose.bed", AppConstants.packageName);
        assertEquals(12, AppConstants.packageId);
        assertEquals("Rose Bed", AppConstants.packageTitle);
    }

    @Test
    public void categoryWithoutPacksShowsServerMessage() {
        // Category 4 has no packs, so the server answers success 0 with its msg; the screen shows
        // that msg as a toast and hides llFrameType.
        Intent intent = new Intent().putExtra("applist_category_id", 4);
        MainScreenActivity activity = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
        Harness.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals("No frame packs in this category yet", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, activity.findViewById(R.id.llFrameType).getVisibility());
    }

    @Test
    public void listScreensCloseTheirDialogOnAnEmptyListOrAnUnknownAnswer() throws Exception {
        // Gives the frame chooser a pack name in AppConstants, as a tap in the pack list would.
        AppConstants.packageName = "pack.rose.arch";
        // Stops the per-test server so that only the fixed-answer server replies. The server is
        // started again at the end so the @After stopServer has a running server of its own to
        // stop.
        stopServer();
        // The first answer has success 1 with every list key empty; the second has the unknown
        // success code 2. Each of the three screens must close its loading dialog on both.
        for (String answer : new String[]{"{\"success\":1,\"category_applist\":[],\"package_list\":[],\"frames\":[]}",
                "{\"success\":2}"}) {
            HttpServer server = Harness.answerEveryRequest(answer);
            try {
                for (Class<? extends Activity> screen : List.of(CategoryAppListActivity.class, MainScreenActivity.class,
                        ChoosePhotoFramesActivity.class)) {
                    // Comparing the latest dialog before and after setup proves that the screen
                    // opened a new dialog, which the test then waits to see dismissed.
                    Dialog before = ShadowDialog.getLatestDialog();
                    Robolectric.buildActivity(screen, new Intent().putExtra("applist_category_id", 1)).setup();
                    Dialog dialog = ShadowDialog.getLatestDialog();
                    assertNotSame(before, dialog);
                    Harness.waitFor(() -> !dialog.isShowing());
                }
            } finally {
                // HttpServer.stop(0) stops at once without waiting for open exchanges, and it runs
                // in finally even when an assertion failed.
                server.stop(0);
            }
        }
        startServer();
    }
}
