/*
 * Starts a purchase when a product row is tapped, using one of two billing paths chosen by the
 * constructor. The subscription-screen constructor sets kind 0 and goes through RevenueCat; the
 * other sets kind 1 and goes through Huawei IAP. Each path first rejects the tap with an error
 * when the owned products or active subscriptions don't allow the purchase. It then disables the
 * row and shows it as loading, works out whether the purchase replaces a single existing
 * subscription, and hands the outcome to callback objects built from the activity and the row.
 */
package app.billing2;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.revenuecat.purchases.ListenerConversionsKt;
import com.revenuecat.purchases.PackageType;
import com.revenuecat.purchases.PurchaserInfo;
import com.revenuecat.purchases.Purchases;
import com.revenuecat.purchases.UpgradeInfo;
import com.revenuecat.purchases.models.Transaction;

import app.billing.BillingActivity;
import app.billing.PurchaseResults;
import app.billing.PurchaseSuccessListener;
import app.billing.SkuStateHandler;
import app.callbacks.MultiCallback;
import kotlin.jvm.internal.Intrinsics;
import it.Bratatix.butils.SkuView;
import it.ettoregallina.spesaelettrica.huawei.R;
import com.huawei.hmf.tasks.Task;
import kotlin.collections.CollectionsKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

public final class PurchaseClickListener implements View.OnClickListener {
   /**
    * Branch selector for onClick: 0 takes the RevenueCat path, and any other value takes the
    * Huawei path.
    */
   public final int kind;
   /**
    * parent, product and purchases are held as Object so one class serves both paths. onClick
    * casts them back by kind, so each must keep the type its constructor took.
    */
   public final Object parent;
   public final Object product;
   public final SkuView skuView;
   public final Object purchases;

   /**
    * purchasesList may be null, and onClick treats that as having no purchases.
    */
   public PurchaseClickListener(BillingActivity parent, ProductInfo productInfo, SkuView skuView, List purchasesList) {
      this.kind = 1;
      this.parent = parent;
      this.product = productInfo;
      this.skuView = skuView;
      this.purchases = purchasesList;
   }

