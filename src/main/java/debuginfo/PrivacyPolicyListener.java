/*
 * The OK of a dialog opens the privacy policy page in a browser.
 */
package debuginfo;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the privacy policy page, the one that the about screen links to.
 */
public class PrivacyPolicyListener implements DialogInterface.OnClickListener {
   /**
    * Only its context is used, to start the activity.
    */
   public final AccountsInfo info;

   public PrivacyPolicyListener(AccountsInfo info) {
      this.info = info;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      try {
         info.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.exampleapps.example/privacy-policy/")));
      } catch (ActivityNotFoundException e) {
         // Without a browser, the error is only printed and the dialog gives no message.
         e.printStackTrace();
      }
   }
}
