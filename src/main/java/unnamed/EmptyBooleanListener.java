/*
 * A BooleanListener whose onChanged ignores every value it receives.
 */
package unnamed;

public final class EmptyBooleanListener implements BooleanListener {
    @Override
    public final void onChanged(boolean value) {
    }
}
