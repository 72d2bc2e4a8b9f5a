/*
 * Holds the host activity and the debug data for the command dialog. It opens the device-info
 * activity with the data as a serializable extra and a theme resource ID of 0.
 */
package debuginfo;

import android.app.Activity;
import android.content.Intent;

import it.Bratatix.debugutilsx.ActivityInfoDevice;

public class DebugInfoLauncher {
   public final Activity activity;
   public final DebugData settings;

   public DebugInfoLauncher(Activity activity, DebugData settings) {
      this.activity = activity;
      this.settings = settings;
   }

   public void openActivityInfo() {
      Intent intent = new Intent(this.activity, ActivityInfoDevice.class);
      intent.putExtra("res_id_theme", 0);
      intent.putExtra("bundle_dati_applicazione", this.settings);
      this.activity.startActivity(intent);
   }
}
