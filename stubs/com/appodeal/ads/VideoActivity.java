// Stand-in for the Appodeal SDK's full-screen ad activity (SDK not served): the placeholder
// interstitial or rewarded video, marked "Ad", which the user closes. A rewarded one counts as
// watched through once its 5 s have run.
package com.appodeal.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

public class VideoActivity extends Activity {
    static final String EXTRA_LABEL = "label";
    static final String EXTRA_REWARDED = "rewarded";
    static final long videoLength = 5000;

    /** Told once when the shown ad closes; watched is true for a rewarded video played through. */
    interface CloseListener {
        void onClosed(boolean watched);
    }

    static CloseListener closeListener;

    private boolean watched = false;
    private final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final boolean rewarded = getIntent().getBooleanExtra(EXTRA_REWARDED, false);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(rewarded ? Color.rgb(178, 235, 242) : Color.rgb(255, 224, 130));
        final TextView label = new TextView(this);
        String text = getIntent().getStringExtra(EXTRA_LABEL);
        label.setText(rewarded ? text + "\nvideo playing" : text);
        label.setTextSize(32);
        label.setTextColor(Color.BLACK);
        label.setGravity(Gravity.CENTER);
        root.addView(label, new FrameLayout.LayoutParams(-1, -1));
        Button close = new Button(this);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(-2, -2, Gravity.TOP | Gravity.END));
        setContentView(root);
        if (rewarded) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    watched = true;
                    label.setText(getIntent().getStringExtra(EXTRA_LABEL) + "\nvideo watched");
                }
            }, videoLength);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        if (isFinishing() && closeListener != null) {
            CloseListener listener = closeListener;
            closeListener = null;
            listener.onClosed(watched);
        }
        super.onDestroy();
    }
}
