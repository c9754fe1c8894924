// Stand-in for the Amazon Mobile Ads SDK's AdActivity (SDK not served): the full-screen
// placeholder ad, marked "Ad", which the user closes.
package com.amazon.device.ads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Shows a fixed "Ad" label and Close button, not the served ad as the SDK's activity does;
 * finishing runs onDismissed once.
 */
public class AdActivity extends Activity {
    static Runnable onDismissed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.rgb(255, 204, 128));
        TextView label = new TextView(this);
        label.setText("Ad");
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
    }

    @Override
    protected void onDestroy() {
        if (isFinishing() && onDismissed != null) {
            Runnable r = onDismissed;
            onDismissed = null;
            r.run();
        }
        super.onDestroy();
    }
}
