/*
 * Builds, once at class load, a table that maps AdFormatType ordinals to switch case numbers. Each
 * slot is filled inside its own guard.
 */
package unnamed;

public abstract class AdFormatTypeSwitchMap {
  public static final int[] $SwitchMap$unnamed$AdFormatType;

  static {
    // The table is sized by the enum's constant count, and any slot that is not set below stays 0.
    int[] iArr = new int[AdFormatType.values().length];
    // A NoSuchFieldError at runtime leaves that slot at 0 instead of failing class initialization.
    try {
      AdFormatType type = AdFormatType.NATIVE;
      iArr[1] = 1;
    } catch (NoSuchFieldError noSuchFieldError) {
      // constant absent at runtime
    }
    try {
      AdFormatType type = AdFormatType.NATIVE;
      iArr[0] = 2;
    } catch (NoSuchFieldError noSuchFieldError) {
      // constant absent at runtime
    }
    $SwitchMap$unnamed$AdFormatType = iArr;
  }
}
