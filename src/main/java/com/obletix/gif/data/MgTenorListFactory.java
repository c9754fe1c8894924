package com.obletix.gif.data;

import com.obletix.tenor.listener.TenorActListener;
import com.obletix.tenor.listener.TenorListenerFactory;

/**
 * Gives each Tenor screen its own new MgTenorCallback, so no callback state is shared between
 * screens.
 */
public class MgTenorListFactory implements TenorListenerFactory{

    @Override
    public TenorActListener makeListener() {

        return new MgTenorCallback();
    }
}
