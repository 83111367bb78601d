/*
 * Lists either all mods or only favorites, as chosen by a boolean argument, and keeps itself in
 * step with ModsProvider. It registers itself as a weak listener when its view is made. Starring a
 * card flips the flag on the shared Mod and asks the provider to notify, which comes back through
 * dataSetChanged to refetch the list and redraw it. Tapping a card pushes a description fragment
 * on top of this one in the activity's container, with a back-stack entry.
 */
package tnt.boom.md43deo.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.List;

import tnt.boom.md43deo.R;
import tnt.boom.md43deo.adapters.ModAdapter;
import tnt.boom.md43deo.controller.ModsProvider;
import tnt.boom.md43deo.models.Mod;

public class ModFragment extends Fragment implements ModAdapter.ModClicked, ModsProvider.Listener {
    private static final String TAG = "ModFragment";

    private static final String ARG_FAVORITES = "favorites";

    private boolean favorites;

    private List<Mod> modList;
    private ModAdapter modAdapter;
    private View rootView;

    public static ModFragment newInstance(boolean favorites) {
        ModFragment fragment = new ModFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FAVORITES, favorites);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // Without arguments, the fragment defaults to showing all mods.
            favorites = getArguments().getBoolean(ARG_FAVORITES);
        }
        modList = ModsProvider.getInstance(getActivity().getApplication()).getMods(favorites);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_mod, container, false);
        RecyclerView recyclerView = rootView.findViewById(R.id.recyclerView);

        modAdapter = new ModAdapter(modList);
        modAdapter.setModClicked(this);
        recyclerView.setAdapter(modAdapter);

        ModsProvider.getInstance(getActivity().getApplication()).addListener(new WeakReference<>(this));

        Log.v(TAG, "oncreateview: modelist size: " + modList.size());
        return rootView;
    }

    @Override
    public void starClicked(int posotion) {
        // The Mod here is the provider's own object, so every screen sees the flag change, and the
        // notification below reaches this fragment too.
        modList.get(posotion).setFavorite(!modList.get(posotion).isFavorite());
        ModsProvider.getInstance(getActivity().getApplication()).notifyDataSetChanged();
    }

    @Override
    public void modClicked(int posotion) {
        Log.v(TAG, "modClicked: " + posotion);
        FragmentManager fragmentManager = getParentFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        ModDescriptionFragment descriptionFragment = ModDescriptionFragment.newInstance(modList.get(posotion));

        // Added, not replaced, so this list stays underneath and back pops only the description.
        transaction.add(R.id.fragment_container, descriptionFragment, "ModDescriptionFragment");
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    @Override
    public void dataSetChanged() {
        // Refetched rather than reused, because the favorites list is a filtered copy; for
        // example, unstarring one of three favorites leaves two items after this call.
        modList = ModsProvider.getInstance(getActivity().getApplication()).getMods(favorites);
        modAdapter.setModList(modList);
        modAdapter.notifyDataSetChanged();
    }
}
