/*
 * Gson fills a TenorItem from one entry of a results array. The nested Media and MediaFormat
 * classes mirror the JSON, so the full and tiny GIF URLs are read from the first media entry.
 * equals compares the id, the query and both URLs, while hashCode uses only the id, which equal
 * items always share.
 */
package com.obletix.tenor.dto;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * One GIF of a Tenor answer: its id, the query it was found for, and its media formats.
 */
public class TenorItem {

    private String id;
    @SerializedName("search_query")
    private String searchQuery;
    private List<Media> media;

    static class Media {
        MediaFormat gif;
        MediaFormat tinygif;
    }

    static class MediaFormat {
        String url;
    }

    public String getId() {
        return id;
    }

    public String getSearchQuery() {
        return searchQuery;
    }

    /**
     * This expects at least one media entry with a gif format; an empty media list throws
     * IndexOutOfBoundsException.
     */
    public String getGifURL() {
        return media.get(0).gif.url;
    }

    public String getGifDownsizedURL() {
        return media.get(0).tinygif.url;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TenorItem)) {
            return false;
        }
        TenorItem other = (TenorItem) o;
        return Objects.equals(id, other.id) && Objects.equals(searchQuery, other.searchQuery)
                && Objects.equals(getGifURL(), other.getGifURL()) && Objects.equals(getGifDownsizedURL(), other.getGifDownsizedURL());
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
