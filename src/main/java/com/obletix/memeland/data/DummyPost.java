/*
 * Builds and caches placeholder posts for the meme feed from images bundled in the app's assets.
 * Two static lists are filled on first request. One is a shuffled pick of regular memes whose
 * image exists in assets. The other is a smaller shuffled pick of regular memes followed by one
 * long post for every file in the long-posts asset folder. Each post loads its bitmap from the
 * asset folder that matches its kind and keeps a three-state vote that voteYes and voteNo toggle,
 * while clean drops only the long-post list so that the next request rebuilds it.
 */
package com.obletix.memeland.data;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obletix.data.Meme;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

public class DummyPost {
    /**
     * Asset subfolder that both getBitmap and getDummyLongPostList use for long-post images, so
     * the listed file names resolve to decodable paths.
     */
    private static final String String_longposts_assets =  "longposts";

    public Meme memePlaceHolder = null;
    public boolean isLongPost = false;
    /**
     * 0 means no vote, 1 means yes and 2 means no, following voteYes and voteNo.
     */
    public int voteValue = 0;

    /**
     * Built once by getDummyMemeList and kept while the process lives; clean does not reset it.
     */
    private static ArrayList<DummyPost> dummyList;
    private static ArrayList<DummyPost> longPostList;

    /**
     * Picks the asset folder from isLongPost and decodes the file named by
     * memePlaceHolder.getImeSlike(), so memePlaceHolder must be set first. Any failure, such as a
     * missing asset, is logged and null is returned, so callers must handle a null bitmap.
     */
    public Bitmap getBitmap(Activity activity) {
        Bitmap src = null;
        try {
            InputStream istr;

            if (isLongPost) {
                String uri = String_longposts_assets + "/" + memePlaceHolder.getImeSlike();
                istr = activity.getResources().getAssets().open(uri);

            } else {
                String uri = "memesInternal/" + memePlaceHolder.getImeSlike();
                istr = activity.getResources().getAssets().open(uri);
            }
            src = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return src;
    }


    /**
     * Toggles a yes vote: 1 becomes 0, while 0 or 2 becomes 1. Pressing yes after no therefore
     * switches the vote instead of clearing it.
     */
    public void voteYes() {
        if (voteValue == 1) {
            voteValue = 0;
        } else {
            voteValue = 1;
        }
    }

    /**
     * Mirror of voteYes: 2 becomes 0, while 0 or 1 becomes 2.
     */
    public void voteNo() {
        if (voteValue == 2) {
            voteValue = 0;
        } else {
            voteValue = 2;
        }
    }

    /**
     * Stores the value with no range check; the toggles only recognise 1 and 2 as votes.
     */
    public void setVote(int value) {
        voteValue = value;
    }

    /**
     * Synchronized so that concurrent first calls build the list only once. Keeps the memes whose
     * image is in assets, shuffles their indexes and takes the first 40, which gives 40 distinct
     * memes in random order. At least 40 such memes are needed, or indexList.get throws
     * IndexOutOfBoundsException.
     */
    public static synchronized ArrayList<DummyPost> getDummyMemeList(Activity activity) {
        if (dummyList == null) {
            ArrayList<Meme> all_memeSeznam = Meme.getMemeSeznam(activity);
            ArrayList<Meme> memeSeznam = new ArrayList<>();

            for (int i = 0; i < all_memeSeznam.size(); i++) {
                Meme m = all_memeSeznam.get(i);
                if (m.isImageInAssets(activity)) {
                    memeSeznam.add(m);
                }
            }

            ArrayList<Integer> indexList = new ArrayList<>();
            for (int i=0; i<memeSeznam.size(); i++) {
                indexList.add(i);
            }

            // shuffle random indexes
            Collections.shuffle(indexList);

            int start = 0;
            dummyList = new ArrayList<>();
            for (int i = start; i < (start + 40); i++) {
                int rand = indexList.get(i);
                Meme m = memeSeznam.get(rand);
                DummyPost dm = new DummyPost();
                dm.memePlaceHolder = m;
                dummyList.add(dm);
            }
        }

        return dummyList;
    }

    /**
     * Uses the same filter and shuffle as getDummyMemeList but takes 15 regular memes, so at least
     * 15 are needed. It then appends one long post per file listed in the long-posts folder. If
     * listing that folder fails, the 15 regular posts are still kept. Example: 20 files in the
     * folder give 35 posts, with the regular ones first.
     */
    public static synchronized ArrayList<DummyPost> getDummyLongPostList(Activity activity) {
        if (longPostList == null) {
            ArrayList<DummyPost> result = new ArrayList<>();

            ArrayList<Meme> all_memeSeznam = Meme.getMemeSeznam(activity);
            ArrayList<Meme> memeSeznam = new ArrayList<>();
            for (int i = 0; i < all_memeSeznam.size(); i++) {
                Meme m = all_memeSeznam.get(i);
                if (m.isImageInAssets(activity)) {
                    memeSeznam.add(m);
                }
            }

            ArrayList<Integer> indexList = new ArrayList<>();
            for (int i=0; i<memeSeznam.size(); i++) {
                indexList.add(i);
            }

            // shuffle random indexes
            Collections.shuffle(indexList);

            int start = 0;
            for (int i = start; i < (start + 15); i++) {
                int rand = indexList.get(i);
                Meme m = memeSeznam.get(rand);
                DummyPost dm = new DummyPost();
                dm.memePlaceHolder = m;
                result.add(dm);
            }

            try {
                String assets_longposts = String_longposts_assets;
                String[] longposutsfiles = activity.getAssets().list(assets_longposts);

                for (int i=0; i<longposutsfiles.length; i++) {
                    String filename = longposutsfiles[i];
                    Meme m = new Meme(filename, null, null, -5);
                    DummyPost dm = new DummyPost();
                    dm.memePlaceHolder = m;
                    dm.isLongPost = true;
                    result.add(dm);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The field is assigned only after the whole list is built, so a partly built list is
            // never cached.
            longPostList = new ArrayList<>();
            longPostList.addAll(result);
        }

        return longPostList;
    }

    /**
     * Forces the next getDummyLongPostList call to rebuild and reshuffle; the meme list stays
     * cached.
     */
    public static void clean() {
        longPostList = null;
    }
}
