/*
 * Checks DbVmesnik's favourites table through one add, add, remove sequence: ids 12 and 40 are
 * added, 12 is removed, and the list read back must hold 40 alone.
 */
package com.obletix.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DbVmesnikTest {

    @Test
    public void favouritesAreStoredAndRemoved() {
        Context context = RuntimeEnvironment.getApplication();
        DbVmesnik db = new DbVmesnik().open(context);
        db.addFavourite(12);
        db.addFavourite(40);
        db.removeFavourite(12);
        ArrayList<Integer> favourites = db.getFavourites(context);
        db.close();
        // A size of 1 shows both that the removal of 12 took effect and that 40 was stored only
        // once.
        assertEquals(1, favourites.size());
        assertTrue(favourites.contains(40));
    }
}
