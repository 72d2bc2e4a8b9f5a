/*
 * Acts on the command typed into the debug dialog when its button is pressed, matching the text
 * case-insensitively but untrimmed, so a trailing space makes any command invalid. "getAccounts()"
 * shows a notice on Android 8.0 and later. Below that it asks for the accounts permission if
 * missing, or else shows the AccountsInfo text with buttons to email it or open the privacy
 * policy. "getDeviceInfo()" opens the device-info screen, and any other text shows an
 * invalid-command alert.
 */
package debuginfo;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class CommandListener implements DialogInterface.OnClickListener {
   public final DebugInfoLauncher host;
   public final EditText input;

   public CommandListener(DebugInfoLauncher host, EditText input) {
      this.host = host;
      this.input = input;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      String command = this.input.getText().toString();
      if (command.equalsIgnoreCase("getAccounts()")) {
         AccountsInfo accountsInfo = new AccountsInfo(host.activity, host.settings);
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
            builder.setTitle("Attention");
            builder.setMessage("This Android version does not support getAccounts() function.");
            builder.setPositiveButton(android.R.string.ok, null);
            builder.create().show();
         } else if (ContextCompat.checkSelfPermission(accountsInfo.context, Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            // The cast holds because host.activity is declared as an Activity. The outcome reaches
            // that activity under request code 85, and this method returns without showing
            // anything.
            ActivityCompat.requestPermissions((Activity)accountsInfo.context, new String[]{Manifest.permission.GET_ACCOUNTS}, 85);
         } else {
            String content = accountsInfo.getContent();
            AlertDialog.Builder builder = new AlertDialog.Builder(accountsInfo.context);
            builder.setTitle("Accounts:");
            builder.setMessage(content);
            // Both listeners take accountsInfo, so the email and the privacy action see the same
            // context and settings.
            builder.setPositiveButton("Send to developer", new SendEmailListener(accountsInfo));
            builder.setNeutralButton("Privacy Policy", new PrivacyPolicyListener(accountsInfo));
            builder.setNegativeButton("Close", null);
            builder.create().show();
         }
      } else if (command.equalsIgnoreCase("getDeviceInfo()")) {
         host.openActivityInfo();
      } else {
         AlertDialog.Builder builder = new AlertDialog.Builder(host.activity);
         builder.setTitle("Attention");
         builder.setMessage("Command is not valid!");
         builder.setPositiveButton(android.R.string.ok, null);
         builder.create().show();
      }

   }
}
