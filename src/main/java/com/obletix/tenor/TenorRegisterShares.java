/*
 * Tells the Tenor API that a GIF was shared. It sends the API key, the item's search query and id,
 * an anonymous id and the user's locale through the Retrofit RestService. The call is queued
 * asynchronously, so this method returns at once, and the outcome is only logged.
 */
package com.obletix.tenor;

import android.content.Context;
import android.util.Log;

import com.obletix.tenor.dto.TenorItem;
import com.obletix.tenor.helper.TenorSettings;
import com.obletix.tenor.rest.RestService;
import com.obletix.tenor.rest.dto.TenorRegisterShareResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TenorRegisterShares {
    public static void registerShare(Context context, RestService restService, TenorItem selectedTenorItem, String anonID) {
        restService.getRegisterShare(TenorVariables.getApiKey(context), selectedTenorItem.getSearchQuery(), selectedTenorItem.getId(), anonID, TenorSettings.getTenorUserLocale(context)).enqueue(new Callback<TenorRegisterShareResponse>() {
            @Override
            public void onResponse(Call<TenorRegisterShareResponse> call,
                                   Response<TenorRegisterShareResponse> response) {
                // Retrofit calls this for any HTTP reply, including error status codes, so
                // "Success" means only that a response arrived.
                Log.d("RegisterShare W-anonID", "Success");
            }

            @Override
            public void onFailure(Call<TenorRegisterShareResponse> call, Throwable t) {
                Log.d("RegisterShare W-anonID", "FAIL!");
                Log.d("ERROR", t.getMessage());
            }
        });
    }
}
