/*
 * Supplies the pager's pages: each page is a new ModFragment whose flag picks the favorites-only
 * list, and the page count is fixed by the tab count given at construction.
 */
package tnt.boom.md43deo.adapters;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import tnt.boom.md43deo.fragments.ModFragment;

public class ViewPagerAdapter extends FragmentPagerAdapter {
    /**
     * Must match the number of tabs shown, since the pager asks for exactly this many pages.
     */
    private final int tabCount;

    public ViewPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        // With this behavior only the page on screen reaches the resumed state; the other page
        // stops at started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.tabCount = tabCount;
    }

    // page 0 lists every mod, page 1 the favorites only
    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Only position 1 passes true, so position 0, or any other position, gets the full list.
        return ModFragment.newInstance(position == 1);
    }

    @Override
    public int getCount() {
        return tabCount;
    }
}
