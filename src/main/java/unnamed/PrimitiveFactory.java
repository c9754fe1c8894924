/*
 * Builds a primitive from a CommonUtils2, possibly throwing GeneralSecurityException.
 */
package unnamed;

import java.security.GeneralSecurityException;

public interface PrimitiveFactory {
    Object getPrimitive(CommonUtils2 commonUtils2) throws GeneralSecurityException;
}
