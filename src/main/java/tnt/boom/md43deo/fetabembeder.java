/*
 * Main screen holding two tabs, mods and favorites, whose pages come from a ViewPager adapter.
 * Each tab gets a custom title view. The selected title is painted with a vertical color gradient,
 * and an unselected one returns to plain paint. Any tab tap first closes an open mod description
 * fragment through back navigation. When the screen stops, the shared mods provider is told to
 * save its data.
 */
package tnt.boom.md43deo;

import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.os.Bundle;
import android.util.Log;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import tnt.boom.md43deo.adapters.ViewPagerAdapter;
import tnt.boom.md43deo.controller.ModsProvider;

public class fetabembeder extends AppCompatActivity implements TabLayout.OnTabSelectedListener {

    private static String TAG = "MainActivity";

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        final TabLayout tabLayout = findViewById(R.id.tabLayout);
        final ViewPager viewPager = findViewById(R.id.viewPager);
        // The page count is taken from the tabs declared in the layout, before setupWithViewPager
        // rebuilds the tabs from the adapter. The code below indexes tabs 0 and 1, so at least two
        // must exist.
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        tabLayout.setupWithViewPager(viewPager);
        // Custom views are set after setupWithViewPager, because that call recreates the tabs and
        // would drop them.
        tabLayout.getTabAt(0).setCustomView(R.layout.custom_tab);
        ((TextView) tabLayout.getTabAt(0).getCustomView().findViewById(R.id.title)).setText(R.string.mods);
        // Tab 0 is already selected before the listener is added below, so its gradient is applied
        // by hand here.
        onTabSelected(tabLayout.getTabAt(0));
        tabLayout.getTabAt(1).setCustomView(R.layout.custom_tab);
        ((TextView) tabLayout.getTabAt(1).getCustomView().findViewById(R.id.title)).setText(R.string.favorites);

        tabLayout.addOnTabSelectedListener(this);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Log.v(TAG, "onAttachedToWindow()");
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        closeModDescription();
        if (tab.getCustomView() != null) {
            Log.v(TAG, "onTabSelected: " + tab.getPosition() + " customView exists");
            makeGradientForTextView(tab.getCustomView().findViewById(R.id.title));
        } else {
            Log.v(TAG, "onTabSelected: " + tab.getPosition() + " customView not exist");
        }


    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        Log.v(TAG, "onTabUnselected: " + tab.getPosition());
        // Assumes a custom view is present, which both tabs receive in onCreate.
        TextView textView = tab.getCustomView().findViewById(R.id.title);
        // Clearing the shader restores the plain text color, and invalidate forces the redraw.
        textView.getPaint().setShader(null);
        textView.invalidate();
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        closeModDescription();
        Log.v(TAG, "tabReselected: " + tab.getPosition());
    }

    private void closeModDescription() {
        // Only a visible fragment under this tag is closed, by handing it to the normal back
        // handling.
        final Fragment fragment = getSupportFragmentManager().findFragmentByTag("ModDescriptionFragment");
        if (fragment != null && fragment.isVisible()) {
            onBackPressed();
        }
    }

    private void makeGradientForTextView(TextView textView) {
        if (textView == null) {
            Log.e(TAG, "makeGradientForTextView: TEXTVIEW IS NULL");
        } else {
            Log.v(TAG, "gradientCall, textSize: " + textView.getTextSize());
            // The gradient runs top to bottom over one text height, and CLAMP extends the end
            // colors beyond it.
            LinearGradient linearGradient = new LinearGradient(0, 0, 0, textView.getTextSize(),
                    getResources().getColor(R.color.start_gardient),
                    getResources().getColor(R.color.end_gradient), Shader.TileMode.CLAMP);
            textView.getPaint().setShader(linearGradient);
            textView.invalidate();
            Log.v(TAG, "makeGradientForTextView end");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop also fires when the app is left, not only on screen switches, so changes made in
        // the tabs are written whenever this screen is hidden.
        ModsProvider.getInstance(getApplication()).saveMods();
    }
}
