/*
 * Builds and shows the app's themed dialogs: the about screens, the ad-free upsell, the more-apps
 * list, the social-media prompt, the store promotion and simple message boxes, along with the
 * checks that decide whether the recurring prompts may appear again. Most dialogs come from
 * getDarkDialog, which wraps the activity in the dark app theme; then a layout is inflated, its
 * image buttons are wired to promo, store or social intents, and the dialog's own buttons are
 * added before show(). The "don't show again" buttons store the current time through
 * SettingsHelper. doShowMoreAppsDialog and doShowSocialDialog compare that stored time against a
 * reset interval to allow the prompt again later. Analytics events are logged for clicks and, in
 * several dialogs, right after show().
 */
package com.obletix.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.adsclassic.AppodealHelper;
import com.obletix.adsclassic.InHouseAds;
import com.obletix.dataprotection.EuDetector;
import com.obletix.firebase.FireAnalytics;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.DpiHelper;
import com.obletix.help.IntentHelper;
import com.obletix.help.PromoHelper;
import com.obletix.help.SettingsHelper;
import com.obletix.help.TextHelper;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.R;

public class DialogHelper {

    /**
     * Free-build reset window: 31 days in milliseconds, 31 × 24 × 3600 × 1000 = 2,678,400,000. The
     * day, hour and second factors multiply as int before the 1000L widens the result to long, so
     * the int part must stay below 2,147,483,647.
     */
    private static final long donShowResetIntervalFree = 31 * 24 * 3600 * 1000L;
    /**
     * Paid-build reset window of 3720 days, 321,408,000,000 ms. The int part 3720 × 24 × 3600 =
     * 321,408,000 still fits in an int. The window is long enough that a paid user's "don't show
     * again" effectively lasts for the life of an install.
     */
    private static final long donShowResetIntervalPaid = 3720 * 24 * 3600 * 1000L;

    /**
     * Chooses the reset window by build flavour. Both doShow checks below share it, so changing it
     * affects the more-apps and social prompts alike.
     */
    private static long getDonShowResetInterval(Context context) {
        if (AppVersion.isFreeVersion(context)) {
            return donShowResetIntervalFree;
        } else {
            return donShowResetIntervalPaid;
        }
    }

    /**
     * Returns true once more than the reset interval has passed since the stored "don't show" time
     * for the more-apps dialog. For example, in the free build, a dismissal 10 days ago gives 10 <
     * 31 days, so the result is false; after 32 days it is true.
     */
    public static boolean doShowMoreAppsDialog(Context context) {

        long dontShowOldTime = SettingsHelper.getMoreAppsDontShow(context);
        long now = System.currentTimeMillis();

        // This is a strict comparison, so exactly one interval after dismissal still returns
        // false. If the stored time lies in the future, for example after a clock change, the
        // difference is negative and the dialog stays suppressed.
        if (now - dontShowOldTime > getDonShowResetInterval(context)) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Same rule as doShowMoreAppsDialog, but it reads the time stored by the social dialog's
     * "don't again" button. The two prompts are therefore throttled independently.
     */
    public static boolean doShowSocialDialog(Context context) {

        long dontShowOldTime = SettingsHelper.getSocialDontShow(context);
        long now = System.currentTimeMillis();

        if (now - dontShowOldTime > getDonShowResetInterval(context)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns a constant false, whatever is stored by alertStoreDialog's checkbox.
     */
    public static boolean doShowStoreDialog(Context context) {
        return false;
    }

    /**
     * About dialog for the paid build. Its negative button chains into the more-apps dialog
     * without the "don't again" option, so opening it from here never changes the more-apps
     * throttle.
     */
    public static void alertAboutPro(final Activity activity) {

        final AlertDialog dialog = getDarkDialog(activity);

        String title = activity.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activity);

        dialog.setTitle(title);
        dialog.setIcon(R.mipmap.ic_launcher_02);

        View layout;
        layout = activity.getLayoutInflater().inflate(R.layout.dialog_about_pro_dark, null);

        TextView textDialog03 = (TextView) layout.findViewById(R.id.textDialog03);
        // Turns the privacy sentence into a tappable policy link. See setSpanablePrivacyText.
        setSpanablePrivacyText(activity, textDialog03);

        ImageButton imageButtonPromoVGM = (ImageButton) layout.findViewById(R.id.imageButtonPromoVGM);
        // Clicks on an image inside a custom view do not close an AlertDialog by themselves, so
        // the listener dismisses it after launching the promo.
        imageButtonPromoVGM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openPromoApp(activity, 3);

                dialog.dismiss();
            }
        });

