package unnamed;

import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.obletix.memegen6source.R;

import java.util.List;

/**
 * App base activity: the compat action bar, the billing manager used to restore the Pro purchase,
 * and the no-internet notice.
 */
public class BaseActivity extends AppCompatActivity {

    private BillingManager billingManager;

    public ActionBar getCompatActionBar() {
        return getSupportActionBar();
    }

    /**
     * Created on first use. A client that cannot be built leaves the manager without one, and
     * isBillingReady then reports false.
     */
    public BillingManager getBillingManager() {
        if (billingManager == null) {
            billingManager = new BillingManager(this);
        }
        return billingManager;
    }

    public boolean isBillingReady() {
        return getBillingManager().client != null;
    }

    public void showNoInternet() {
        Toast.makeText(this, R.string.noInternet, Toast.LENGTH_LONG).show();
    }

    /** Receives the outcome of a purchase query: true when a completed purchase was found. */
    public interface BillingListener {
        void onPurchasesChecked(boolean purchased);
    }

    /**
     * Connects to the store's billing service and looks for a completed in-app purchase. Any
     * failure to connect or query reports no purchase.
     */
    public static class BillingManager implements PurchasesUpdatedListener, BillingClientStateListener {
        /** Set only by a purchase query that found a completed purchase. */
        public static boolean isPro = false;

        public BillingListener listener;
        public BillingClient client;

        public BillingManager(android.content.Context context) {
            try {
                client = BillingClient.newBuilder(context.getApplicationContext()).setListener(this)
                        .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                        .build();
            } catch (Exception e) {
                e.printStackTrace();
                client = null;
            }
        }

        public void connect() {
            if (client == null) {
                deliver(false);
                return;
            }
            client.startConnection(this);
        }

        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
            if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                Log.i("BillingManager", "setup failed: " + billingResult.getResponseCode());
                deliver(false);
                return;
            }
            client.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(),
                    (result, purchases) -> deliver(result.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchase(purchases)));
        }

        @Override
        public void onBillingServiceDisconnected() {
            deliver(false);
        }

        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && hasPurchase(purchases)) {
                deliver(true);
            }
        }

        private static boolean hasPurchase(List<Purchase> purchases) {
            if (purchases != null) {
                for (Purchase purchase : purchases) {
                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                        return true;
                    }
                }
            }
            return false;
        }

        private void deliver(boolean purchased) {
            if (purchased) {
                isPro = true;
            }
            BillingListener l = listener;
            if (l != null) {
                l.onPurchasesChecked(purchased);
            }
        }
    }
}
