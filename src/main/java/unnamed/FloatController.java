/*
 * Contract for reading a float progress, applying a drag value that returns a boolean, and
 * resetting.
 */
package unnamed;

public interface FloatController {

  float getProgress();

  boolean onDrag(float p);

  void reset();
}
