/*
 * Lets the user pick a solid background color and an aspect ratio, then renders a 1024-pixel-wide
 * background image, saves it as a JPEG in the crop cache directory and returns its file Uri as the
 * activity result. onCreate builds the screen only when app data or share-to data is loaded;
 * initView wires the color picker, the four recent-color panels and the Back/OK buttons, then
 * initCarosel wires the ratio icons. The picker and panels write backColor, the ratio icons write
 * ratioIndexSelected, and generateBackground reads both when OK is tapped. Rendering and file
 * writing run on a worker thread, and the result or an error toast is posted back to the UI
 * thread. The recent-color list is a static array shared by every instance and persisted through
 * RecentColors.
 */
package com.obletix.memegen6source;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.danielnilsson9.colorpickerview.view.ColorPanelView;
import com.github.danielnilsson9.colorpickerview.view.ColorPickerView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.obletix.data.RecentColors;
import com.obletix.firebase.FireAnalytics;
import com.obletix.fonts.storage.FontHelper;
import com.obletix.graphics.PatternGenerator;
import com.obletix.help.ActivityHelper;
import com.obletix.help.AnalitycsHelper;
import com.obletix.help.FileHelper;
import com.obletix.help.NastavitveHelper;
import com.obletix.help.TextHelper;

import java.io.File;
import java.io.FileOutputStream;
import com.obletix.storage.WorkPaths;

public class BackgroundGeneratorActivity extends AppCompatActivity implements ColorPickerView.OnColorChangedListener, View.OnClickListener {
    /**
     * Category passed to AnalitycsHelper.trackEvent when the OK button is tapped.
     */
    private static final String gAnaliticsCategory = "BackgroundGeneratorScreen";
    private FirebaseAnalytics firebaseAnalytics;

    /**
     * File name under which RecentColors stores the recent colors; BackgroundGeneratorDialog
     * declares the same name.
     */
    public static final String recentColorsDataFile = "recentColorsBackgrounds.data";
    /**
     * Holds the four recent-color panels in display order; panel i shows recentColors[i].
     */
    ColorPanelView[] recentColorPanelsArray = new ColorPanelView[4];
    /**
     * Static, so the list outlives a single activity instance; it starts as white, white, black,
     * black until loadRecentColors or addRecentColor change it. Its length must stay 4 to match
     * the panels and getRecentColors.
     */
    private static int[] recentColors = new int[] {Color.WHITE, Color.WHITE, Color.BLACK, Color.BLACK};

    private ColorPickerView mColorPicker;
    private ColorPanelView mOldColor;
    private ColorPanelView mNewColor;
    private int backColor;
    /**
     * Index into ratioArrray; the default 2 selects the 1:1 ratio.
     */
    private int ratioIndexSelected=2;
    /**
     * Width-to-height ratios in the same order as the carousel icons: 4:3, 16:9, 1:1, 3:4, 9:16.
     * Assigned in initCarosel, so it is null until the view is built.
     */
    private float[] ratioArrray;

    private LinearLayout buttonBackL;
    private LinearLayout buttonOkL;

    private LinearLayout carouselRatio;
    private int zomboActionBarColor;
    private int zomboBackGround;
    /**
     * True when either ActivityHelper flag was set in onCreate; it decides whether the screen is
     * built at all.
     */
    private boolean appDataOrShareToLoaded;
    private Typeface fontCode;
    private Activity activity;
    private ActionBar actionBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        firebaseAnalytics = FireAnalytics.getInstanceZombo(this);

        activity = this;

