/*
 * Robolectric tests for the Memeland screens, run on bundled posts with the MemeLand flag switched
 * on and app data loaded in setUp. They cover the drawer entries that open Memeland and
 * Subscriptions, and the feed, where a vote plays an animation and a second vote during loading is
 * ignored. They also cover the post list page, the profile's subscribe toggle, and the upload
 * screen's tag filtering and limit. Last, a picked picture is copied under
 * WorkPaths.getUploadCachePath and passed to GeneratorActivity in the "path" extra.
 */
package com.obletix.saved;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.obletix.help.ActivityHelper;
import com.obletix.memegen6source.GeneratorActivity;
import com.obletix.memegen6source.MainActivity;
import com.obletix.memegen6source.R;
import com.obletix.memeland.ui.activity.MemelandActivity;
import com.obletix.memeland.ui.activity.ProfileActivity;
import com.obletix.memeland.ui.activity.SubscriptionsActivity;
import com.obletix.memeland.ui.activity.UploadActivity;
import com.obletix.storage.LoadHelper;
import com.obletix.storage.WorkPaths;
import com.obletix.test.SettingsTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/** The Memeland prototype from the bundled posts: feed, voting, list, profile, upload. */
@RunWith(RobolectricTestRunner.class)
// LEGACY: NATIVE's BitmapFactory.decodeFile needs --add-opens java.base/java.io on the test JVM
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class MemelandTest {

    @Before
    public void setUp() {
        android.content.Context app = RuntimeEnvironment.getApplication();
        // The flag is set before MainActivity is built because its drawer offers Memeland only
        // while the flag is on.
        SettingsTest.setMemeLandEnabled(app, true);
        // Essential data is loaded before meme data, and the loaded flag is set only after both.
        LoadHelper.loadEssentialData(app);
        LoadHelper.loadMemeData(app);
        ActivityHelper.setAppDataLoaded(true);
        SavedTestSupport.grantStorage();
    }

    @Test
    public void drawerOffersMemelandWhileTheFlagIsOn() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView drawer = main.findViewById(R.id.left_drawer);
        SavedTestSupport.waitFor("drawer", () -> drawer.getAdapter() != null);
        // Clears activities started during setup so that only the drawer clicks' intents are read.
        shadowOf(main).clearNextStartedActivities();
        // Clicks by position with the same value as the id; position 1 opens Memeland and position
        // 3 Subscriptions.
        drawer.performItemClick(null, 1, 1);
        assertEquals(MemelandActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        drawer.performItemClick(null, 3, 3);
        assertEquals(SubscriptionsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedShowsARandomPostAndVotingBringsTheNextOne() {
        MemelandActivity activity = Robolectric.buildActivity(MemelandActivity.class).setup().get();
        final ImageView post = activity.findViewById(R.id.imageMemePost);
        final TextView name = activity.findViewById(R.id.textPostName);
        // The post counts as shown once it has both a drawable and a non-empty name.
        SavedTestSupport.waitFor("first post", () -> post.getDrawable() != null && name.getText().length() > 0);

        ImageView animated = activity.findViewById(R.id.imageAnimatePost);
        activity.findViewById(R.id.buttonVoteYes).performClick();
        // The animation view becomes visible at once on the click, before the next post loads.
        assertEquals(View.VISIBLE, animated.getVisibility());
        // The vote is complete when the animation view is hidden and the post view is visible
        // again.
        SavedTestSupport.waitFor("next post", () -> animated.getVisibility() == View.INVISIBLE
                && post.getVisibility() == View.VISIBLE);

        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Page 1 holds the post list. It is found through the pager because its view exists only
        // after the page switch.
        pager.setCurrentItem(1);
        SavedTestSupport.waitFor("post list", () -> {
            RecyclerView list = pager.findViewById(R.id.recyclerView);
            return list != null && list.getAdapter().getItemCount() > 0;
        });
    }

    @Test
    public void voteWhileTheNextPostLoadsIsIgnored() {
        MemelandActivity activity = Robolectric.buildActivity(MemelandActivity.class).setup().get();
        final ImageView post = activity.findViewById(R.id.imageMemePost);
        SavedTestSupport.waitFor("first post", () -> post.getDrawable() != null && post.getVisibility() == View.VISIBLE);

        ImageView animated = activity.findViewById(R.id.imageAnimatePost);
        activity.findViewById(R.id.buttonVoteYes).performClick();
        // the vote animation has ended and the next post is still loading
        SavedTestSupport.waitFor("animation end", () -> animated.getVisibility() == View.INVISIBLE
                && post.getVisibility() == View.INVISIBLE);
        // A second vote during this gap must not restart the animation; the animation view staying
        // INVISIBLE shows the vote was ignored.
        activity.findViewById(R.id.buttonVoteYes).performClick();
        assertEquals(View.INVISIBLE, animated.getVisibility());
        // The pending post still arrives after the ignored vote.
        SavedTestSupport.waitFor("next post", () -> post.getVisibility() == View.VISIBLE);
    }

    @Test
    public void profileSubscribesAndUploadSendsThePictureToTheGenerator() throws Exception {
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        TextView subscribe = profile.findViewById(R.id.textSubscribe);
        // Each click toggles the label between the subscribed and subscribe strings.
        profile.findViewById(R.id.buttonSubscribeL).performClick();
        assertEquals(profile.getString(R.string.subscribed), subscribe.getText().toString());
        profile.findViewById(R.id.buttonSubscribeL).performClick();
        assertEquals(profile.getString(R.string.subscribe), subscribe.getText().toString());
        profile.findViewById(R.id.linearSubscriptions).performClick();
        assertEquals(SubscriptionsActivity.class.getName(),
                shadowOf(profile).getNextStartedActivity().getComponent().getClassName());

        UploadActivity upload = Robolectric.buildActivity(UploadActivity.class).setup().get();
        EditText tags = upload.findViewById(R.id.editTextTags);
        // Punctuation is stripped as it is typed, so "cat, dog!" ends up as "cat dog".
        tags.setText("cat, dog!");
        assertEquals("cat dog", tags.getText().toString());
        // With four tags the error text becomes visible.
        tags.setText("cat dog meme funny");
        assertEquals(View.VISIBLE, upload.findViewById(R.id.textErrorTags).getVisibility());

        SavedTestSupport.addGallery(upload);

        // The image frame starts an ACTION_GET_CONTENT request, answered with a file URI for a
        // 90x70 PNG in the cache's "gallery" folder.
        upload.findViewById(R.id.frameForImage).performClick();
        Intent started = shadowOf(upload).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, started.getAction());
        File picked = SavedTestSupport.writePng(new File(upload.getCacheDir(), "gallery"), "pic.png", 90, 70, Color.GREEN);
        shadowOf(upload).receiveResult(started, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        final ImageView preview = upload.findViewById(R.id.imageUpload);
        SavedTestSupport.waitFor("preview", () -> preview.getDrawable() != null);

        upload.findViewById(R.id.linearImageEdit).performClick();
        // The generator may start later; peek leaves the intent in place until the test takes it.
        SavedTestSupport.waitFor("generator", () -> shadowOf(upload).peekNextStartedActivity() != null);
        Intent generator = shadowOf(upload).getNextStartedActivity();
        assertEquals(GeneratorActivity.class.getName(), generator.getComponent().getClassName());
        String path = generator.getStringExtra("path");
        assertNotNull(path);
        // The picture handed on must be a non-empty copy inside the upload cache.
        assertTrue(path.startsWith(WorkPaths.getUploadCachePath(upload)));
        assertNotEquals(0, new File(path).length());
    }
}
