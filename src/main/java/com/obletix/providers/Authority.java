/*
 * Constant authority names for a cached-file provider and a file provider.
 */
package com.obletix.providers;

public class Authority {

    public final static String CONTENT_AUTHORITY = "com.obletix.memegenfreegplay.cachedfileprovider";
    public final static String FILE_PROVIDER_AUTHORITY = "com.obletix.memegenfreegplay.fileprovider";


}
