/*
 * Shows a credits screen in one of two sections, chosen by an int type. newInstance stores the
 * type in the fragment arguments, and onCreate reads it back. onCreateView inflates the layout,
 * keeps the host activity and then calls initView. Type 0 shows the translations section, where
 * ranges of several TextViews become tappable spans that open a profile through PromoHelper. Any
 * other type shows the sticker section instead. The activity must be captured before initView
 * runs, because the link helpers read it to set the highlight color and their click handlers use
 * it.
 */
package com.obletix.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.help.PromoHelper;
import com.obletix.memegen6source.R;

public class CreditsFragment extends Fragment {

    private static final String LOG_TAG = "CreditsFragmentL";
    public static final String ARG_TYPE = "type";
    private int type = 0;
    private Activity activity;

    /**
     * Use this factory rather than the constructor. The type goes into the arguments Bundle, which
     * the framework keeps when it recreates the fragment.
     */
    public static CreditsFragment newInstance(int typeP) {
        Log.i(LOG_TAG, "newInstance");
        CreditsFragment fragment = new CreditsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_TYPE, typeP);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, so all state
     * comes from the arguments.
     */
    public CreditsFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, type stays 0 and the translations section is shown.
        if (getArguments() != null) {
            type = getArguments().getInt(ARG_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(LOG_TAG, "onCreateView");

        final View view = inflater.inflate(R.layout.fragment_credits, container, false);
        activity = getActivity();

        initView(view);
        return view;
    }

    private void initView(final View view) {

        LinearLayout linearSticker = (LinearLayout) view.findViewById(R.id.linearSticker);
        LinearLayout linearTranslations = (LinearLayout) view.findViewById(R.id.linearTranslations);

        // Type 0 selects translations, and any other value selects the sticker section. Each
        // choice shows one LinearLayout and sets the other to GONE.
        if(type == 0) {
            linearSticker.setVisibility(View.GONE);
            linearTranslations.setVisibility(View.VISIBLE);
            initViewTranslations(view);
        } else {
            linearSticker.setVisibility(View.VISIBLE);
            linearTranslations.setVisibility(View.GONE);
            initViewSticker(view);
        }
    }

    private void initViewTranslations(final View view) {


        TextView textCredits01 = (TextView) view.findViewById(R.id.textCredits01);
        textCredits01.setText(activity.getString(R.string.providedBy) + " " + activity.getString(R.string.translatorTomyMx));

        TextView textCredits02 = (TextView) view.findViewById(R.id.textCredits02);
        // The span runs from start to the end of the text already in the layout. A start of 0
        // makes the whole line tappable, and start 15 on the next view leaves its first 15
        // characters plain.
        makeTwitterLink(textCredits02, "sample_user_a", 0, textCredits02.getText().length());

        TextView textCredits05 = (TextView) view.findViewById(R.id.textCredits05);
        makeTwitterLink(textCredits05, "sample_user_b", 15, textCredits05.getText().length());

        TextView textCredits08 = (TextView) view.findViewById(R.id.textCredits08);
        makeInstagramLink(textCredits08, "sample_user_c", 17, textCredits08.getText().length());

        TextView textCredits09 = (TextView) view.findViewById(R.id.textCredits09);
        makeFacebookLink (textCredits09, "https://www.facebook.com/sample.user.d", "fb://profile/100000000000001", 11, textCredits09.getText().length());

        TextView textCredits11 = (TextView) view.findViewById(R.id.textCredits11);
        // These two calls use fixed end offsets (48 and 57) instead of the text length. The layout
        // text must be at least that long, or setSpan throws IndexOutOfBoundsException.
        makeInstagramLink(textCredits11, "sample_user_e", 14, 48);

        TextView textCredits12 = (TextView) view.findViewById(R.id.textCredits12);
        makeTwitterLink(textCredits12, "sample_user_f", 22, 57);

    }

    private void initViewSticker(final View view) {


    }

    /**
     * Rebuilds the view's text as a SpannableString with one ClickableSpan over start to end. A
     * tap opens the given Twitter user through PromoHelper. The span draws without an underline,
     * and it uses the actionBarRdeca color as the tap highlight.
     */
    private void makeTwitterLink(TextView textView, final String userName, int start, int end) {

        String originalText = textView.getText().toString();

        SpannableString spannableString = new SpannableString(textView.getText());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PromoHelper.launchTwitter(activity, userName);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the link.
        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps are never dispatched to the ClickableSpan.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));
    }

    /**
     * This works the same way as makeTwitterLink, except that a tap opens an Instagram profile.
     */
    private void makeInstagramLink(TextView textView, final String userName, int start, int end) {

        String originalText = textView.getText().toString();

        SpannableString spannableString = new SpannableString(textView.getText());
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                PromoHelper.launchInstagram(activity, userName);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));
    }

    /**
     * Both the web link and the app link are passed to PromoHelper.launchFacebook on tap; the span
     * setup is the same as in the other link helpers.
     */
    private void makeFacebookLink(TextView textView, final String fbWebLink, final String fbAppLink, int start, int end) {

        String originalText = textView.getText().toString();

        SpannableString spannableString = new SpannableString(textView.getText());

        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
            PromoHelper.launchFacebook(activity, fbWebLink, fbAppLink);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setHighlightColor(activity.getResources().getColor(R.color.actionBarRdeca));
    }



}
