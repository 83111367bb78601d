package tnt.boom.md43deo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Field;

import tnt.boom.md43deo.controller.ModsProvider;
import tnt.boom.md43deo.fragments.ModFragment;

/** What the tests share: a catalogue that no earlier test loaded, and the main screen's lists. */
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
}
