/*
 * Flow contract that creates a further flow from a dispatcher, a start index and a direction.
 */
package unnamed;

public interface ViewFactory extends Flow {
    Flow createView(BlockingDispatcher view, int startIndex, Direction direction);
}
