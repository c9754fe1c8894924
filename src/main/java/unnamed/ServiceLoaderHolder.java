/*
 * Builds a collection of service instances once, at class load, from a fixed list holding one
 * DefaultService.
 */
package unnamed;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

public abstract class ServiceLoaderHolder {
    public static final Collection serviceInstances;

    static {
        Iterator it;
        try {
            it = Arrays.asList(new LoadedService[]{new DefaultService()}).iterator();
        } catch (Throwable error) {
            // Any failure while creating the service is rethrown as ServiceConfigurationError, the
            // error type ServiceLoader uses.
            throw new ServiceConfigurationError(error.getMessage(), error);
        }
        KotlinIntrinsics.checkNotNullParameter(it, "<this>");
        // The iterator is consumed once to fill the collection, which is then shared.
        serviceInstances = (Collection) Sequences.toList(new OnceSequence(new IteratorWrapper(it, 3)));
    }
}
