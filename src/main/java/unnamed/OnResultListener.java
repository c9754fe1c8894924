/*
 * Callback interface with a single method that receives one ResultValue.
 */
package unnamed;

public interface OnResultListener {
    void onResult(ResultValue result);
}
