/*
 * Static helpers that build and show the app's AlertDialogs (about, upgrade, social follow, more
 * apps, picture quality, plain messages), plus keyboard, linked-text and view-to-bitmap utilities.
 * Most dialog builders follow one order: create the dialog, set title and icon, inflate a layout,
 * wire image buttons that log analytics, open a target and dismiss, attach the view with 10 dp top
 * spacing, add buttons, show, then pass the dialog to setRedButtonsForLoliPop. "Don't show again"
 * choices are stored through SettingsHelper or NastavitveHelper as the current time or a flag. The
 * quality dialogs turn a tapped row into a value from the caller's options array and return it
 * through a callback interface. Except for showSomethingWrongOnUiThread, which posts its own work,
 * these methods touch views and must run on the UI thread.
 */
package com.obletix.help;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.obletix.adsclassic.AppodealHelper;
import com.obletix.dataprotection.EuDetector;
import com.obletix.firebase.FireAnalytics;
import com.obletix.memegen6source.AppVersion;
import com.obletix.memegen6source.QualityAdapter;
import com.obletix.memegen6source.R;

import java.util.ArrayList;

public class GraficniHelper {

	/**
	 * Two line breaks, giving a blank line between paragraphs when strings are joined into one
	 * message.
	 */
	public final static String newLine = "\n\n";
	private static int currentapiVersion = Build.VERSION.SDK_INT;
	/**
	 * Evaluated once when the class loads and true only on API levels 21 and 22; within this class
	 * only setRedButtonsForLoliPopOLD reads it.
	 */
	public static boolean isLoliPop = (currentapiVersion == 21 || currentapiVersion == 22);

    /**
     * Analytics category that alertMoreApps uses to record each opening of the more-apps popup.
     */
    private static final String analitcsPopUpCategory = "PopUp";

    /**
     * Shows the about dialog with the paid layout. The title is the app name, " v" and the version
     * name, so version name 2.3 gives "<app name> v2.3". The promo image button opens promo app 3
     * and dismisses. Close relies on the default dismiss. The negative button opens alertMoreApps
     * without its don't-again button.
     */
    public static void alertAbout(Activity activityTemp) {
		AppVersion.isFreeVersion(activityTemp);
		AppVersion.isAmazonversion(activityTemp);
		AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();
		dialog.setTitle(activityTemp.getString(R.string.app_name) + " v"
				+ TextHelper.getVersionName(activityTemp));
		dialog.setIcon(R.mipmap.ic_launcher);
		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.picture_dialog_about_paid,
				null);

        TextView textAboutPrivacy = (TextView) dialogView.findViewById(R.id.textDialog03);
        // Makes the privacy sentence tappable; the layout must contain textDialog03 as a TextView
        // or this call fails.
        GraficniHelper.setSpanablePrivacyText(activityTemp, textAboutPrivacy);

