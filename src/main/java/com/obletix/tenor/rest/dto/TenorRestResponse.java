/*
 * One page of GIF results as Gson reads it; next is the value the answer gives for asking for the
 * following page.
 */
package com.obletix.tenor.rest.dto;

import com.obletix.tenor.dto.TenorItem;

import java.util.List;

public class TenorRestResponse {
    private List<TenorItem> results;
    private String next;

    public List<TenorItem> getResults() {
        return results;
    }

    public String getNext() {
        return next;
    }
}
