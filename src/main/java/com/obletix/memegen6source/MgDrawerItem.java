/*
 * Describes one navigation drawer entry: a label, a numeric id, a flag for an extra label, and an
 * icon resource looked up from the id. The id drives everything else. The constructor resolves the
 * icon through the static getDrawableId, and getMemeCategoryIndex turns the same id into a
 * category position, or -1 for entries that are not categories. The static setPadding works on a
 * view rather than on an item, and adds a small inset only for ids listed in idsWithExtraPadding.
 */
package com.obletix.memegen6source;

import android.content.Context;
import android.widget.ImageView;

import com.obletix.help.DpiHelper;

public class MgDrawerItem {

    //Some sub menu icons requires extra padding
    private static final float paddingForNewIcons = 2f;
    /**
     * Values compared with the counter in setPadding; 4, 5 and 23 are the ids whose icons in
     * getDrawableId are not drawer_ resources.
     */
    private static final int[] idsWithExtraPadding = {4,5, 23};


    private String name = null;
    private Integer drawableId = null;
    private int id;
    private final boolean showExtraLabel;


    public MgDrawerItem(String name, int id, boolean showExtraLabel) {
        this.name = name;
        this.id = id;
        // Resolved once here; unknown ids still get an icon because getDrawableId falls back to
        // drawer_all.
        this.drawableId = getDrawableId(id);
        this.showExtraLabel = showExtraLabel;
    }

    public String getName() {
        return name;
    }

    public Integer getDrawableId() {
        return drawableId;
    }

    public int getId() {
        return id;
    }

    public boolean isShowExtraLabel() {
        return showExtraLabel;
    }

    /**
     * Ids 0 to 6 keep their value, 7 and 8 swap (id 8 gives 7, id 7 gives 8), and 15 gives 9. Any
     * other id, such as 9 or 14, returns -1 to mark an entry that is not a meme category.
     */
    public int getMemeCategoryIndex() {
        int i = -1;
        switch (id) {
            case 0:
                i = 0;
                break;
            case 15:
                i = 9;
                break;
            case 2:
                i = 2;
                break;
            case 3:
                i = 3;
                break;
            case 4:
                i = 4;
                break;
            case 5:
                i = 5;
                break;
            case 1:
                i = 1;
                break;
            case 6:
                i = 6;
                break;
            case 8:
                i = 7;
                break;
            case 7:
                i = 8;
                break;



            default:
                i = -1;
                break;

        }

        return i;
    }


    /**
     * Returns an autoboxed resource id and never null. Unmapped ids such as 17 or a negative value
     * take the default branch, so they show the same icon as id 0.
     */
    public static final Integer getDrawableId(int id) {
        Integer drawableId;
        switch (id) {
            case 0:
                drawableId = R.drawable.drawer_all;
                break;
            case 1:
                drawableId = R.drawable.drawer_new;
                break;
            case 15:
                drawableId = R.drawable.drawer_custom;
                break;
            case 2:
                drawableId = R.drawable.drawer_popular;
                break;
            case 3:
                drawableId = R.drawable.drawer_favorite;
                break;
            case 4:
                drawableId = R.drawable.ic_save_device_white;
                break;
            case 5:
                drawableId = R.drawable.ic_save_template_white_2;
                break;
            case 6:
                drawableId = R.drawable.drawer_video_gif;
                break;
            case 8:
                drawableId = R.drawable.drawer_random;
                break;
            case 7:
                drawableId = R.drawable.drawer_blank;
                break;

            case 14:
                drawableId = R.drawable.drawer_about;
                break;

            case 9:
                drawableId = R.drawable.drawer_settings;
                break;

            case 11:
                drawableId = R.drawable.drawer_email;
                break;

            case 10:
                drawableId = R.drawable.drawer_follow_us;
                break;

            case 12:
                drawableId = R.drawable.drawer_rateapp;
                break;

            case 13:
                drawableId = R.drawable.drawer_more_apps;
                break;

            case 16:
                drawableId = R.drawable.drawer_remove_ads;
                break;

            case 18:
                drawableId = R.drawable.drawer_profile;
                break;

            case 19:
                drawableId = R.drawable.drawer_subscription;
                break;

            case 20:
                drawableId = R.drawable.drawer_breaking_news;
                break;

            case 21:
                drawableId = R.drawable.drawer_store;
                break;

            case 22:
                drawableId = R.drawable.drawer_share;
                break;

            case 23:
                drawableId = R.drawable.ic_tenor_grey;
                break;

            default:
                drawableId = R.drawable.drawer_all;
                break;
        }

        return drawableId;
    }

    /**
     * Only a counter of 4, 5 or 23 gets the inset on all four sides, computed as 2dp through
     * DpiHelper.dpToPxFloat and rounded with Math.round; any other value gets 0.
     */
    public static void setPadding(Context context, ImageView ivIcon, int counter) {
        //Some sub menu icons requires extra padding

        int paddingForNewIconsPx = 0;
        for (int i=0; i < idsWithExtraPadding.length; i++) {
            if (idsWithExtraPadding[i] == counter) {
                paddingForNewIconsPx = Math.round(DpiHelper.dpToPxFloat(context, paddingForNewIcons));
                break;
            }
        }

        // Writing 0 for unmatched counters also clears any padding left on the same ImageView by
        // an earlier call.
        ivIcon.setPadding(paddingForNewIconsPx, paddingForNewIconsPx, paddingForNewIconsPx, paddingForNewIconsPx);
    }

}