        // When neither flag is set, no layout is inflated and initView is not called, so none of
        // the view fields are assigned.
        boolean appDataLoaded = ActivityHelper.isAppDataLoaded();
        boolean shareToLoaded = ActivityHelper.isShareToLoaded();
        appDataOrShareToLoaded = appDataLoaded || shareToLoaded;
        if (appDataOrShareToLoaded) {
            // Whether to go fullscreen comes from the user setting read through NastavitveHelper.
            if (NastavitveHelper.getFullScreenMode(this)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
            TextHelper.checkCustomLocale(BackgroundGeneratorActivity.this);

            // The built-in action bar is hidden; the layout supplies its own Back and OK buttons.
            actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.hide();
            }

            setContentView(R.layout.activity_background_generator);
            initView();
        }
    }

    private void initView() {
        TextView textTitle = (TextView) findViewById(R.id.text_view_recent_color);
        TextView textOk = (TextView) findViewById(R.id.buttonOkText);
        TextView textBack = (TextView) findViewById(R.id.buttonBackText);
        TextView textSelectBackColor = (TextView) findViewById(R.id.textSelectBackColor);

        // The bold code typeface is applied to the four labels only when
        // TextHelper.doKeepNativeFont returns false.
        fontCode = FontHelper.getCodeBoldFontTypeFace(activity);
        if (!TextHelper.doKeepNativeFont(activity)) {
            textTitle.setTypeface(fontCode);
            textOk.setTypeface(fontCode);
            textBack.setTypeface(fontCode);
            textSelectBackColor.setTypeface(fontCode);
        }

        buttonBackL = (LinearLayout) findViewById(R.id.buttonBackL);
        buttonOkL = (LinearLayout) findViewById(R.id.buttonOkL);

        buttonBackL.setOnClickListener(this);
        buttonOkL.setOnClickListener(this);

        mColorPicker = (ColorPickerView) findViewById(R.id.color_picker_view);
        mOldColor = (ColorPanelView) findViewById(R.id.color_panel_old);
        mNewColor = (ColorPanelView) findViewById(R.id.color_panel_new);

        mColorPicker.setOnColorChangedListener(this);
        // Every visit starts from white: backColor, the old-color panel and the picker get the
        // same value, so tapping OK without using the picker yields a white background.
        backColor = Color.WHITE;
        mOldColor.setColor(backColor);
        mColorPicker.setColor(backColor, true);

        ColorPanelView recent01 = (ColorPanelView) findViewById(R.id.color_panel_recent_01);
        ColorPanelView recent02 = (ColorPanelView) findViewById(R.id.color_panel_recent_02);
        ColorPanelView recent03 = (ColorPanelView) findViewById(R.id.color_panel_recent_03);
        ColorPanelView recent04 = (ColorPanelView) findViewById(R.id.color_panel_recent_04);
        recentColorPanelsArray[0] = recent01;
        recentColorPanelsArray[1] = recent02;
        recentColorPanelsArray[2] = recent03;
        recentColorPanelsArray[3] = recent04;
        // Each recent panel shows its stored color and, when tapped, reads the color back from the
        // panel and passes it to setColor, which updates the picker, the preview and backColor.
        for (int i=0; i<recentColorPanelsArray.length; i++) {
            // Copied into a final local so the anonymous listener captures this iteration's index.
            final int finalIndex = i;
            ColorPanelView currentRecent = recentColorPanelsArray[i];
            currentRecent.setColor(recentColors[i]);
            currentRecent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int color = recentColorPanelsArray[finalIndex].getColor();
                    setColor(color);
                }
            });
        }


        initCarosel();
    }

    private void initCarosel() {
        // Resource colors marking the selected ratio icon (zomboActionBarColor) and the unselected
        // ones (zomboBackGround).
        zomboActionBarColor = activity.getResources().getColor(R.color.actionBarRdeca);
        zomboBackGround = activity.getResources().getColor(R.color.newBackground);

        carouselRatio = (LinearLayout) findViewById(R.id.carouselRatio);
        final ImageView imageRatio_43 = (ImageView)carouselRatio.findViewById(R.id.carRat43);
        final ImageView imageRatio_169 = (ImageView) carouselRatio.findViewById(R.id.carRat169);
        final ImageView imageRatio_11 = (ImageView) carouselRatio.findViewById(R.id.carRat11);
        final ImageView imageRatio_34 = (ImageView) carouselRatio.findViewById(R.id.carRat34);
        final ImageView imageRatio_916 = (ImageView) carouselRatio.findViewById(R.id.carRat916);

        // Order must match ratioArrray, since one index is used both to highlight an icon and to
        // pick its ratio.
        final ImageView[] imageRatioArray = {imageRatio_43, imageRatio_169, imageRatio_11, imageRatio_34, imageRatio_916};

        ratioArrray = new float[]{4f/3f, 16f/9f, 1f, 3f/4f, 9f/16f};
        for (int i=0; i<imageRatioArray.length; i++) {
            ImageView image = imageRatioArray[i];
            // Highlights only the icon whose index equals ratioIndexSelected, so with the default
            // 2 the 1:1 icon starts selected.
            setRatioIcon(i==ratioIndexSelected, image, i);
            final int index = i;
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Repaints all icons, then stores the index that generateBackground later uses
                    // to choose the ratio.
                    setRatio(imageRatioArray, index);
                    ratioIndexSelected = index;
                }
            });
        }

        TextView text_11 = (TextView) findViewById(R.id.textRatio11);
        TextView text_43 = (TextView) findViewById(R.id.textRatio43);
        TextView text_34 = (TextView) findViewById(R.id.textRatio34);
        TextView text_169 = (TextView) findViewById(R.id.textRatio169);
        TextView text_916 = (TextView) findViewById(R.id.textRatio916);
        text_11.setText(R.string.ratio11);
        text_43.setText(R.string.ratio43);
        text_34.setText(R.string.ratio34);
        text_169.setText(R.string.ratio169);
        text_916.setText(R.string.ratio916);
    }

    /**
     * Repaints every icon so that only the one at selectedIndex carries the selected background.
     */
    private void setRatio(ImageView[] imageRatioArray, int selectedIndex) {
        for (int i=0; i<imageRatioArray.length; i++) {
            ImageView image = imageRatioArray[i];
            setRatioIcon(i==selectedIndex, image, i);
        }
    }

    private void setRatioIcon(boolean selected, ImageView image, int index) {
        if (selected) {
            image.setBackgroundColor(zomboActionBarColor);
        }
        else {
            image.setBackgroundColor(zomboBackGround);
        }
    }

    /**
     * Called by the recent-color panels: updates the new-color preview, moves the picker to the
     * color and stores it as backColor.
     */
    public void setColor(int color) {
        mNewColor.setColor(color);
        mColorPicker.setColor(color);
        backColor = color;
    }

    /**
     * Picker callback: mirrors the picked color into the preview panel and backColor without
     * moving the picker again.
     */
    @Override
    public void onColorChanged(int color) {
        mNewColor.setColor(color);
        backColor = color;
    }

    /**
     * Shared handler for the two button layouts; they are told apart by equality with the stored
     * fields.
     */
    @Override
    public void onClick(View view) {
        if (view.equals(buttonBackL)) {
            onBackPressed();
        }
        else if (view.equals(buttonOkL)) {
            generateBackground();
            // Tracking runs as soon as generateBackground returns, while the worker thread may
            // still be rendering.
            AnalitycsHelper.trackEvent(activity, gAnaliticsCategory, "button", "ok", null);
        }
    }

    private void generateBackground() {
        // The ratio is captured into a final local before the thread starts; for example index 3
        // gives 3f/4f = 0.75.
        final float ratio = ratioArrray[ratioIndexSelected];
        // The color joins the shared recent list on the UI thread, before the worker thread saves
        // the list.
        addRecentColor(backColor);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A failure to save recent colors is only logged, so image generation still
                // proceeds.
                try{
                    saveRecentColors(BackgroundGeneratorActivity.this);
                }catch (Exception e)
                {e.printStackTrace(); }

                try {
                    final int baseImageWidth = 1024;

                    // Width is fixed at 1024 pixels; PatternGenerator.generateBackground receives
                    // it together with the ratio and color.
                    Bitmap resizeBitmapNew = PatternGenerator.generateBackground(baseImageWidth, ratio, backColor);

                    String cropCachePath = WorkPaths.getCropCachePath(activity);
                    File cacheDir = new File(cropCachePath);
                    // mkdirs creates the cache directory when needed, and
                    // FileHelper.deleteOldFilesInDir is run on it before the new file is added.
                    cacheDir.mkdirs();
                    FileHelper.deleteOldFilesInDir(cacheDir);

                    // The file name is produced by TextHelper.makeTimeStamp.
                    String genericImageName = TextHelper.makeTimeStamp();
                    final File imageFile = new File(cropCachePath, genericImageName);

                    FileOutputStream stream = new FileOutputStream(imageFile);
                    try {
                        // Written as JPEG at quality 90.
                        resizeBitmapNew.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                        stream.flush();
                    } finally {
                        stream.close();
                    }
                    // The bitmap is recycled once its pixels are written to the file.
                    resizeBitmapNew.recycle();

                    // setResult and finish are run on the UI thread through runOnUiThread.
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            returnBackgroundImage(imageFile);
                        }
                    });
                } catch (Exception e) {
                    // Any failure in rendering, directory setup or writing is logged and reported
                    // with a centered long toast; finish is not called, so the screen stays open.
                    e.printStackTrace();

                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            Toast mToast = Toast.makeText(activity,R.string.somethingWrong,Toast.LENGTH_LONG);
                            mToast.setGravity(Gravity.CENTER, 0, 0);
                            mToast.show();
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Hands the image to the caller as a file Uri with RESULT_OK and closes the screen.
     */
    private void returnBackgroundImage(File imageFile) {
        Intent resultIntent = new Intent();
        Uri selectedImage = Uri.fromFile(imageFile);
        resultIntent.setData(selectedImage);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Static wrappers pass the shared recentColors array and the data file name to RecentColors.
     * Panels read the array only in initView, so loadRecentColors has to run before the screen is
     * built for saved colors to appear.
     */
    public static final void addRecentColor(int color) {
        RecentColors.addRecentColor(recentColors, color);
    }

    public static void saveRecentColors(Context context) {
        RecentColors.saveRecentColors(context, recentColorsDataFile, recentColors);
    }

    public static void loadRecentColors(Context context) {
        RecentColors.loadRecentColors(context, recentColorsDataFile, recentColors);
    }

    /**
     * Returns a fresh copy of the four entries, so changes made by callers do not reach the shared
     * static array.
     */
    public int[] getRecentColors() {
        int[] colors = new int[4];
        for (int i=0; i<4; i++)
        {
            final int color = recentColors[i];
            colors[i] = color;
        }
        return colors;
    }
}
