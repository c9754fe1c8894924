/*
 * Runtime-visible annotation whose with() names a class, DefaultProvider unless set.
 */
package unnamed;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderBinding {
    Class with() default DefaultProvider.class;
}
