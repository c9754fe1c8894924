/*
 * Holds result limits, intent extra key strings, an autocomplete delay in milliseconds and two
 * load result codes as interface constants.
 */
package com.obletix.tenor;

public interface TenorConstants {

    int LIMIT_SEARCH_SUGGESTIONS = 20;
    int LIMIT_AUTOCOMPLETE_SUGGESTIONS = 20;
    int LIMIT_TRENDING_SEARCH_RESULTS = 25;
    int LIMIT_SEARCH_RESULTS = 20;

    int AUTOCOMPLETE_THRESHOLD_SHOW_USER_INPUT = 5;

    String EXTRA_TENOR_LAST_ITEM = "EXTRA_TENOR_LAST_ITEM";
    String EXTRA_SEARCH_STRING = "EXTRA_TENOR_LAST_SEARCH";
    String EXTRA_FILEPATH = "EXTRA_FILEPATH";
    long TIME_AUTOCOMPLETE_DELAY_IN_MS = 500;

    int ERROR_LOAD_FAILED = 1;
    int OK_LOAD_COMPLETE = 0;

}
