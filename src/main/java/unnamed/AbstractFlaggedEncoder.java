/*
 * Abstract encoder base with a flag constant; its constructor passes null up to BaseEncoder.
 */
package unnamed;

public abstract class AbstractFlaggedEncoder extends BaseEncoder implements FlagsHolder {
  public static final int FLAG_NONE = 0;

  protected AbstractFlaggedEncoder() {
    super(null);
  }
}
