/*
 * Holds one trending search term with its path, image and display name. The values are set only by
 * the constructor and have no setters.
 */
package com.obletix.tenor.dto;

public class TenorTrendingTerms {

    private String searchterm;
    private String path;
    private String image;
    private String name;

    /**
     * Arguments are stored as given, including null.
     */
    public TenorTrendingTerms(String searchterm, String path, String image, String name) {
        this.searchterm = searchterm;
        this.path = path;
        this.image = image;
        this.name = name;
    }

    public String getSearchterm() {
        return searchterm;
    }

    public String getPath() {
        return path;
    }

    public String getImage() {
        return image;
    }

    public String getName() {
        return name;
    }
}
