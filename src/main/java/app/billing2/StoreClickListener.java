/*
 * Handles the buttons of the subscription screen by kind: kinds 0 and 1 both close the host
 * activity. Any other kind opens the subscriptions URL with a VIEW intent.
 */
package app.billing2;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

public final class StoreClickListener implements View.OnClickListener {
   public final int kind;
   public final SubscriptionActivity parent;

   public StoreClickListener(SubscriptionActivity parent, int kind) {
      this.kind = kind;
      this.parent = parent;
   }

   @Override
   public final void onClick(View view) {
      switch(this.kind) {
      case 0:
         this.parent.activity.finish();
         break;
      case 1:
         this.parent.activity.finish();
         break;
      default:
         Intent intent = new Intent("android.intent.action.VIEW");
         intent.setData(Uri.parse(this.parent.getSubscriptionsUrl()));

         try {
            this.parent.activity.startActivity(intent);
            return;
         } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            this.parent.showErrorMessage("Market not found!");
         }
         break;
      }

   }
}
