/*
 * Gson reads the anon_id field of the anonymous-id answer into anonID.
 */
package com.obletix.tenor.rest.dto;

import com.google.gson.annotations.SerializedName;

public class TenorAnonID {
    @SerializedName("anon_id")
    private String anonID;

    public String getAnonID() {
        return anonID;
    }
}
