package unnamed;

/**
 * A delegate that gets called to notify when the app either gains or loses focus.
 */
public interface FocusListener {

  // Called with the new focus state.
  public void onFocusChanged(boolean hasFocus);
}
