/*
 * Single getter that gives callers access to a Session.
 */
package unnamed;

public interface SessionHolder {
    Session getSession();
}
