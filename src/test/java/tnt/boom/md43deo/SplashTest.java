/*
 * Checks the splash screen, class bibilao, by advancing the main looper's clock. Setup alone loads
 * the three-mod catalogue. After 1.5 seconds the progress bar is near half, and by 3 seconds the
 * main screen has been started and the splash is finishing.
 */
package tnt.boom.md43deo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import tnt.boom.md43deo.controller.ModsProvider;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Before
    public void knownState() throws ReflectiveOperationException {
        TestState.freshCatalogue();
    }

    @Test
    public void splashLoadsCatalogueFillsProgressThenOpensMainScreen() {
        bibilao activity = Robolectric.buildActivity(bibilao.class).setup().get();
        assertEquals(3, ModsProvider.getInstance(activity.getApplication()).getMods(false).size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        int progress = ((ProgressBar) activity.findViewById(R.id.progressBar)).getProgress();
        // The range from 45 to 55 allows for where the bar's steps fall when the clock stops,
        // instead of demanding one exact value.
        assertTrue("progress " + progress, progress >= 45 && progress <= 55);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // If nothing was started, getNextStartedActivity returns null and the test fails here with
        // a NullPointerException.
        assertEquals(fetabembeder.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
