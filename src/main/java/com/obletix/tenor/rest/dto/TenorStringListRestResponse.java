/*
 * A list of strings read by Gson, used for both autocomplete and related-search answers.
 */
package com.obletix.tenor.rest.dto;

import java.util.List;

public class TenorStringListRestResponse {
    private List<String> results;

    public List<String> getResults() {
        return results;
    }
}
