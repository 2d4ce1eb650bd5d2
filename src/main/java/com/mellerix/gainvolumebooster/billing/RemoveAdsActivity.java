/*
 * Runs the purchase as a chain of asynchronous Play Billing callbacks started by the buy button:
 * connect, query the one in-app product, launch the billing flow, then handle the outcome in
 * onPurchasesUpdated. Every failed step ends in notPaid, which only shows a toast. Success ends in
 * adsRemoved, which writes the flag to AdControl. The client is built in onCreate and its
 * connection ended in onDestroy.
 */
package com.mellerix.gainvolumebooster.billing;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ads.control.AdControl;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.mellerix.gainvolumebooster.R;

import java.util.Collections;
import java.util.List;

/**
 * Screen for buying ad removal through Google Play Billing. Only a completed, acknowledged purchase
 * stores remove_ads(true); anything else says so and changes nothing.
 */
public class RemoveAdsActivity extends AppCompatActivity implements PurchasesUpdatedListener {
    /**
     * The product id queried in the store. It must match the in-app product set up there.
     */
    private static final String SKU_REMOVE_ADS = "remove_ads";
    private BillingClient billingClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_remove_ads);
        // The client must be built with enablePendingPurchases. A pending purchase later arrives
        // with a state other than PURCHASED and so reports not paid.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        findViewById(R.id.tv_back).setOnClickListener(v -> finish());
        findViewById(R.id.btBuy).setOnClickListener(v -> buy());
    }

    private void buy() {
        // A new connection is started on every press. The rest of the flow runs only from this
        // callback once setup finishes.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    notPaid();
                    return;
                }
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setSkusList(Collections.singletonList(SKU_REMOVE_ADS))
                        .setType(BillingClient.SkuType.INAPP).build();
                billingClient.querySkuDetailsAsync(params, (result, skuDetailsList) -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && skuDetailsList != null && !skuDetailsList.isEmpty()) {
                        billingClient.launchBillingFlow(RemoveAdsActivity.this,
                                BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    } else {
                        notPaid();
                    }
                });
            }

            @Override
            public void onBillingServiceDisconnected() {
                notPaid();
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Covers a user cancel and every other error code, as well as an OK that comes with no
        // purchase list.
        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
            notPaid();
            return;
        }
        // Each purchase is handled on its own, so a list with several purchases gives one toast
        // per purchase.
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
                notPaid();
            } else if (purchase.isAcknowledged()) {
                adsRemoved();
            } else {
                // Play refunds in-app purchases that are never acknowledged, so the flag is stored
                // only once acknowledgement succeeds.
                billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken()).build(), result -> {
                    if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        adsRemoved();
                    } else {
                        notPaid();
                    }
                });
            }
        }
    }

    private void adsRemoved() {
        // AdControlHelp checks this flag on every ad call, so ads stop on the next screen that
        // asks for one.
        AdControl.getInstance(this).remove_ads(true);
        Toast.makeText(this, R.string.ads_removed, Toast.LENGTH_LONG).show();
    }

    private void notPaid() {
        Toast.makeText(this, R.string.ads_not_removed, Toast.LENGTH_LONG).show();
    }

    @Override
    protected void onDestroy() {
        // Ends the connection so it is not held after the screen is gone.
        billingClient.endConnection();
        super.onDestroy();
    }
}
