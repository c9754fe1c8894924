/*
 * Gson reads the tags array of the trending-terms answer, which the search screen shows as a
 * horizontal row.
 */
package com.obletix.tenor.rest.dto;

import com.obletix.tenor.dto.TenorTrendingTerms;

import java.util.List;

public class TenorTrendingTermsListRestResponse {
    private List<TenorTrendingTerms> tags;

    public List<TenorTrendingTerms> getTags() {
        return tags;
    }
}
