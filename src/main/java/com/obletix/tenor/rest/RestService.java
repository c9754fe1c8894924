/*
 * Declares the HTTP GET endpoints that Retrofit turns into request objects: searched and trending
 * GIF lists, trending terms, an anonymous id, autocomplete and search suggestions, and share
 * registration. Every method sends the API key as the key query parameter. Each returned Call does
 * nothing until it is executed or enqueued, and each path resolves against the Retrofit base URL.
 */
package com.obletix.tenor.rest;

import com.obletix.tenor.rest.dto.TenorAnonID;
import com.obletix.tenor.rest.dto.TenorRegisterShareResponse;
import com.obletix.tenor.rest.dto.TenorRestResponse;
import com.obletix.tenor.rest.dto.TenorStringListRestResponse;
import com.obletix.tenor.rest.dto.TenorTrendingTermsListRestResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit endpoints of the Tenor API.
 */
public interface RestService {

    /**
     * pos is sent unchanged. Retrofit leaves a query parameter off the URL when its value is null,
     * so a null pos or locale is not sent.
     */
    @GET("search")
    Call<TenorRestResponse> getGifsBySearchQuery(
            @Query("key") String apiKey,
            @Query("q") String query,
            @Query("limit") int limit,
            @Query("pos") String pos,
            @Query("locale") String locale);

    @GET("trending")
    Call<TenorRestResponse> getGifsByTrend(
            @Query("key") String apiKey,
            @Query("limit") int limit,
            @Query("pos") String pos,
            @Query("locale") String locale);

    /**
     * The fixed type=trending stays in the path, and Retrofit appends key and locale after it,
     * giving categories?type=trending&key=...&locale=...
     */
    @GET("categories?type=trending")
    Call<TenorTrendingTermsListRestResponse> getTermsTrending(
            @Query("key") String apiKey,
            @Query("locale") String locale);

    @GET("anonid")
    Call<TenorAnonID> getAnonID(
            @Query("key") String apiKey);

    @GET("autocomplete")
    Call<TenorStringListRestResponse> getAutocompleteSuggestions(
            @Query("key") String apiKey,
            @Query("q") String query,
            @Query("limit") int limit,
            @Query("locale") String locale);

    @GET("search_suggestions")
    Call<TenorStringListRestResponse> getSearchSuggestions(
            @Query("key") String apiKey,
            @Query("q") String query,
            @Query("limit") int limit,
            @Query("locale") String locale);

    @GET("registershare")
    Call<TenorRegisterShareResponse> getRegisterShare(
            @Query("key") String apiKey,
            @Query("q") String query,
            @Query("id") String id,
            @Query("anon_id") String anonID,
            @Query("locale") String locale);
}
