/*
 * Shows the policy text returned by EuDetector.getPolicyString on its own screen, with a close
 * control that finishes the activity and an action bar up arrow that goes back. onCreate applies
 * the window and locale settings before the layout is set, and initView then fills and wires the
 * inflated views.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.R;

public class PrivacyActivity extends AppCompatActivity {
    private Activity activity;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FireAnalytics.getInstanceZombo(this);
        activity = this;

        // The full-screen flag is set before setContentView, so the window already carries it when
        // the layout is attached.
        if (NastavitveHelper.getFullScreenMode(this)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // The locale check runs before setContentView, so it comes before the layout is inflated.
        TextHelper.checkCustomLocale(this);
        setContentView(R.layout.activity_privacy);

        actionBar = getSupportActionBar();
        if (actionBar!=null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.privacyPolicy);
        }

        initView();
    }

    private void initView() {
        TextView textPolicy = (TextView) findViewById(R.id.textPolicy);
        TextView closeButtonText = (TextView) findViewById(R.id.closeButtonText);
        // The bold code font replaces the button's typeface only when doKeepNativeFont returns
        // false; otherwise the layout's own font stays.
        if (!TextHelper.doKeepNativeFont(activity)) {
            closeButtonText.setTypeface(FontHelper.getCodeBoldFontTypeFace(activity));
        }

        textPolicy.setText(EuDetector.getPolicyString(activity));
        LinearLayout buttonCloseL = (LinearLayout) findViewById(R.id.buttonCloseL);
        buttonCloseL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_empy, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the
        // back key; any other item goes to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
