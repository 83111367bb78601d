/*
 * Tests ModsProvider, the singleton that TestState.freshCatalogue clears before each test. One
 * test checks that loaded mods carry a path, title, description and image, and that they are
 * marked favorite from the saved preference set. Another checks that listeners held by
 * WeakReference are called on notifyDataSetChanged, and that one whose referent is gone is dropped
 * after a single check.
 */
package tnt.boom.md43deo.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import tnt.boom.md43deo.TestState;
import tnt.boom.md43deo.models.Mod;

@RunWith(RobolectricTestRunner.class)
public class ModsProviderTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Before
    public void knownState() throws ReflectiveOperationException {
        TestState.freshCatalogue();
    }

    @Test
    public void catalogueFieldsFollowTheKeysLastCharacterAndSavedFavouritesAreMarked() {
        // commit writes synchronously, so the set is already saved when getInstance loads the
        // catalogue.
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putStringSet("FavoriteModsFiles", new HashSet<>(Arrays.asList("lava_tools.mcpack", "pet_wolves.mcpack"))).commit();
        List<Mod> mods = ModsProvider.getInstance(application).getMods(false);
        assertEquals(3, mods.size());
        Mod mod = mods.get(1);
        assertEquals("sky_islands.mcpack", mod.getPathToMode());
        assertEquals("Sky Islands", mod.getTitle());
        assertEquals("Floating islands with their own villages and loot.", mod.getDescription());
        assertNotNull(mod.getImage());
        // The middle mod is not in the saved set.
        assertFalse(mod.isFavorite());

        List<Mod> favorites = ModsProvider.getInstance(application).getMods(true);
        // Mod does not override equals, so this needs the very same objects as the full list, in
        // catalogue order.
        assertEquals(Arrays.asList(mods.get(0), mods.get(2)), favorites);
    }

    @Test
    public void listenersWhoseFragmentIsGoneAreDropped() {
        int[] calls = new int[2];
        ModsProvider.Listener live = () -> calls[0]++;
        // get always returns null and counts its calls, which stands for a collected listener
        // without waiting for garbage collection.
        WeakReference<ModsProvider.Listener> gone = new WeakReference<ModsProvider.Listener>(() -> { }) {
            @Override
            public ModsProvider.Listener get() {
                calls[1]++;
                return null;
            }
        };
        ModsProvider provider = ModsProvider.getInstance(application);
        provider.addListener(new WeakReference<>(live));
        provider.addListener(gone);
        provider.notifyDataSetChanged();
        provider.notifyDataSetChanged();
        assertEquals(2, calls[0]);
        // get ran only once across two notifications, so the first pass removed the empty
        // reference.
        assertEquals(1, calls[1]);
        // Keeps the lambda strongly reachable until here, so the real weak reference cannot be
        // cleared during the test.
        Reference.reachabilityFence(live);
    }
}
