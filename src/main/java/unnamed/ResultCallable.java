/*
 * A marker interface that extends the raw Callable and adds no members.
 */
package unnamed;

import java.util.concurrent.Callable;

public interface ResultCallable extends Callable {
}
