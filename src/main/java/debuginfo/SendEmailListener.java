/*
 * On a dialog click, assembles the accounts, device and app sections into one text, each as its
 * title, a blank line, its content and separator lines. It sends that text as the body of an email
 * intent offered through a chooser.
 */
package debuginfo;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

public class SendEmailListener implements DialogInterface.OnClickListener {
   public final AccountsInfo info;

   public SendEmailListener(AccountsInfo info) {
      this.info = info;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      Context context = info.context;
      DeviceInfo deviceInfo = new DeviceInfo(context, info.settings);
      AppInfo appInfo = new AppInfo(context, info.settings);
      InfoProvider[] providers = new InfoProvider[]{info, deviceInfo, appInfo};
      StringBuilder builder = new StringBuilder();

      for (InfoProvider provider : providers) {
         builder.append(provider.getTitle());
         builder.append("\r\n\r\n");
         builder.append(provider.getContent());
         builder.append("\r\n\r\n\r\n");
      }

      String text = builder.toString();
      Intent intent = new Intent(Intent.ACTION_SEND);
      // The message/rfc822 type limits the chooser to apps that handle email.
      intent.setType("message/rfc822");
      intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"developer@mail.example"});
      intent.putExtra(Intent.EXTRA_SUBJECT, "Full info");
      intent.putExtra(Intent.EXTRA_TEXT, text);
      // Starts from the AccountsInfo context, which CommandListener fills with the host activity.
      context.startActivity(Intent.createChooser(intent, "Send mail to developer"));
   }
}
