/*
 * Splash screen that starts loading the mods data, fills a progress bar over a time set in
 * resources, then opens the main tabbed screen and closes itself.
 */
package tnt.boom.md43deo;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import tnt.boom.md43deo.controller.ModsProvider;

public class bibilao extends AppCompatActivity {

    private static String TAG = "StartActivity";

    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        ProgressBar progressBar = findViewById(R.id.progressBar);
        // Called only for its side effect of creating the shared provider early, so that the main
        // screen finds it ready.
        ModsProvider.getInstance(getApplication());//initialization
        final int TIMER_LENGTH_MS = getResources().getInteger(R.integer.start_screen_time_ms);
        // Ticks every hundredth of the total time, so the bar advances about one percent per tick.
        timer = new CountDownTimer(TIMER_LENGTH_MS, TIMER_LENGTH_MS/100) {
            @Override
            public void onTick(long l) {
                Log.v(TAG, "CountDownTimer: tick: " + l);
                // Progress is the elapsed share in percent. With 3000 ms in total and l = 1500 ms
                // remaining, (1500 * 100) / 3000 gives 50.
                runOnUiThread(() -> progressBar.setProgress(((int) (TIMER_LENGTH_MS - l) * 100) / TIMER_LENGTH_MS));
            }

            @Override
            public void onFinish() {
                final Intent mainActivityIntent = new Intent(getApplication(), fetabembeder.class);
                mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                runOnUiThread(() -> {
                    startActivity(mainActivityIntent);
                    finish();
                });
            }
        }.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that onFinish cannot start the main screen after this activity is
        // gone.
        timer.cancel();
    }
}
