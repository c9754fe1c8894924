/*
 * Abstract base for event handlers, declaring no members of its own.
 */
package unnamed;

public abstract class BaseHandler implements EventHandler {
}
