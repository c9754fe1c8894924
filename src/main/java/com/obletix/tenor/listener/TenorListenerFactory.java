/*
 * Builds a new TenorActListener each time a Tenor screen is created.
 */
package com.obletix.tenor.listener;

public interface TenorListenerFactory {
    TenorActListener makeListener();
}