        // Adds 10 dp of space above the custom layout only; the left, right and bottom spacing
        // stays 0. The same spacing is used by every dialog built on getDarkDialog here.
        dialog.setView(layout, 0, DpiHelper.dpToPx(activity, 10), 0, 0);

        // An empty listener still gives a working close button, because AlertDialog dismisses
        // itself after any of its standard buttons is pressed.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activity.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertMoreApps(activity, false);
            }
        });

        dialog.show();
    }

    /**
     * About dialog for the free build. It adds a button that opens the paid store listing and logs
     * the click and the dialog's appearance to Firebase.
     */
    public static void alertAboutFree(final Activity activityTemp) {

        // The build flavour is read once, before the dialog is assembled. It only decides whether
        // the more-apps button is added further down.
        boolean isFree = AppVersion.isFreeVersion(activityTemp);

        final AlertDialog dialog = DialogHelper.getDarkDialog(activityTemp);

        String title = activityTemp.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activityTemp);

        dialog.setTitle(title);
        dialog.setIcon(R.mipmap.ic_launcher_02);

        View layout;
        layout = activityTemp.getLayoutInflater().inflate(R.layout.dialog_about_free_dark, null);

        ImageButton gPlayButton = (ImageButton) layout.findViewById(R.id.imageButtonGPlay);

        TextView textDialog03 = (TextView) layout.findViewById(R.id.textDialog03);
        setSpanablePrivacyText(activityTemp, textDialog03);


        ImageButton imageButtonPromoVGM = (ImageButton) layout.findViewById(R.id.imageButtonPromoVGM);
        imageButtonPromoVGM.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 3);

                dialog.dismiss();
            }
        });

        // The store button reports to two analytics paths, the older event tracker and a Firebase
        // custom event. It then dismisses the dialog explicitly, since it is a view button rather
        // than a dialog button.
        gPlayButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
                InHouseAds.launchPaidStore(activityTemp);
                FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
                FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpAboutAdFreeClicked");
                dialog.dismiss();

            }
        });

        dialog.setView(layout, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        // Without this branch the dialog has only the close button.
        if (isFree) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    alertMoreApps(activityTemp, false);
                }
            });
        }

        dialog.show();

        // The "shown" event is logged after show() returns, so it fires only once the dialog has
        // been displayed without an exception.
        FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
        FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpAboutShown");
    }

    /**
     * Ad-free upsell. auto distinguishes an automatic prompt from one the user opened, and it is
     * recorded as the "auto" parameter on each Firebase event this dialog logs. Only the automatic
     * variant offers "don't again".
     */
    public static void alertPaidVersion(final Activity activityTemp, boolean auto) {
        // Filled exactly once in both branches, so it is effectively final and can be captured by
        // the anonymous listeners below.
        String autoAnalyticsString;
        if (auto) {
            autoAnalyticsString = "true";
        } else {
            autoAnalyticsString = "false";
        }


        final AlertDialog dialog = DialogHelper.getDarkDialog(activityTemp);

        View layout = activityTemp.getLayoutInflater().inflate(R.layout.dialog_pro_promo_dark, null);

        ImageButton gPlayButton = (ImageButton) layout.findViewById(R.id.imageButtonGPlay);
        // The image repeats the "yes" button's work, but it also dismisses the dialog by hand,
        // because a view click does not close the dialog.
        gPlayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
                InHouseAds.launchPaidStore(activityTemp);
                FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
                FireAnalytics.logCustomEventWithStringParam(mFirebaseAnalytics, "PopUpAdFreeClicked", "auto", autoAnalyticsString);
                dialog.dismiss();
            }
        });

        dialog.setTitle(activityTemp.getString(R.string.adFreeVer));
        dialog.setIcon(R.mipmap.ic_launcher_02);

        dialog.setView(layout, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        // In auto mode the dialog gets three buttons: yes (store), don't again, and no (neutral
        // slot). Otherwise it gets just yes and no.
        if (auto) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.yes), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
                    InHouseAds.launchPaidStore(activityTemp);
                    FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
                    FireAnalytics.logCustomEventWithStringParam(mFirebaseAnalytics, "PopUpAdFreeClicked", "auto", autoAnalyticsString);
                }
            });
            // Records the opt-out through setPaidAlertStatus(false). The code that later reads
            // this flag to skip automatic prompts is not in this class.
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    SettingsHelper.setPaidAlertStatus(false, activityTemp);
                    FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
                    FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpAdFreeDontShow");
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, activityTemp.getString(R.string.no), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        } else {
            // Same store launch and event as in auto mode. The event's "auto" parameter is "false"
            // here, because this branch runs only when auto is false.
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.yes), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
                    InHouseAds.launchPaidStore(activityTemp);
                    FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
                    FireAnalytics.logCustomEventWithStringParam(mFirebaseAnalytics, "PopUpAdFreeClicked", "auto", autoAnalyticsString);
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.no), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        dialog.show();

        // Logged after show(), tagged with whether the prompt was automatic.
        FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activityTemp);
        FireAnalytics.logCustomEventWithStringParam(mFirebaseAnalytics, "PopUpAdFreeShown", "auto", autoAnalyticsString);
    }

    /**
     * Builds "<intro> <policy name>." and makes only the policy name clickable. Tapping it opens
     * the privacy policy through EuDetector. The about dialogs call it on the TextView that holds
     * this sentence.
     */
    public static void setSpanablePrivacyText(final Activity activity, TextView textDialog03) {
        String part1 = activity.getResources().getString(R.string.befoureUsingPrivacy) + " ";
        String part2 = activity.getResources().getString(R.string.privacyPolicy);
        String totalText = part1 + part2 + ".";

        SpannableString spanableText = new SpannableString(totalText);
        // The span handles the tap and also styles the link text. updateDrawState keeps the
        // default link colour from super but removes the underline.
        ClickableSpan clickSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                EuDetector.openPrivacyPolicy(activity);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }

        };

        // the link covers the policy name, without the trailing period
        int startIndex = part1.length();
        // The trailing "." is excluded. For example, with a 10-character part1 (including its
        // space) and a 14-character policy name, totalText has 25 characters and the span covers
        // indices 10 to 23.
        int endIndex = totalText.length() - 1;
        spanableText.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textDialog03.setText(spanableText);
        // Without LinkMovementMethod the TextView does not forward touches to the ClickableSpan,
        // and the link would never respond.
        textDialog03.setMovementMethod(LinkMovementMethod.getInstance());
        // Sets the background colour shown while the link is pressed.
        textDialog03.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));
    }

    /**
     * More-apps list. The free and paid builds inflate different layouts. The optional "don't
     * again" button stores the current time, which doShowMoreAppsDialog compares against the reset
     * interval.
     */
    public static void alertMoreApps(final Activity activityTemp, boolean doShowCheckBox) {

        boolean isFree = AppVersion.isFreeVersion(activityTemp);

        final AlertDialog dialog = getDarkDialog(activityTemp);

        String title = activityTemp.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activityTemp);
        dialog.setTitle(R.string.moreZomboApps);

        // Runs on every dismissal, whether from a button, the back key or a tap outside, so
        // AppodealHelper is always told that this screen closed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i("MoreAppsDialog", "onDismiss");
                AppodealHelper.moreAppsAdClosed();
            }
        });


        View layout;
        // The two layouts share promo rows 01, 02 and 04; row 05 is wired only for the free
        // layout.
        if (isFree) {
            layout = activityTemp.getLayoutInflater().inflate(R.layout.dialog_more_apps_free_dark, null);
        } else {
            layout = activityTemp.getLayoutInflater().inflate(R.layout.dialog_more_apps_pro_dark, null);
        }

        RelativeLayout promoAppLayout01 = (RelativeLayout) layout.findViewById(R.id.promoAppLayout01);
        promoAppLayout01.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 2);
            }
        });

        RelativeLayout promoAppLayout02 = (RelativeLayout) layout.findViewById(R.id.promoAppLayout02);
        promoAppLayout02.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 1);
            }
        });

        RelativeLayout promoAppLayout04 = (RelativeLayout) layout.findViewById(R.id.promoAppLayout04);
        promoAppLayout04.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 3);
            }
        });

        // This lookup is guarded by the same isFree flag that chose the free layout.
        if (isFree) {
            RelativeLayout promoAppLayout05 = (RelativeLayout) layout.findViewById(R.id.promoAppLayout05);
            promoAppLayout05.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PromoHelper.openPromoApp(activityTemp, 5);
                }
            });
        }

        dialog.setView(layout, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        // Callers that open this list on purpose, such as the about dialogs, pass false. In that
        // case the only button is close, and the throttle is left alone.
        if (doShowCheckBox) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Stores the current time as the new start of the reset window. With the free
                    // interval, the dialog becomes eligible again 31 days later.
                    SettingsHelper.setMoreAppsDontShow(System.currentTimeMillis(), activityTemp);
                }
            });
        }

        dialog.show();
    }

    /**
     * Social follow prompt. Each image button opens its target and dismisses the dialog.
     * showCheckbox switches the footer between remind later / don't again and a single OK.
     */
    public static void alertSocialMedia(final Activity activityTemp, boolean showCheckbox) {

        boolean fullHd = DpiHelper.isScreenFullHd(activityTemp);

        final AlertDialog dialog = getDarkDialog(activityTemp);

        View socialLayout = activityTemp.getLayoutInflater().inflate(R.layout.dialog_social_media, null);

        ImageButton imageButtonFB = (ImageButton) socialLayout.findViewById(R.id.imageButtonFB);
        ImageButton imageButtonTwitter = (ImageButton) socialLayout.findViewById(R.id.imageButtonTwitter);
        ImageButton imageButtonInstagram = (ImageButton) socialLayout.findViewById(R.id.imageButtonInstagram);

        ImageButton imageButtonNewsletter = (ImageButton) socialLayout.findViewById(R.id.imageButtonNewsletter);
        ImageButton imageButtonFbGroup = (ImageButton) socialLayout.findViewById(R.id.imageButtonFbGroup);

        // On full-HD screens the default drawables are replaced by the _fullhd variants. Other
        // screens keep the images set in the layout.
        if (fullHd) {
            imageButtonFB.setImageResource(R.drawable.social_fb_fullhd);
            imageButtonTwitter.setImageResource(R.drawable.social_twitter_fullhd);
            imageButtonInstagram.setImageResource(R.drawable.social_instagram_fullhd);
            imageButtonNewsletter.setImageResource(R.drawable.social_newsletter_fullhd);
            imageButtonFbGroup.setImageResource(R.drawable.social_fb_group_fullhd);
        }


        imageButtonFB.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromoHelper.launchFacebook(activityTemp);
                dialog.dismiss();
            }
        });

        imageButtonTwitter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                PromoHelper.launchTwitter(activityTemp, "MemeGObleTix");
                dialog.dismiss();
            }
        });

        imageButtonInstagram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.launchInstagram(activityTemp, "memegeneratorzombodroid");
                dialog.dismiss();
            }
        });

        // The newsletter and group buttons are logged to the older analytics tracker before
        // launching. The other three social buttons log nothing here.
        imageButtonNewsletter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "newsletter", null);
                IntentHelper.launchNewsletter(activityTemp);
                dialog.dismiss();
            }
        });

        imageButtonFbGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String label = "fbGroup";
                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", label, null);
                IntentHelper.launchFbGroup(activityTemp);
                dialog.dismiss();
            }
        });


        dialog.setTitle(activityTemp.getString(R.string.followUs));
        dialog.setIcon(R.mipmap.ic_launcher_02);

        dialog.setView(socialLayout, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        // "Remind later" only closes the dialog and stores nothing, so the prompt can appear again
        // whenever the caller next decides to show it.
        if (showCheckbox) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.remindLater), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });

            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This time is read back by doShowSocialDialog.
                    SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);
                }
            });

        } else {

            dialog.setButton(DialogInterface.BUTTON_POSITIVE, activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        }

        dialog.show();
    }

    /**
     * Store promotion with its own close button and a "don't show again" checkbox. It uses a plain
     * AlertDialog.Builder, so it does not get the dark theme wrapper that getDarkDialog applies.
     */
    public static void alertStoreDialog(Activity activity) {

        FirebaseAnalytics mFirebaseAnalytics = FireAnalytics.getInstanceZombo(activity);

        // The layout has no standard dialog buttons, so closing through the layout relies on
        // buttonClose. Back or outside taps still dismiss the dialog but skip the checkbox
        // handling.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = activity.getLayoutInflater();
        View dialogLayout = inflater.inflate(R.layout.dialog_store, null);


        builder.setView(dialogLayout);

        final AlertDialog alertDialog = builder.create();

        final AppCompatCheckBox checkBox = (AppCompatCheckBox) dialogLayout.findViewById(R.id.chkDontShowAgain);
        ImageView storePromoImage = (ImageView) dialogLayout.findViewById(R.id.imageStorePromo);

        // The promo image switches between the discount and no-discount pictures according to the
        // stored store-discount flag.
        boolean storeDiscount = SettingsHelper.getStoreDiscount(activity);
        if (storeDiscount) {
            storePromoImage.setImageResource(R.drawable.store_promo_disc);
        } else {
            storePromoImage.setImageResource(R.drawable.store_promo_no_disc);
        }

        LinearLayout linearEuStore = (LinearLayout) dialogLayout.findViewById(R.id.linearEuStore);
        linearEuStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openEuStore(activity);
                FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpStoreEuClicked");
            }
        });

        LinearLayout linearUsStore = (LinearLayout) dialogLayout.findViewById(R.id.linearUsStore);
        linearUsStore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromoHelper.openUsStore(activity);
                FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpStoreUsClicked");
            }
        });

        Button buttonClose = (Button) dialogLayout.findViewById(R.id.buttonClose);
        buttonClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox is read only at close time, so checking it and then leaving by the
                // back key stores nothing.
                if (checkBox.isChecked()) {
                    SettingsHelper.setStoreDontShow(System.currentTimeMillis(), activity);
                    FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpStoreDontShow");
                }
                alertDialog.dismiss();
            }
        });

        // The "shown" event follows show(), matching the other dialogs.
        alertDialog.show();

        FireAnalytics.logCustomEvent(mFirebaseAnalytics, "PopUpStoreShown");
    }


    /**
     * Error message whose OK button finishes the calling activity. It is meant for screens that
     * cannot continue.
     */
    public static void showSomethingWentWrong(final Activity activity) {

        AlertDialog.Builder builder = DialogHelper.getDarkDialogBuilder(activity);

        builder.setMessage(activity.getString(R.string.somethingWrong));

        builder.setPositiveButton(R.string.Ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Finishing happens inside the click, after the dialog's own dismissal is set in
                // motion.
                activity.finish();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    /**
     * Shows the given text with a single OK button that only closes the dialog.
     */
    public static void alertOk(String sporocilo, Activity activity) {
        final AlertDialog alertDialog = DialogHelper.getDarkDialog(activity);
        alertDialog.setMessage(sporocilo);

        alertDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.Ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        alertDialog.show();
    }

    /**
     * Wraps the activity in MemeGenAppDarkTheme, so AlertDialog resolves its styling from that
     * theme instead of the activity's own.
     */
    public static AlertDialog.Builder getDarkDialogBuilder(Activity activity) {
        return new AlertDialog.Builder(new ContextThemeWrapper(activity, R.style.MemeGenAppDarkTheme));
    }

    /**
     * Creates the dialog without showing it. Callers add their title, view and buttons before
     * calling show().
     */
    public static AlertDialog getDarkDialog(Activity activity) {
        return getDarkDialogBuilder(activity).create();
    }
}