		// The promo button's listener closes the dialog through this reference, because buttons
		// inside a custom view do not dismiss the dialog the way AlertDialog's own buttons do.
		final AlertDialog dialogFinal = dialog;
		ImageButton imageButton = (ImageButton) dialogView
				.findViewById(R.id.imageButtonPromoVGM);
		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				PromoHelper.openPromoApp(activityTemp, 3);
				dialogFinal.dismiss();
			}
		});
		// setView's extra arguments are left, top, right and bottom spacing; only the top gets 10
		// dp, converted to pixels.
		dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

		dialog.setButton(AlertDialog.BUTTON_POSITIVE,
				activityTemp.getString(R.string.close),
				new DialogInterface.OnClickListener() {

					// Empty body: AlertDialog dismisses itself after any of its buttons is
					// clicked, so Close needs no code.
					public void onClick(DialogInterface dialog,
										int whichButton) {
					}
				});
		dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
				activityTemp.getString(R.string.moreZomboApps),
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog,
										int whichButton) {
						// Passing false leaves the don't-again button out of the more-apps dialog
						// opened from here.
						GraficniHelper.alertMoreApps(activityTemp, false);
					}
				});
		dialog.show();
		// Runs after show(), the point at which AlertDialog.getButton can return the buttons; the
		// called method's body is empty, so this has no visible effect.
		setRedButtonsForLoliPop(activityTemp, dialog, true);
	}

    /**
     * Same dialog, wiring and call order as alertAbout, except that the textDialog01 text is
     * replaced with the about_fb_msg string.
     */
    public static void alertAboutFbMsg(Activity activityTemp) {

        AppVersion.isFreeVersion(activityTemp);
        AppVersion.isAmazonversion(activityTemp);
        AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();
        dialog.setTitle(activityTemp.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activityTemp));
        dialog.setIcon(R.mipmap.ic_launcher);
        LayoutInflater inflater = activityTemp.getLayoutInflater();
        View dialogView;
        dialogView = inflater.inflate(R.layout.picture_dialog_about_paid, null);

        TextView textAboutPrivacy = (TextView) dialogView.findViewById(R.id.textDialog03);
        GraficniHelper.setSpanablePrivacyText(activityTemp, textAboutPrivacy);

        TextView textAboutFbMsg = (TextView) dialogView.findViewById(R.id.textDialog01);
        // The layout is inflated fresh on each call, so this text change affects only this dialog
        // instance.
        textAboutFbMsg.setText(R.string.about_fb_msg);

        final AlertDialog dialogFinal = dialog;

        ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.imageButtonPromoVGM);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 3);
                dialogFinal.dismiss();
            }
        });

        dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {

                GraficniHelper.alertMoreApps(activityTemp, false);
            }
        });
        dialog.show();
        setRedButtonsForLoliPop(activityTemp, dialog, true);

    }

    public static void alertAboutFree(Activity activityTemp) {

        boolean isFree = AppVersion.isFreeVersion(activityTemp);
        AppVersion.isAmazonversion(activityTemp);
        AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();
        dialog.setTitle(activityTemp.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activityTemp));
        dialog.setIcon(R.mipmap.ic_launcher);
        LayoutInflater inflater = activityTemp.getLayoutInflater();
        View dialogView;
        dialogView = inflater.inflate(R.layout.picture_dialog_about_free, null);
        ImageButton imageButton;
        // picture_dialog_about_free must contain imageButtonGPlay; otherwise setting its listener
        // below throws.
        ImageButton imageButtonGPlay = (ImageButton) dialogView.findViewById(R.id.imageButtonGPlay);

        TextView textAboutPrivacy = (TextView) dialogView.findViewById(R.id.textDialog03);
        GraficniHelper.setSpanablePrivacyText(activityTemp, textAboutPrivacy);

        final AlertDialog dialogFinal = dialog;

        imageButton = (ImageButton) dialogView.findViewById(R.id.imageButtonPromoVGM);
        imageButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 3);
                dialogFinal.dismiss();
            }
        });

        imageButtonGPlay.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
                PromoHelper.launchAmazonStore(activityTemp, "market://details?id=com.obletix.MemeGeneratorFullGplay");
                FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAboutAdFreeClicked");
                dialogFinal.dismiss();
            }
        });
        dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        if (isFree) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityTemp.getString(R.string.moreZomboApps), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    GraficniHelper.alertMoreApps(activityTemp, false);
                }
            });
        }
        dialog.show();
        // The shown event is logged after show() returns, next to the click event the upgrade
        // button logs.
        FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAboutShown");
        setRedButtonsForLoliPop(activityTemp, dialog, true);

    }

	/**
	 * Upgrade prompt whose button set depends on isAutomatic: true gives Yes, don't again and No,
	 * while false gives Yes and No. Every analytics event carries an "auto" parameter of "true" or
	 * "false" matching isAutomatic, so the two kinds of prompt can be told apart in the data.
	 */
	public static void alertPaidVersion(Activity activityTemp, boolean isAutomatic) {
		String autoString = "false";

		if (isAutomatic) {
			autoString = "true";
		}
		// autoString is reassigned above, so it cannot be captured by the anonymous listeners;
		// this final copy can.
		final String autoAnalyticsStringCopy = autoString;

		AppVersion.isAmazonversion(activityTemp);
		AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		final AlertDialog dialogPaid = dialog;

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.picture_dialog, null);

		// The image button is a second route to the store. Unlike the dialog buttons, it has to
		// dismiss the dialog itself.
		ImageButton imageButton = (ImageButton) dialogView.findViewById(R.id.imageButtonGPlay);

		imageButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

				AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);

				PromoHelper.launchAmazonStore(activityTemp, "market://details?id=com.obletix.MemeGeneratorFullGplay");
				FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAdFreeClicked", "auto", autoAnalyticsStringCopy);
				dialogPaid.dismiss();
			}
		});

		dialog.setTitle(activityTemp.getString(R.string.adFreeVer));
		dialog.setIcon(R.mipmap.ic_launcher);

		dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

		if (isAutomatic) {
			// Yes repeats the image button's actions except dismiss, which the platform does for
			// dialog buttons.
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
                    AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
                    PromoHelper.launchAmazonStore(activityTemp, "market://details?id=com.obletix.MemeGeneratorFullGplay");
					FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAdFreeClicked", "auto", autoAnalyticsStringCopy);
                }
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					// Stores false through NastavitveHelper.setPaidAlertStatus. This method never
					// reads that flag, so suppressing later prompts depends on callers checking
					// it.
					NastavitveHelper.setPaidAlertStatus(false, activityTemp);
					FireAnalytics.logCustomEvent(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAdFreeDontShow");

				}
			});

			// Neutral No closes the dialog without recording anything.
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activityTemp.getString(R.string.no), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
				}

			});
		} else {
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.yes), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
					AnalitycsHelper.trackEvent(activityTemp, "Promo App", "gPlay", "MG full", null);
					PromoHelper.launchAmazonStore(activityTemp, "market://details?id=com.obletix.MemeGeneratorFullGplay");
					FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAdFreeClicked", "auto", autoAnalyticsStringCopy);
				}
			});
			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityTemp.getString(R.string.no), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		}

		dialog.show();
		setRedButtonsForLoliPop(activityTemp, dialog, true);
		// Uses autoString rather than its copy; both hold the same value here.
		FireAnalytics.logCustomEventWithStringParam(FireAnalytics.getInstanceZombo(activityTemp), "PopUpAdFreeShown", "auto", autoString);

	}


	/**
	 * Follow-us dialog with five image buttons. Each one logs an analytics event named after its
	 * target, stores the current time via SettingsHelper.setSocialDontShow, opens the target and
	 * dismisses. Opening any target is therefore stored the same way as choosing don't again.
	 */
	public static void alertSocialMedia(Activity activityTemp, boolean isAutomatic) {
		// On full-HD screens all five icons are swapped for their _fullhd drawables; other screens
		// keep the layout's defaults.
		boolean isScreenBigger = DpiHelper.isScreenFullHd(activityTemp);

		AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();

		final AlertDialog dialogPaid = dialog;

		LayoutInflater inflater = activityTemp.getLayoutInflater();
		View dialogView = inflater.inflate(R.layout.social_media_dialog, null);

		ImageButton imageButtonFb = (ImageButton) dialogView.findViewById(R.id.imageButtonFB);
        ImageButton imageButtonTwitter = (ImageButton) dialogView.findViewById(R.id.imageButtonTwitter);
        ImageButton imageButtonInstagram = (ImageButton) dialogView.findViewById(R.id.imageButtonInstagram);
        ImageButton imageButtonNewsletter = (ImageButton) dialogView.findViewById(R.id.imageButtonNewsletter);
        ImageButton imageButtonFbGroup = (ImageButton) dialogView.findViewById(R.id.imageButtonFbGroup);

        if (isScreenBigger) {
            imageButtonFb.setImageResource(R.drawable.social_fb_fullhd);
            imageButtonTwitter.setImageResource(R.drawable.social_twitter_fullhd);
            imageButtonInstagram.setImageResource(R.drawable.social_instagram_fullhd);
            imageButtonNewsletter.setImageResource(R.drawable.social_newsletter_fullhd);
            imageButtonFbGroup.setImageResource(R.drawable.social_fb_group_fullhd);
        }

		imageButtonFb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {

                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "facebook", null);

				// The time is saved before the launch call, so it is kept even if launching
				// throws.
				SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);
				PromoHelper.launchFacebook(activityTemp);

				dialogPaid.dismiss();
			}
		});

        imageButtonTwitter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "twitter", null);

                SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);
                PromoHelper.launchTwitter(activityTemp, "ExampleTwitterUser");

                dialogPaid.dismiss();
            }
        });

        imageButtonInstagram.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "instagram", null);

                SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);
                PromoHelper.launchInstagram(activityTemp, "exampleinstagramuser");

                dialogPaid.dismiss();
            }
        });

        imageButtonNewsletter.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "newsletter", null);

                SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);
                IntentHelper.launchNewsletter(activityTemp);

                dialogPaid.dismiss();
            }
        });

        imageButtonFbGroup.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                AnalitycsHelper.trackEvent(activityTemp, "SocialPopUp", "dialogImage", "fbGroup", null);

                SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);
                IntentHelper.launchFbGroup(activityTemp);

                dialogPaid.dismiss();
            }
        });

		dialog.setTitle(activityTemp.getString(R.string.followUs));
		dialog.setIcon(R.mipmap.ic_launcher);

		dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

		// In automatic mode, remind-later keeps the social time unchanged, while "don't show
		// again" stores it.
		if (isAutomatic) {
			dialog.setButton(AlertDialog.BUTTON_NEUTRAL, activityTemp.getString(R.string.remindLater), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});

			dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {

					SettingsHelper.setSocialDontShow(System.currentTimeMillis(), activityTemp);

				}
			});
		} else {
			// Outside automatic mode only OK is offered, and it writes nothing.
			dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
		}

		dialog.show();
		setRedButtonsForLoliPop(activityTemp, dialog, true);
	}

    /**
     * Shows the cross-promotion list. Each promo row opens its app by number (2, 1, 3, and 5 in
     * the free layout) and leaves the dialog open. dontShowButton adds a negative button that
     * stores the current time via SettingsHelper.setMoreAppsDontShow.
     */
    public static void alertMoreApps(final Activity activityTemp, boolean dontShowButton) {
        // Logged on every call, before any dialog is built, with null label and value.
        AnalitycsHelper.trackEvent(activityTemp, analitcsPopUpCategory, "more apps", null, null);
		boolean isFree = AppVersion.isFreeVersion(activityTemp);
		AppVersion.isAmazonversion(activityTemp);
		AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();
		String dialogTitle = activityTemp.getString(R.string.app_name) + " v"
				+ TextHelper.getVersionName(activityTemp);

		dialog.setTitle(R.string.moreZomboApps);

        // Cancelling by back press or an outside touch also dismisses, so
        // AppodealHelper.moreAppsAdClosed runs however the dialog closes, not only from Close.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                Log.i("MoreAppsDialog", "onDismiss");
                AppodealHelper.moreAppsAdClosed();
            }
        });

		int screenSize = DpiHelper.getScreenSize(activityTemp);

		// in landscape the icon is shown only on larger screens
		if (DpiHelper.isOrientationLandscape(activityTemp)) {
			// For example, screenSize 2 in landscape gives a dialog without an icon, while 3 or
			// more keeps it.
			if (screenSize >= 3)
				dialog.setIcon(R.mipmap.ic_launcher);
		} else {
			dialog.setIcon(R.mipmap.ic_launcher);
		}

		LayoutInflater inflater = activityTemp.getLayoutInflater();

		View dialogView;

		// Free and paid builds inflate different layouts. Both must contain promoAppLayout01, 02
		// and 04, because the lookups below are used without null checks.
		if (isFree) {
			dialogView = inflater.inflate(R.layout.picture_dialog_more_apps_free, null);

			LinearLayout linearLayoutApps = (LinearLayout) dialogView.findViewById(R.id.linearMoreApps);
			int heightPx = DpiHelper.dpToPx(activityTemp, 130 * 2);
		} else {
			dialogView = inflater.inflate(R.layout.picture_dialog_more_apps_paid, null);
		}

		RelativeLayout layoutAppPixelSketcher = (RelativeLayout) dialogView.findViewById(R.id.promoAppLayout01);
		RelativeLayout layoutAppSketchVines = (RelativeLayout) dialogView.findViewById(R.id.promoAppLayout02);
		RelativeLayout layoutAppAstroCamera = (RelativeLayout) dialogView.findViewById(R.id.promoAppLayout04);

        // Promo rows open their app without dismissing, so the list is still showing when the user
        // comes back.
        layoutAppPixelSketcher.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 2);
            }
        });

        layoutAppSketchVines.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 1);
            }
        });

		layoutAppAstroCamera.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
                PromoHelper.openPromoApp(activityTemp, 3);
			}
		});



		// promoAppLayout05 is looked up only for the free layout, so the paid layout does not need
		// it.
		if (isFree) {
			RelativeLayout layoutAppWordSearch = (RelativeLayout) dialogView.findViewById(R.id.promoAppLayout05);
			layoutAppWordSearch.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					PromoHelper.openPromoApp(activityTemp, 5);
				}
			});
		}

		dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }

        });
        // Only callers passing true get this button; the time it stores is what SettingsHelper
        // keeps for that choice.
        if(dontShowButton) {
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE, activityTemp.getString(R.string.dontAgain), new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int whichButton) {

                    SettingsHelper.setMoreAppsDontShow(System.currentTimeMillis(), activityTemp);

                }
            });
        }
		dialog.show();

		setRedButtonsForLoliPop(activityTemp, dialog, true);

	}

    /**
     * Fills textView with the lead-in sentence, a space, the privacy-policy label and a full stop.
     * Only the label is made tappable, and a tap opens the policy through
     * EuDetector.openPrivacyPolicy.
     */
    public static void setSpanablePrivacyText(final Activity activity, TextView textView) {

			String befourPrivacyStatement = activity.getResources().getString(R.string.befoureUsingPrivacy) + " ";
			String privacyStatement = activity.getResources().getString(R.string.privacyPolicy) +".";

			String content = befourPrivacyStatement + privacyStatement;
			SpannableString spanablePrivacy = new SpannableString(content);

			ClickableSpan clickableSpanPrivacy = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					EuDetector.openPrivacyPolicy(activity);
				}

				@Override
				public void updateDrawState(TextPaint ds) {
					super.updateDrawState(ds);
					ds.setUnderlineText(false); // set to false to remove underline
				}
			};


			// The span starts right after the lead-in and ends one character early, leaving the
			// full stop plain. With a 20-character lead-in (space included) and a 15-character
			// label plus dot, the span covers indices 20 to 33 and the dot at 34 stays outside.
			// SPAN_EXCLUSIVE_EXCLUSIVE keeps the span from growing if text is inserted at its
			// edges.
			spanablePrivacy.setSpan(clickableSpanPrivacy, befourPrivacyStatement.length(), befourPrivacyStatement.length() + privacyStatement.length() -1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			textView.setText(spanablePrivacy);
			// Without LinkMovementMethod the span is drawn but taps on it are never delivered to
			// onClick.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			// Sets the background drawn behind the link while it is pressed.
			textView.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));
	}

    /**
     * Hides the keyboard for the window that holds view. Any exception, such as one from a null
     * view or service, is printed and swallowed, so callers never see it.
     */
    public static void closeSoftInput(Context context, View view) {
        try {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests the keyboard for view with SHOW_IMPLICIT. Unlike closeSoftInput, it catches
     * nothing, so a null service or view throws to the caller.
     */
    public static void openSoftInput(Context context, View view) {

        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);

    }

    /**
     * Tints the edit text's underline with the colour resource (as the editor does for its caption
     * field); setBackgroundTintList exists from API 21.
     */
    public static void setEditTextColor(EditText editText, int colorResId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            int color = editText.getResources().getColor(colorResId);
            editText.setBackgroundTintList(ColorHelper.getColorList(color));
        }
    }

		/**
		 * Single-int callback; no method in this class calls it.
		 */
		public interface CallBackListener {
			void call(int value);
		}


	/**
	 * Receives the chosen quality value together with the gCodePic that qualityDialog was given,
	 * passed on unchanged.
	 */
	public interface CallBackQualitiyListener {
		void callBackQualitiy(int qual, int gCodePic);
	}


	/**
	 * Plain message box with no title and a single OK button that only dismisses.
	 */
	public static void alertOk(String nachricht, Activity activityTemp) {

		AlertDialog alertDialog = new AlertDialog.Builder(activityTemp).create();
		alertDialog.setMessage(nachricht);
		alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.Ok), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int whichButton) {
			}
		});
		alertDialog.show();
	}

    /**
     * About dialog without the promo image button and without the more-apps button, offering only
     * Close.
     */
    public static void alertAboutHuawei(Activity activityTemp) {

        AlertDialog dialog = new AlertDialog.Builder(activityTemp).create();
        dialog.setTitle(activityTemp.getString(R.string.app_name) + " v" + TextHelper.getVersionName(activityTemp));
        dialog.setIcon(R.mipmap.ic_launcher);
        LayoutInflater inflater = activityTemp.getLayoutInflater();
        View dialogView;

        dialogView = inflater.inflate(R.layout.picture_dialog_about_paid, null);

        TextView textAboutPrivacy = (TextView) dialogView.findViewById(R.id.textDialog03);
        GraficniHelper.setSpanablePrivacyText(activityTemp, textAboutPrivacy);

        ImageButton imageButtonPromoHuawei = (ImageButton) dialogView.findViewById(R.id.imageButtonPromoVGM);
        // GONE rather than INVISIBLE, so the hidden button also stops taking layout space.
        imageButtonPromoHuawei.setVisibility(View.GONE);

        dialog.setView(dialogView, 0, DpiHelper.dpToPx(activityTemp, 10), 0, 0);

        dialog.setButton(AlertDialog.BUTTON_POSITIVE, activityTemp.getString(R.string.close), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });

        dialog.show();
        setRedButtonsForLoliPop(activityTemp, dialog, true);

    }

	/**
	 * Lists quality choices and returns the picked one through callBackActivity, together with
	 * gCodePic. qualityOptionsCopy needs at least two entries: index 0 holds the low value and
	 * index 1 the high value. A high value of 1 removes the high row.
	 */
	public static void qualityDialog(final Activity activity, final int gCodePic, final int[] qualityOptionsCopy, final GraficniHelper.CallBackQualitiyListener callBackActivity, DialogInterface.OnCancelListener dialogOnCancel) {

		String highQString = activity.getString(R.string.high);
		String lowQString = activity.getString(R.string.low);
		String nativeQString = activity.getString(R.string.nativeExp);

		// For example, options {2, 1} give the rows low and native. Tapping native is item 1 and
		// returns qualityOptionsCopy[1], which is 1, the same value the native row returns in the
		// three-row list.
		boolean hideLarge = (qualityOptionsCopy[1] == 1) ? true : false;
        CharSequence[] items = new CharSequence[]{lowQString, highQString, nativeQString};

        if(hideLarge) {
            items = new CharSequence[]{lowQString, nativeQString};
        }


        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);

        builder2.setTitle(activity.getString(R.string.SelectPicQuality));


        builder2.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                // With three rows, 0 returns options[0], 1 returns options[1] and 2 returns the
                // fixed native value 1. No other index can arrive, since the list has at most
                // three rows.
                switch (item) {
                    case 0:
                        callBackActivity.callBackQualitiy(qualityOptionsCopy[0], gCodePic);
                        break;
                    case 1:
                        callBackActivity.callBackQualitiy(qualityOptionsCopy[1], gCodePic);
                        break;
                    case 2:
                        callBackActivity.callBackQualitiy(1, gCodePic);
                        break;
                }
            }
        });

        // Set only when given; without it, a back press closes the list without calling the
        // callback.
        if(dialogOnCancel != null) {
            builder2.setOnCancelListener(dialogOnCancel);
        }

        builder2.create().show();

    }

    /**
     * Same rows and index mapping as qualityDialog, but passes localPath to a
     * CallBackQualitiyListener2 instead of gCodePic.
     */
    public static void qualityDialog2(final Activity activity, final String localPath, final int[] qualityOptionsCopy, final GraficniHelper.CallBackQualitiyListener2 callBackActivity, DialogInterface.OnCancelListener dialogOnCancel) {

        String highQString = activity.getString(R.string.high);
        String lowQString = activity.getString(R.string.low);
        String nativeQString = activity.getString(R.string.nativeExp);

        boolean hideLarge = (qualityOptionsCopy[1] == 1) ? true : false;
        CharSequence[] items = new CharSequence[]{lowQString, highQString, nativeQString};

        if(hideLarge) {
            items = new CharSequence[]{lowQString, nativeQString};
        }


        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);

        builder2.setTitle(activity.getString(R.string.SelectPicQuality));


        builder2.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        callBackActivity.callBackQualitiy2(qualityOptionsCopy[0], localPath);
                        break;
                    case 1:
                        callBackActivity.callBackQualitiy2(qualityOptionsCopy[1], localPath);
                        break;
                    case 2:
                        callBackActivity.callBackQualitiy2(1, localPath);
                        break;
                }
            }
        });

        if(dialogOnCancel != null) {
            builder2.setOnCancelListener(dialogOnCancel);
        }

        builder2.create().show();

    }

    /**
     * Adapter-backed variant. The rows come from QualityAdapter.getQaulityOptionsList for
     * createMemeSize, while clicks use the same index-to-value mapping as qualityDialog2.
     */
    public static void qualityDialog3OLD(final Activity activity, final String localPath, final int[] qualityOptionsCopy, final GraficniHelper.CallBackQualitiyListener2 callBackActivity, DialogInterface.OnCancelListener dialogOnCancel) {

        // createMemeSize is 2 when the high option equals 1, otherwise 3 when NastavitveHelper's
        // native-quality option is on, otherwise 1. The high check wins, so options {4, 1} with
        // native on still give 2.
        int createMemeSize = 1;

        if (qualityOptionsCopy[1] == 1) {
            createMemeSize = 2;
        } else if (NastavitveHelper.getNativeQualityOption(activity)) {
            createMemeSize = 3;
        }

        ArrayList<QualityAdapter.QualityAdapterData> qaulityOptionsList = QualityAdapter.getQaulityOptionsList(activity, createMemeSize);

        QualityAdapter adapter = new QualityAdapter(activity, R.layout.quality_item, qaulityOptionsList);


        AlertDialog.Builder builder2 = new AlertDialog.Builder(activity);

        builder2.setTitle(activity.getString(R.string.SelectPicQuality));

        builder2.setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                switch (item) {
                    case 0:
                        callBackActivity.callBackQualitiy2(qualityOptionsCopy[0], localPath);
                        break;
                    case 1:
                        callBackActivity.callBackQualitiy2(qualityOptionsCopy[1], localPath);
                        break;
                    case 2:
                        callBackActivity.callBackQualitiy2(1, localPath);
                        break;
                }
            }
        });

        if(dialogOnCancel != null) {
            builder2.setOnCancelListener(dialogOnCancel);
        }

        AlertDialog dialogApply = builder2.create();

        dialogApply.show();

    }

    /**
     * Callback for qualityDialog2 and qualityDialog3OLD; receives the chosen quality and the
     * localPath given to the dialog.
     */
    public interface CallBackQualitiyListener2 {
        void callBackQualitiy2(int qual, String localPath);
    }

    /**
     * Wraps text in a scrolling TextView whose web addresses, email addresses and phone numbers
     * become tappable links via Linkify.ALL. Returns the ScrollView for the caller to place, for
     * example as a dialog's view.
     */
    public static ScrollView linkifyText(String text, Activity act) {

        ScrollView scrollview = new ScrollView(act);
        TextView txt = new TextView(act);
        SpannableString spannableString = new SpannableString(text);
        Linkify.addLinks(spannableString, Linkify.ALL);
        txt.setText(spannableString);
        txt.setMovementMethod(LinkMovementMethod.getInstance());
        // These padding values are raw pixels, not dp, so the spacing looks smaller on denser
        // screens.
        scrollview.setPadding(14, 2, 10, 12);
        scrollview.addView(txt);
        return scrollview;

    }

    /**
     * Renders v into a new ARGB_8888 bitmap of layoutWidth by layoutheight pixels at 4 bytes each,
     * so 1080 by 1920 needs about 8.3 MB. Both sizes must be positive, or createBitmap throws.
     */
    public static Bitmap loadBitmapFromView(View v, int layoutWidth, int layoutheight, Rect layoutMargins) {

        Log.i("MemePanel", "layoutWidth: " + layoutWidth);
        Log.i("MemePanel", "layoutHeight: " + layoutheight);

        Bitmap b =
                Bitmap.createBitmap(layoutWidth, layoutheight, Bitmap.Config.ARGB_8888);

        Canvas c = new Canvas(b);


        // The Rect's fields are passed as the four edge coordinates View.layout takes: Rect(0, 0,
        // 1080, 1920) gives v a 1080 by 1920 size. Forcing layout here lets a view that was never
        // attached to a window draw with a size.
        v.layout(layoutMargins.left, layoutMargins.top, layoutMargins.right, layoutMargins.bottom);
        // draw paints from the canvas origin, so a nonzero left or top only shrinks the view's
        // width or height and does not shift its content inside the bitmap.
        v.draw(c);

        return b;

    }

    /**
     * On API 21 and 22 only, gives all three dialog buttons the accent colour. With right set, it
     * also right-aligns them and stacks them vertically. Call it after show(), since getButton
     * returns null before the dialog is created. Any exception, such as a failed cast when the
     * button bar is not a LinearLayout, is printed and ends the remaining steps.
     */
    public static void setRedButtonsForLoliPopOLD(Context context, AlertDialog alertDialog, boolean right) {
        if (isLoliPop) {

            try {

                int sdcolorRad = context.getResources().getColor(R.color.actionBarRdeca);

                Button alertPositive = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                if (right) {
                    ((LinearLayout.LayoutParams) alertPositive.getLayoutParams()).gravity = Gravity.RIGHT;
                }
                alertPositive.setTextColor(sdcolorRad);

                Button alertNegative = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                if (right) {
                    ((LinearLayout.LayoutParams) alertNegative.getLayoutParams()).gravity = Gravity.RIGHT;
                }
                alertNegative.setTextColor(sdcolorRad);


                Button alertNeutral = alertDialog.getButton(AlertDialog.BUTTON_NEUTRAL);
                if (right) {
                    ((LinearLayout.LayoutParams) alertNeutral.getLayoutParams()).gravity = Gravity.RIGHT;
                }
                alertNeutral.setTextColor(sdcolorRad);

                if (right) {
                    // The neutral button's parent is taken as the shared button bar; vertical
                    // orientation puts each button on its own row.
                    LinearLayout ll = (LinearLayout) alertNeutral.getParent();
                    ll.setOrientation(LinearLayout.VERTICAL);
                    ll.setGravity(Gravity.RIGHT);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Can be called from a background thread: the toast is built and shown inside runOnUiThread,
     * which runs it at once when already on the UI thread.
     */
    public static void showSomethingWrongOnUiThread(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            public void run() {
                Toast newToast = Toast.makeText(activity, R.string.somethingWrong, Toast.LENGTH_LONG);
                newToast.setGravity(Gravity.CENTER, 0, 0);
                newToast.show();
            }
        });
    }

    /**
     * The about, upgrade, social and more-apps dialogs call this after show(). Its body is empty,
     * so button colours stay as the theme sets them.
     */
    public static void setRedButtonsForLoliPop(Context context, AlertDialog alertDialog, boolean right) {
    }
}
