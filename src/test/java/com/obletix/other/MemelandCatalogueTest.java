/*
 * Builds a bare Robolectric activity, loads the app's meme data into static storage, then asks
 * DummyPost for the feed. It checks that the feed has 40 posts, that each post's placeholder meme
 * resolves to a file in the bundled assets, and that no image name repeats.
 */
package com.obletix.other;

import static org.junit.Assert.*;

import android.app.Activity;

import com.obletix.data.Meme;
import com.obletix.memeland.data.DummyPost;
import com.obletix.storage.LoadHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashSet;

/** The Memeland feed draws 40 distinct posts from the templates bundled with the app. */
@RunWith(RobolectricTestRunner.class)
public class MemelandCatalogueTest {

    @Test
    public void feedGetsFortyDistinctBundledTemplates() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoadHelper.loadMemeData(activity);
        ArrayList<DummyPost> posts = DummyPost.getDummyMemeList(activity);
        assertEquals(40, posts.size());
        HashSet<String> images = new HashSet<>();
        for (DummyPost post : posts) {
            Meme m = post.memePlaceHolder;
            // The image name is the failure message, so a missing asset is reported by name.
            assertTrue(m.getImeSlike(), m.isImageInAssets(activity));
            images.add(m.getImeSlike());
        }
        // The set keeps one copy of each name, so a single repeat would leave fewer than 40
        // entries.
        assertEquals(40, images.size());
    }
}
