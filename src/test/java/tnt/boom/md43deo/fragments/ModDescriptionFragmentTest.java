/*
 * Tests the mod description panel opened by tapping the first card on the main screen
 * fetabembeder. It covers the first mod's title, text and image, the star toggling the favorite,
 * the back arrow closing the panel, the panel surviving a recreate, and download followed by
 * install. Each test clears the ModsProvider singleton, opens the main screen and keeps the
 * controller so a test can recreate the activity. Download copies the file from assets off the
 * main thread, so the test polls the fragment's pathToModeExternalStorage before comparing the
 * copy byte for byte.
 */
package tnt.boom.md43deo.fragments;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;

import tnt.boom.md43deo.R;
import tnt.boom.md43deo.TestState;
import tnt.boom.md43deo.controller.ModsProvider;
import tnt.boom.md43deo.fetabembeder;

@RunWith(RobolectricTestRunner.class)
public class ModDescriptionFragmentTest {
    private ActivityController<fetabembeder> controller;
    private fetabembeder activity;

    @Before
    public void openMainScreen() throws ReflectiveOperationException {
        TestState.freshCatalogue();
        controller = TestState.openMainScreen();
        activity = controller.get();
    }

    private ModDescriptionFragment tapFirstCard() {
        return (ModDescriptionFragment) TestState.tapFirstCard(activity);
    }

    private String text(ModDescriptionFragment description, int id) {
        return ((TextView) description.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void tapOnCardOpensDescriptionWhoseStarTogglesAndBackArrowCloses() {
        ModDescriptionFragment description = tapFirstCard();
        assertTrue(description.isVisible());
        assertEquals("Lava Tools", text(description, R.id.modTitle));
        assertEquals("Tools forged from lava that smelt what they mine.", text(description, R.id.modDescription));
        assertNotNull(((ImageView) description.getView().findViewById(R.id.modDescriptionImage)).getDrawable());

        description.getView().findViewById(R.id.starImage).performClick();
        // The provider's favorite flag changes at once, but the Favorites list only shows the card
        // after the looper is idled.
        assertTrue(ModsProvider.getInstance(activity.getApplication()).getMods(false).get(0).isFavorite());
        ShadowLooper.idleMainLooper();
        assertEquals(1, TestState.modList(activity, true).getChildCount());

        description.getView().findViewById(R.id.backArrow).performClick();
        ShadowLooper.idleMainLooper();
        assertNull(TestState.description(activity));
    }

    @Test
    public void descriptionShowsItsModAgainWhenTheScreenIsRecreated() {
        tapFirstCard();
        // recreate destroys and rebuilds the activity; the panel is found again by its tag and
        // must show the same mod.
        activity = controller.recreate().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Lava Tools", text((ModDescriptionFragment) TestState.description(activity), R.id.modTitle));
    }

    @Test
    public void downloadCopiesTheModFileAndInstallHandsItToTheGame() throws Exception {
        ModDescriptionFragment description = tapFirstCard();
        description.getView().findViewById(R.id.download_button).performClick();
        assertEquals("Downloading", text(description, R.id.download_button_text));
        // Polls up to 100 times every 50 ms, about 5 seconds; if the field is still null, the next
        // assert fails.
        for (int waited = 0; description.pathToModeExternalStorage == null && waited < 100; waited++) {
            Thread.sleep(50);
        }
        // The copy lands in the app's external files directory under the same relative path as the
        // asset.
        File copied = new File(activity.getExternalFilesDir(null), "johannaaa/lava_tools.mcpack");
        assertEquals(copied.getAbsolutePath(), description.pathToModeExternalStorage);
        try (InputStream asset = activity.getAssets().open("johannaaa/lava_tools.mcpack")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(copied.toPath()));
        }

        // Advancing the main looper's clock 2 seconds lets the button's label change from
        // Downloading to Install.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Install", text(description, R.id.download_button_text));
        description.getView().findViewById(R.id.download_button).performClick();
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.mojang.minecraftpe", sent.getPackage());
        // The data is an import URI with the copied file's absolute path appended, sent to the
        // game's package.
        assertEquals("minecraft://?=import=" + copied.getAbsolutePath(), sent.getDataString());
    }

    @Test
    public void installWithoutTheGameOpensItsStorePage() {
        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.mojang.minecraftpe"));
        ResolveInfo storeApp = new ResolveInfo();
        storeApp.activityInfo = new ActivityInfo();
        storeApp.activityInfo.packageName = "store.app";
        storeApp.activityInfo.name = "store.app.Details";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(store, storeApp);
        // With activity checking on, starting an intent that nothing resolves throws, so handing
        // the file to the absent game fails; only the store's details page resolves.
        shadowOf(activity.getApplication()).checkActivities(true);

        // Called directly with a path; the file need not exist, because the game cannot be reached
        // and the store page opens instead.
        tapFirstCard().startMinecraft("/mods/lava_tools.mcpack");
        assertEquals(store.getDataString(), shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
