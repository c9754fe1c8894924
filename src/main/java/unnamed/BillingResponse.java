/*
 * Carries a billing result's response code, secondary code and debug message, and renders the code
 * and message as readable text.
 */
package unnamed;

import com.google.android.gms.internal.play_billing.zzc;

public final class BillingResponse {
    public int responseCode;
    public int secondaryCode;
    public String debugMessage;

    /**
     * The builder starts with response code 0 and an empty debug message.
     */
    public static BillingResponseBuilder newBuilder() {
        BillingResponseBuilder builder = new BillingResponseBuilder();
        builder.responseCode = 0;
        builder.debugMessage = "";
        return builder;
    }

    @Override
    public final String toString() {
        return TextConcat.concat("Response Code: ", zzc.zzl(this.responseCode), ", Debug Message: ", this.debugMessage);
    }
}
