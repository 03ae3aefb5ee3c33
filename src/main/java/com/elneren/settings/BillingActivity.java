/*
 * Runs a Google Play in-app purchase of the "max_premium_upgrade" item and records ownership
 * through Constants. onCreate either leaves at once when ownership is already recorded or opens a
 * billing connection. onBillingSetupFinished then loads the item's details, which launches the
 * purchase flow, and replays purchases the client already knows about. Purchase results arrive in
 * onPurchasesUpdated, which acknowledges each one and hands it to handlePurchase; that method
 * stores the flag, closes this screen and opens MainActivity. The client and views are fields set
 * in onCreate, and every callback depends on onCreate having taken its else branch.
 */
package com.elneren.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.elneren.launcher.Constants;
import com.elneren.launcher.MainActivity;
import com.elneren.launcher.R;

import java.util.ArrayList;
import java.util.List;

public class BillingActivity extends AppCompatActivity implements PurchasesUpdatedListener, BillingClientStateListener
{
    /**
     * Stays null when onCreate finds the item already owned; no listener is registered in that
     * case, so no callback ever reads it.
     */
    BillingClient billingClient;
    List<String> skuList = new ArrayList<>();
    Context context;
    ProgressBar pr_bar;
    Button purchase_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.billing_activity);
        if(getSupportActionBar() != null) getSupportActionBar().hide();

        pr_bar = findViewById(R.id.pr_bar);
        purchase_btn = findViewById(R.id.purchase_btn);
        // Kept disabled until the sku details response in loadSku finds the item.
        purchase_btn.setEnabled(false);

        if(Constants.isItemPurchased(context))
        {
            Toast.makeText(context, R.string.item_already_owned, Toast.LENGTH_SHORT).show();
            purchase_btn.setVisibility(View.GONE);
            // finish() does not end onCreate; the else branch is skipped, so no billing connection
            // is opened.
            finish();
        }
        else
        {
            skuList.add("max_premium_upgrade");
            // setListener(this) routes every purchase result to onPurchasesUpdated; the library
            // requires enablePendingPurchases() before build().
            billingClient = BillingClient.newBuilder(getApplicationContext()).enablePendingPurchases().setListener(this).build();
            // Passing this makes onBillingSetupFinished and onBillingServiceDisconnected the
            // connection callbacks.
            billingClient.startConnection(this);
        }
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult)
    {
        // Any other response code does nothing, so the progress bar stays visible and the button
        // stays disabled.
        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
        {
            loadSku();

            Purchase.PurchasesResult queryPurchase = billingClient.queryPurchases(BillingClient.SkuType.INAPP);
            List<Purchase> queryPurchases = queryPurchase.getPurchasesList();
            if(queryPurchases != null)
            {
                for (Purchase purchase : queryPurchases)
                {
                    // Only the first sku of each purchase is compared, so a purchase that lists
                    // the upgrade later is not handled.
                    String skuID = purchase.getSkus().get(0);
                    if(skuID.equals("max_premium_upgrade"))
                    {
                        // handlePurchase acts only on the PURCHASED state, so a pending purchase
                        // found here changes nothing.
                        handlePurchase(purchase);
                    }
                }
            }
        }
    }

    @Override
    public void onBillingServiceDisconnected(){}

    private void loadSku()
    {
        // Guards against a call before the connection is ready; otherwise no details are
        // requested.
        if(billingClient.isReady())
        {
            SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
            params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
            billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener()
            {
                @Override
                public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList)
                {
                    int responseCode = billingResult.getResponseCode();
                    if(responseCode == BillingClient.BillingResponseCode.OK)
                    {
                        for (SkuDetails skuDetails : skuDetailsList)
                        {
                            String skuId = skuDetails.getSku();

                            if(skuId.equalsIgnoreCase("max_premium_upgrade"))
                            {
                                purchase_btn.setEnabled(true);
                                pr_bar.setVisibility(View.GONE);
                                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetails).build();
                                // The flow starts as soon as the details arrive, without waiting
                                // for a button press; its result comes back through
                                // onPurchasesUpdated.
                                billingClient.launchBillingFlow(BillingActivity.this, billingFlowParams);
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult responseCode, List<Purchase> purchases)
    {
        int responseId = responseCode.getResponseCode();
        // An OK code with a null list matches none of the branches, so nothing happens and the
        // screen stays open.
        if ( responseId == BillingClient.BillingResponseCode.OK && purchases != null )
        {
            // Declared final so the anonymous acknowledgement listener can capture it.
            for (final Purchase purchase : purchases)
            {
                AcknowledgePurchaseParams acknowledgePurchaseParams =
                        AcknowledgePurchaseParams.newBuilder()
                                .setPurchaseToken(purchase.getPurchaseToken())
                                .build();
                AcknowledgePurchaseResponseListener acknowledgePurchaseResponseListener = new AcknowledgePurchaseResponseListener()
                {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult)
                    {
                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK)
                        {
                            Toast.makeText(context, R.string.pur_complete, Toast.LENGTH_SHORT).show();
                            // Runs only after a successful acknowledgement, so an unacknowledged
                            // purchase never sets the ownership flag.
                            handlePurchase(purchase);
                        }
                    }
                };
                billingClient.acknowledgePurchase(acknowledgePurchaseParams, acknowledgePurchaseResponseListener);
            }
        }
        else if (responseId ==  BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED)
        {
            // Records ownership and closes the screen, but unlike handlePurchase it does not open
            // MainActivity.
            Constants.setItemPurchased(context, true);
            purchase_btn.setVisibility(View.GONE);
            finish();
        }
        else if (responseId == BillingClient.BillingResponseCode.USER_CANCELED)
        {
            // A cancelled flow writes false, clearing any earlier flag, before closing. Codes not
            // handled by any branch leave the screen open.
            Constants.setItemPurchased(context, false);
            finish();
        }
    }

    private void handlePurchase(Purchase purchase)
    {
            // Assumes at least one sku; the same first-sku rule as in onBillingSetupFinished
            // applies.
            String skuId = purchase.getSkus().get(0);

            if(skuId.equalsIgnoreCase("max_premium_upgrade")
                    && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED)
            {
                Constants.setItemPurchased(context, true);
                purchase_btn.setVisibility(View.GONE);
                // finish() only schedules this activity's destruction, so the startActivity call
                // below still runs.
                finish();

                Intent intent = new Intent(BillingActivity.this, MainActivity.class);
                startActivity(intent);
            }
    }

}
