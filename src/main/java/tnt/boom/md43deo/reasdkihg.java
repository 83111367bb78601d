/*
 * Entry gate that checks the subscription and then either forwards to the splash screen or shows a
 * paywall. The LiveData handed to CheckSubscription carries the result. True starts the splash
 * activity and finishes this one, while false swaps in the paywall layout with a looping video, a
 * price text and tappable spans. Taps on the paywall go to poclick, which opens the terms or
 * privacy pages or starts the purchase flow. A purchase acknowledged later posts true to the same
 * LiveData, so the paywall then gives way to the splash screen.
 */
package tnt.boom.md43deo;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

public class reasdkihg extends AppCompatActivity {

    /**
     * Bound to this activity's lifecycle, so a result that arrives while the screen is stopped is
     * delivered when it becomes active again.
     */
    MutableLiveData<Boolean> mutableLiveData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
        mutableLiveData = new MutableLiveData<>();
        mutableLiveData.observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean aBoolean) {
                // Unboxing is fine here because CheckSubscription posts only true or false.
                if (aBoolean) {
                    startActivity(new Intent(reasdkihg.this, bibilao.class));
                    finish();
                } else {
                    // Replaces the splash layout shown during the check. Every view looked up
                    // below comes from this new layout.
                    setContentView(R.layout.activity_waited);
                    ((VideoView) findViewById(R.id.openVideo)).setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.trailer));
                    ((VideoView) findViewById(R.id.openVideo)).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer mp) {
                            // Looping is set on the player once it is prepared, so the clip
                            // replays without a completion listener.
                            mp.setLooping(true);
                            ((VideoView) findViewById(R.id.openVideo)).start();
                        }
                    });
                    TextView textView = findViewById(R.id.text);
                    textView.setMovementMethod(new LinkMovementMethod());
                    // setValue(false) runs before the product query is sent, so on the first false
                    // the details may still be null, and the text from the layout is kept.
                    if (CheckSubscription.skuDetails != null) {
                        // The same price is inserted three times between four string pieces.
                        textView.setText(getString(R.string.conv1) + " " + CheckSubscription.skuDetails.getPrice() + " " +
                                getString(R.string.conv2) + " " + CheckSubscription.skuDetails.getPrice() + " " +
                                getString(R.string.conv3) + " " + CheckSubscription.skuDetails.getPrice() + " " +
                                getString(R.string.conv4));
                    }
                    Spannable spannable = new SpannableString(textView.getText());
                    // Enlarges the text from the start through the phrase. 23 is the phrase's
                    // length, so the span ends right after it.
                    spannable.setSpan(new RelativeSizeSpan(1.5f), 0, textView.getText().toString().indexOf("per weekly subscription") + 23, Spannable.SPAN_COMPOSING);
                    // Makes the link text tappable over 89 characters from where the link starts.
                    // Taps register only because LinkMovementMethod was set above.
                    spannable.setSpan(new ClickableSpan() {
                        @Override
                        public void onClick(View widget) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US")));
                        }
                    }, textView.getText().toString().
                                    indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US"),
                            textView.getText().toString().
                                    indexOf("https://support.google.com/googleplay/answer/7018481?co=GENIE.Platform%3DAndroid&hl=en_US") + 89, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    textView.setText(spannable);
                }
            }
        });
        // Started after observe, so the observer is already registered when the result is posted.
        CheckSubscription.initBilling(this, mutableLiveData);
    }

    /**
     * Shared click handler for the paywall views. Any view other than the two document links
     * starts the purchase flow.
     */
    public void poclick(View view) {
        if (view.getId() == R.id.term) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/document/terms")));
        } else if (view.getId() == R.id.priv) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://docs.example/document/privacy")));
        } else {
            CheckSubscription.launch(this);
        }
    }
}
