/*
 * Shows the saved meme image named by the "filePath" argument, decoded with a sample size chosen
 * from the screen size, plus a share button and an effects button. Share calls back into
 * MemeViewActivity.shareMeme. Effects opens EffectsActivity. When the host intent has isPicker,
 * the share button is relabelled Attach and EffectsActivity is started for a result, so
 * MemeViewActivity.onActivityResult can pass an attachment back.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.obletix.help.IntentHelper;
import com.obletix.ui.EffectsActivity;

public class MemeViewFragment extends Fragment implements View.OnClickListener {


    private Activity activity;
    private ImageView savedMemeImageView;
    private LinearLayout buttonShareL;
    private LinearLayout buttonEffectsL;
    private boolean isFbMsgVersion;
    private boolean isPicker;
    private String filePath;

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        activity = getActivity();
        isFbMsgVersion = AppVersion.isFbMsgVersion(activity);
        // Read from the host activity's intent, not from the fragment arguments.
        isPicker = getActivity().getIntent().getBooleanExtra("isPicker", false);

        View rootView = inflater.inflate(R.layout.meme_view_layout_02, container, false);

        Bundle arguments = getArguments();
        // The key must match MemeViewActivity.FILE_PATH; a missing key gives null.
        filePath = arguments.getString("filePath", null);

        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        savedMemeImageView = (ImageView) rootView.findViewById(R.id.savedMemeImageView);
        buttonShareL = (LinearLayout) rootView.findViewById(R.id.buttonShareL);
        buttonEffectsL = (LinearLayout) rootView.findViewById(R.id.buttonEffectsL);

        TextView effectsTextView = (TextView) rootView.findViewById(R.id.effectsButtonText);
        String effectString = activity.getString(R.string.deepFry) + "/" + activity.getString(R.string.effects);
        effectsTextView.setText(effectString);

        // Set listeners for buttons
        buttonShareL.setOnClickListener(this);
        buttonEffectsL.setOnClickListener(this);

        //Correct size of the bitmap
        Display display = activity.getWindowManager().getDefaultDisplay();
        int screenWidth = display.getWidth();
        int screenHeight = display.getHeight();
        // A screen counts as small only when both sides are under 1024 px; 720x1280 counts as big
        // because its height is 1024 or more.
        boolean screenSizeOnlyS = (screenWidth < 1024 && screenHeight < 1024);

        boolean isHighQUality = false;

        if (screenSizeOnlyS) {
            //small
            isHighQUality = false;
        } else {
            //big
            isHighQUality = true;
        }
        // The first option is used for small screens, and the second one (if present) for big
        // screens. Example: options {4, 2} give 2 on a 1080x1920 screen and 4 on 800x600.
        int[] sampleSizes = IntentHelper.getQualityOptions(filePath, activity);
        int sampleSize = sampleSizes[0];
        if (sampleSizes.length > 1 && isHighQUality) {
            sampleSize = sampleSizes[1];
        }

        // Values below 1 are raised to 1, which decodes at full size.
        if (sampleSize < 1) {
            sampleSize = 1;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;

        // decodeFile returns null if the file cannot be decoded, and the image view then shows no
        // bitmap.
        Bitmap myBitmap = BitmapFactory.decodeFile(filePath, options);
        savedMemeImageView.setImageBitmap(myBitmap);

        replaceUiFoPicker(rootView);
    }

    /**
     * Changes the share button text and icon only in picker mode; otherwise the layout's own label
     * stays.
     */
    private void replaceUiFoPicker(View rootView) {
        TextView shareButtonText = (TextView) rootView.findViewById(R.id.shareButtonText);
        ImageView shareButtonIcon = (ImageView) rootView.findViewById(R.id.shareButtonIcon);
        if (isPicker) {
            shareButtonText.setText(getString(R.string.Attach));
            shareButtonIcon.setImageResource(R.drawable.ic_attach_file_white_24dp);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.equals(buttonShareL)) {
            // Assumes the host is MemeViewActivity, the only activity shown here that adds this
            // fragment.
            MemeViewActivity activity = (MemeViewActivity) getActivity();
            activity.shareMeme();
        } else if (v.equals(buttonEffectsL)) {
            Intent intent = new Intent(activity, EffectsActivity.class);
            intent.putExtra("path", filePath);
            if (isPicker) {
                intent.putExtra("isPicker", true);
                // Started through the activity with CODE_PICKER, so the result lands in
                // MemeViewActivity.onActivityResult, which can finish with the attachment.
                activity.startActivityForResult(intent, FileSharer.CODE_PICKER);
            } else {
                activity.startActivity(intent);
            }
        }
    }



}
