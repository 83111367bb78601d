/*
 * Drives the main screen, class fetabembeder, under Robolectric. The tests check the tab titles
 * and their gradient, check that selecting a tab closes an open mod description, check that star
 * clicks move cards into and out of the Favorites list, and check that favorites are written to
 * the default shared preferences when the screen stops. Each test starts from a ModsProvider
 * singleton cleared by TestState.freshCatalogue. It then opens the screen through
 * TestState.openMainScreen, which idles the main looper so the lists are laid out before their
 * children are read.
 */
package tnt.boom.md43deo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static tnt.boom.md43deo.TestState.description;
import static tnt.boom.md43deo.TestState.modList;
import static tnt.boom.md43deo.TestState.openMainScreen;
import static tnt.boom.md43deo.TestState.tapFirstCard;

import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.List;

import tnt.boom.md43deo.controller.ModsProvider;
import tnt.boom.md43deo.models.Mod;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Before
    public void knownState() throws ReflectiveOperationException {
        TestState.freshCatalogue();
    }

    private static TextView tabTitle(TabLayout tabs, int position) {
        // Reads the title from the tab's custom view, so each tab must have been given one
        // containing R.id.title.
        return tabs.getTabAt(position).getCustomView().findViewById(R.id.title);
    }

    private static TextView cardText(RecyclerView list, int position, int id) {
        // getChildAt indexes laid-out child views, which match list positions here only because
        // all three cards fit on screen.
        return list.getChildAt(position).findViewById(id);
    }

    private static void clickStar(RecyclerView list, int position) {
        list.getChildAt(position).findViewById(R.id.starImage).performClick();
        // Idling runs whatever the click posted, so the caller sees both lists already updated.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void selectedTabTitleCarriesGradientAndTabSelectionClosesDescription() {
        fetabembeder activity = openMainScreen().get();
        TabLayout tabs = activity.findViewById(R.id.tabLayout);
        assertEquals("Mods", tabTitle(tabs, 0).getText().toString());
        assertEquals("Favorites", tabTitle(tabs, 1).getText().toString());
        // A shader on the title's paint marks the selected tab; the unselected title has none.
        assertNotNull(tabTitle(tabs, 0).getPaint().getShader());
        assertNull(tabTitle(tabs, 1).getPaint().getShader());

        // A description is opened first so that the tab switch has something to close.
        assertNotNull(tapFirstCard(activity));
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertNull(tabTitle(tabs, 0).getPaint().getShader());
        assertNotNull(tabTitle(tabs, 1).getPaint().getShader());
        assertNull(description(activity));

        // Tab 1 is already selected here, so this checks that reselecting a tab also closes a
        // newly opened description.
        assertNotNull(tapFirstCard(activity));
        tabs.getTabAt(1).select();
        ShadowLooper.idleMainLooper();
        assertNull(description(activity));
    }

    @Test
    public void cardsListTheCatalogueAndStarsFillTheFavoritesTab() {
        fetabembeder activity = openMainScreen().get();
        RecyclerView mods = modList(activity, false);
        RecyclerView favorites = modList(activity, true);
        // The catalogue holds three mods, so the Mods list shows three cards and Favorites starts
        // empty.
        assertEquals(3, mods.getChildCount());
        assertEquals("Sky Islands", cardText(mods, 1, R.id.modTitle).getText().toString());
        assertEquals("Floating islands with their own villages and loot.", cardText(mods, 1, R.id.modDescription).getText().toString());
        assertNotNull(((ImageView) mods.getChildAt(1).findViewById(R.id.modImage)).getDrawable());
        assertEquals(0, favorites.getChildCount());

        // Starring the second card makes it the only favorite.
        clickStar(mods, 1);
        assertEquals(1, favorites.getChildCount());
        assertEquals("Sky Islands", cardText(favorites, 0, R.id.modTitle).getText().toString());

        // Unstarring from the Favorites list itself removes the card from that list.
        clickStar(favorites, 0);
        assertEquals(0, favorites.getChildCount());
    }

    @Test
    public void favouritesAreSavedWhenMainScreenStopsAndMarkedOnNextLoad() throws ReflectiveOperationException {
        ActivityController<fetabembeder> controller = openMainScreen();
        clickStar(modList(controller.get(), false), 2);
        // Pausing and stopping is what triggers the save; the saved set holds the third mod's file
        // name.
        controller.pause().stop();
        assertEquals(Collections.singleton("pet_wolves.mcpack"), PreferenceManager
                .getDefaultSharedPreferences(controller.get()).getStringSet("FavoriteModsFiles", null));

        // Clearing the singleton makes the provider load again, so the favorite flag must come
        // from the saved preferences and not from memory.
        TestState.freshCatalogue();
        List<Mod> favorites = ModsProvider.getInstance(controller.get().getApplication()).getMods(true);
        assertEquals(1, favorites.size());
        assertEquals("Pet Wolves", favorites.get(0).getTitle());
    }
}
