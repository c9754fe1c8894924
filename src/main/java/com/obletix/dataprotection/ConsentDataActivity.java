/*
 * Shows a data-consent screen and fills its paragraphs from string resources, using the app name
 * and free or paid variants. The privacy-policy phrase in the third paragraph is a tappable link.
 * Each of the two buttons stores the answer through NastavitveHelper and passes it to
 * AppodealHelper.updateConsent. It then restarts the app or finishes the screen, depending on the
 * EXTRA_RESTART flag read in onCreate, and logs the first answer ever given to analytics.
 */
package com.obletix.dataprotection;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.obletix.adsclassic.AppodealHelper;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.ActivityHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

public class ConsentDataActivity extends AppCompatActivity {
    private Activity activity;
    private ActionBar actionBar;
    /**
     * Key for a boolean intent extra: when true, answering restarts the app instead of only
     * closing this screen; when absent it reads as false.
     */
    public static final String EXTRA_RESTART = "EXTRA_RESTART";
    /**
     * Set in onCreate before initView runs; the button listeners read it only when clicked.
     */
    private boolean doRestartOnConsent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FireAnalytics.getInstanceZombo(this);
        activity = this;

        // The window flag and the locale check both run before setContentView inflates the layout.
        if (NastavitveHelper.getFullScreenMode(activity)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        TextHelper.checkCustomLocale(activity);

        setContentView(R.layout.activity_consent_data);

        actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Up navigation is hidden, and onBackPressed does nothing, so the yes and no buttons
            // are the only way off this screen.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setTitle(R.string.gdprTitle);
        }

        Intent intent = getIntent();
        doRestartOnConsent = intent.getBooleanExtra(EXTRA_RESTART, false);

        initView();
    }

    private void initView() {
        String appName = getString(R.string.app_name);

        TextView par1 = (TextView) findViewById(R.id.gdprParag1);
        String par1string = appName + " " + getString(R.string.gdprParag1);
        par1.setText(par1string);

        TextView par2 = (TextView) findViewById(R.id.gdprParag2);
        String par2string;
        // Free and paid builds differ only in the first middle string, and the app name appears
        // twice in either, as in "<name> <part1> <name> <part2>".
        if (AppVersion.isFreeVersion(activity)) {
            par2string = appName + " " + getString(R.string.gdprParag2part1o2Free) + " "
                + appName + " " + getString(R.string.gdprParag2part2o2);
        } else {
            par2string = appName + " " + getString(R.string.gdprParag2part1o2Paid) + " "
                + appName + " " + getString(R.string.gdprParag2part2o2);
        }
        par2.setText(par2string);

        TextView par3 = (TextView) findViewById(R.id.gdprParag3);
        // The spaces added here keep the link apart from the words around it. The span starts
        // right after par3Text1 and ends after par3Link: a 9-character prefix and a 14-character
        // link give a span from 9 to 23.
        String par3Text1 = getString(R.string.gdprParag3part1o2) + " ";
        String par3Text2 = " " + getString(R.string.gdprParag3part2o2);
        String par3Link = getString(R.string.privacyPolicy);
        String par3string = par3Text1 + par3Link + par3Text2;

        SpannableString ss = new SpannableString(par3string);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                EuDetector.openPrivacyPolicy(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Keeps the span's default link drawing but removes the underline.
                ds.setUnderlineText(false);
            }
        };
        ss.setSpan(clickableSpan, par3Text1.length(), par3Text1.length() + par3Link.length(), 
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        par3.setText(ss);
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpan.
        par3.setMovementMethod(LinkMovementMethod.getInstance());
        par3.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));


        findViewById(R.id.buttonYes).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The stored consent code is 1 for accept; the decline button stores 2.
                NastavitveHelper.setDataConsent(activity, 1);
                AppodealHelper.updateConsent(true);
                if (doRestartOnConsent) {
                    ActivityHelper.restartApp(activity);
                } else {
                    activity.finish();
                }
                // Called after finish() or restartApp returns, so the answer is logged after
                // leaving the screen has been triggered.
                logConsentAnswerAnalytics(true);

            }
        });

        findViewById(R.id.buttonNo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NastavitveHelper.setDataConsent(activity, 2);
                AppodealHelper.updateConsent(false);
                if (doRestartOnConsent) {
                    ActivityHelper.restartApp(activity);
                } else {
                    activity.finish();
                }
                logConsentAnswerAnalytics(false);
            }
        });

        TextView par4 = (TextView) findViewById(R.id.gdprParag4);
        // Paid builds hide the first paragraph and replace the fourth paragraph's text; free
        // builds keep the layout's own text for it.
        if (!AppVersion.isFreeVersion(activity)) {
            par1.setVisibility(View.GONE);
            par4.setText(R.string.gdprParag4Paid);
        }

    }

    /**
     * Sends "ConsentGranted" with type 1 for accept or 0 for decline, and only while the logged
     * flag is unset. The flag is saved before the log call, so a failed log is not retried. Any
     * exception is printed and swallowed, so the button handler never fails here.
     */
    private void logConsentAnswerAnalytics(boolean accepted) {
        try {
            if (!NastavitveHelper.getConsetAnswerLoged(activity)) {
                NastavitveHelper.setConsetAnswerLoged(activity, true);
                FireAnalytics.logCustomEventWithInt(FireAnalytics.getInstanceZombo(activity), "ConsentGranted", "type", accepted ? 1 : 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        //nic
    }

}
