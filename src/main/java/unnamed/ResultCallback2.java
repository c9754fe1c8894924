/*
 * Single-method callback that receives one CallbackResult through onResult.
 */
package unnamed;

public interface ResultCallback2 {
    void onResult(CallbackResult forecastSlice);
}
