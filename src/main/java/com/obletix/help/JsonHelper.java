/*
 * Reads an asset file into a UTF-8 string for JSON parsing and converts a JSON array into an int
 * array.
 */
package com.obletix.help;

import android.content.Context;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonHelper {

    public static String loadJSONFromAsset(Context context, String pathsToFiles) {
        String json = null;
        InputStream is = null;
        try {
            is = context.getAssets().open(pathsToFiles);

            // The buffer is sized from available() and filled by one read. A missing asset or read
            // error is printed, and the method returns null.
            byte[] buffer = new byte[is.available()];
            is.read(buffer);

            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (Exception  ex) {
            ex.printStackTrace();

        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return json;
    }


    /**
     * Entries that can't be read as ints become -1, so -1 marks a bad entry. An empty array gives
     * an empty result.
     */
    public static int[] getIntArray(JSONArray jsonArray) {
        int[] resultArray = new int[jsonArray.length()];
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                resultArray[i] = jsonArray.getInt(i);
            } catch (JSONException e) {
                e.printStackTrace();
                resultArray[i] = -1;
            }

        }
        return resultArray;
    }

}