   /**
    * purchaserInfo supplies both the past one-time transactions and the active subscription IDs
    * that are checked before buying.
    */
   public PurchaseClickListener(SubscriptionActivity parent, com.revenuecat.purchases.Package selectedPackage, SkuView skuView, PurchaserInfo purchaserInfo) {
      this.kind = 0;
      this.parent = parent;
      this.product = selectedPackage;
      this.skuView = skuView;
      this.purchases = purchaserInfo;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0: {
         SubscriptionActivity subscriptionActivity = (SubscriptionActivity)this.parent;
         com.revenuecat.purchases.Package selectedPackage = (com.revenuecat.purchases.Package)this.product;
         SkuView skuView = this.skuView;
         PurchaserInfo purchaserInfo = (PurchaserInfo)this.purchases;
         // These checks throw if the activity, the row or the purchaser info is null;
         // selectedPackage is not checked and is dereferenced next.
         Intrinsics.checkNotNullParameter(subscriptionActivity, "this$0");
         Intrinsics.checkNotNullParameter(skuView, "$skuView");
         Intrinsics.checkNotNullParameter(purchaserInfo, "$purchaserInfo");
         // A lifetime package is blocked only when its SKU already appears among the
         // non-subscription transactions. Any other package is blocked when two or more
         // subscriptions are active.
         if (selectedPackage.getPackageType() == PackageType.LIFETIME) {
            Iterable transactions = purchaserInfo.getNonSubscriptionTransactions();
            // Presizes the ID list to the transaction count, or to 10 when the iterable is not a
            // Collection.
            int size = CollectionsKt.collectionSizeOrDefault(transactions, 10);
            ArrayList productIds = new ArrayList(size);
            Iterator transactionIterator = transactions.iterator();

            while(transactionIterator.hasNext()) {
               productIds.add(((Transaction)transactionIterator.next()).getProductId());
            }

            if (productIds.contains(selectedPackage.getProduct().getSku())) {
               subscriptionActivity.showErrorResource(R.string.butils_impossibile_gestire_acquisti);
               return;
            }
         } else if (purchaserInfo.getActiveSubscriptions().size() > 1) {
            subscriptionActivity.showErrorResource(R.string.butils_impossibile_gestire_acquisti);
            return;
         }

         // Example: a monthly package with exactly one active subscription gives true; with none
         // it gives false and a plain purchase follows. A lifetime package is never an upgrade.
         final boolean isUpgrading = selectedPackage.getPackageType() != PackageType.LIFETIME && purchaserInfo.getActiveSubscriptions().size() == 1;
         // Disabled before the purchase call, so a disabled view ignores further taps on this row
         // while the purchase runs.
         skuView.setEnabled(false);
         skuView.setLoading(true);
         UpgradeInfo upgradeInfo = null;
         if (isUpgrading) {
            // isUpgrading means this holds exactly one ID, so the empty-collection throws below
            // are not reached. That single ID becomes the SKU being replaced, passed with the mode
            // value 1.
            Iterable activeSubscriptions = purchaserInfo.getActiveSubscriptions();
            Intrinsics.checkNotNullParameter(activeSubscriptions, "$this$first");
            Object firstSubscription;
            if (activeSubscriptions instanceof List) {
               List subscriptionList = (List)activeSubscriptions;
               if (subscriptionList.isEmpty()) {
                  throw new NoSuchElementException("List is empty.");
               }
               firstSubscription = subscriptionList.get(0);
            } else {
               Iterator subscriptionIterator = activeSubscriptions.iterator();
               if (!subscriptionIterator.hasNext()) {
                  throw new NoSuchElementException("Collection is empty.");
               }
               firstSubscription = subscriptionIterator.next();
            }
            upgradeInfo = new UpgradeInfo((String)firstSubscription, 1);
         }

         PurchaseErrorHandler errorHandler = new PurchaseErrorHandler(skuView, subscriptionActivity);
         PurchaseVerifier verifier = new PurchaseVerifier(subscriptionActivity, isUpgrading, skuView);
         // Without an upgrade the plain overload is used. Both overloads route failures to
         // errorHandler and success to verifier, which was told whether this is an upgrade.
         if (upgradeInfo == null) {
            ListenerConversionsKt.purchasePackageWith(Purchases.Companion.getSharedInstance(), subscriptionActivity.activity, selectedPackage, errorHandler, verifier);
         } else {
            ListenerConversionsKt.purchasePackageWith(Purchases.Companion.getSharedInstance(), subscriptionActivity.activity, selectedPackage, upgradeInfo, errorHandler, verifier);
         }
         return;
      }
      default: {
         BillingActivity billingActivity = (BillingActivity)this.parent;
         ProductInfo productInfo = (ProductInfo)this.product;
         SkuView skuView = this.skuView;
         List purchasesList = (List)this.purchases;
         Intrinsics.checkNotNullParameter(billingActivity, "this$0");
         Intrinsics.checkNotNullParameter(productInfo, "$pInfo");
         Intrinsics.checkNotNullParameter(skuView, "$skuView");
         String productId = productInfo.getProductId();
         Intrinsics.checkNotNullExpressionValue(productId, "pInfo.productId");
         // The price type picks the ownership rule below: type 1 is checked against every owned
         // product ID, and other types against the count of purchases whose subscription is still
         // valid.
         int priceType = productInfo.getPriceType();
         ArrayList validPurchases;
         // A null list leaves validPurchases null and validCount 0, so the count rule blocks
         // nothing.
         if (purchasesList == null) {
            validPurchases = null;
         } else {
            validPurchases = new ArrayList();
            Iterator purchaseIterator = purchasesList.iterator();

            while(purchaseIterator.hasNext()) {
               Object purchase = purchaseIterator.next();
               if (((InAppPurchaseData)purchase).isSubValid()) {
                  validPurchases.add(purchase);
               }
            }
         }

         int validCount;
         if (validPurchases == null) {
            validCount = 0;
         } else {
            validCount = validPurchases.size();
         }

         if (priceType == 1) {
            Boolean alreadyOwned = null;
            if (purchasesList != null) {
               boolean found = false;
               if (!purchasesList.isEmpty()) {
                  Iterator ownedIterator = purchasesList.iterator();

                  while(ownedIterator.hasNext()) {
                     if (Intrinsics.areEqual(((InAppPurchaseData)ownedIterator.next()).getProductId(), productId)) {
                        found = true;
                        break;
                     }
                  }
               }

               alreadyOwned = found;
            }

            // alreadyOwned stays null when purchasesList is null, and areEqual(null, TRUE) is
            // false, so the purchase goes ahead.
            if (Intrinsics.areEqual(alreadyOwned, Boolean.TRUE)) {
               billingActivity.showErrorResource(R.string.butils_impossibile_gestire_acquisti);
               return;
            }
         } else if (validCount > 1) {
            billingActivity.showErrorResource(R.string.butils_impossibile_gestire_acquisti);
            return;
         }

         // Example: price type 2 with three purchases, of which one is still valid, gives
         // validCount 1 and an upgrade; two valid ones were already rejected above.
         boolean isUpgrading = priceType == 2 && validCount == 1;
         skuView.setEnabled(false);
         skuView.setLoading(true);
         AppCompatActivity activity = billingActivity.activity;
         SkuStateHandler stateHandler = new SkuStateHandler(billingActivity, skuView);
         Intrinsics.checkNotNullParameter(activity, "activity");
         // A static flag shared with other billing classes, cleared here before a new purchase
         // intent is requested.
         PurchaseResults.purchaseInProgress = false;
         PurchaseIntentReq request = new PurchaseIntentReq();
         request.setProductId(productId);
         request.setPriceType(priceType);
         // Asynchronous: the IAP client creates the intent and the Task listeners run later, both
         // sharing the same state handler built from the activity and the row.
         Task task = Iap.getIapClient(activity).createPurchaseIntent(request);
         task.addOnSuccessListener(new PurchaseSuccessListener(stateHandler, activity, isUpgrading));
         task.addOnFailureListener(new MultiCallback(stateHandler));
         return;
      }
      }
   }
}
