package tnt.boom.md43deo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;

import tnt.boom.md43deo.controller.ModsProvider;
import tnt.boom.md43deo.fragments.ModFragment;

/** What the tests share: a catalogue that no earlier test loaded, the main screen, its lists and a tap on a card. */
public final class TestState {

    public static void freshCatalogue() throws ReflectiveOperationException {
        Field instance = ModsProvider.class.getDeclaredField("instanse");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    public static RecyclerView modList(FragmentActivity activity, boolean favorites) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ModFragment && fragment.getArguments().getBoolean("favorites") == favorites) {
                return fragment.getView().findViewById(R.id.recyclerView);
            }
        }
        throw new AssertionError("no list of " + (favorites ? "favorites" : "mods"));
    }

    public static ActivityController<fetabembeder> openMainScreen() {
        ActivityController<fetabembeder> controller = Robolectric.buildActivity(fetabembeder.class).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The open mod description, or null. */
    public static Fragment description(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("ModDescriptionFragment");
    }

    /** Taps the first card of the Mods list; returns the description that it opens, or null. */
    public static Fragment tapFirstCard(FragmentActivity activity) {
        modList(activity, false).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        return description(activity);
    }
}
