/*
 * Pairs a reentrant lock with a public int count that callers manage together.
 */
package unnamed;

import java.util.concurrent.locks.ReentrantLock;

public final class CountedLock {
    public int count;
    public final ReentrantLock lock = new ReentrantLock();

}
