/*
 * Builds the application section of the debug report as "key: value" lines. It collects the
 * package, type, version and install details from PackageManager, the language preference, the gnn
 * and release flags and the flavor. It then adds the same details for each installed package in
 * settings.packageNames, and finally the extras map. The lines come out in the order the entries
 * were added.
 */
package debuginfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import androidx.core.content.pm.PackageInfoCompat;


import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class AppInfo implements InfoProvider {
   public Context context;
   public DebugData settings;

   public AppInfo(Context context, DebugData settings) {
      this.context = context;
      this.settings = settings;
   }

   /**
    * Formats an epoch time in milliseconds as day/month/year with the English locale; the Long is
    * unboxed, so null throws.
    */
   public final String formatDate(Long time) {
      return (new SimpleDateFormat("dd/MM/yyyy", Locale.ENGLISH)).format(new Date(time));
   }

   @Override
   public String getContent() {
      StringBuilder builder = new StringBuilder();
      PackageManager packageManager = this.context.getPackageManager();
      String packageName = this.context.getPackageName();
      // A LinkedHashMap keeps insertion order. A later put with an existing key, including one
      // from extras, replaces the value but keeps its original position.
      LinkedHashMap map = new LinkedHashMap();
      map.put("App package name", packageName);
      String value;
      if (this.settings.pro) {
         value = "Pro";
      } else {
         value = "Free";
      }

      map.put("App type", value);

      try {
         // The long version code is cast to int, so only its low 32 bits are shown.
         String build = String.valueOf((int)PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0)));
         map.put("App version", packageManager.getPackageInfo(packageName, 0).versionName);
         map.put("App build", build);
         map.put("App installation date", this.formatDate(packageManager.getPackageInfo(packageName, 0).firstInstallTime));
         map.put("App last update", this.formatDate(packageManager.getPackageInfo(packageName, 0).lastUpdateTime));
         map.put("App installer", this.settings.installer);
      } catch (IllegalArgumentException e) {
         e.printStackTrace();
      } catch (PackageManager.NameNotFoundException e) {
         e.printStackTrace();
      }

      android.content.SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
      // String.valueOf turns an unset preference into the text "null".
      map.put("App language", String.valueOf(preferences.getString("language", (String)null)));
      if (this.settings.gnn) {
         value = "yes";
      } else {
         value = "no";
      }

      map.put("App gnn", value);
      map.put("App gnn code", String.valueOf(this.settings.gnnCode));
      if (this.settings.release) {
         value = "release";
      } else {
         value = "debug";
      }

      map.put("Release type", value);
      map.put("Flavor", this.settings.flavor);
      int index = 0;

      // Each pass checks one package name. When index reaches the array length, the extras are
      // added and the map is rendered and returned. packageNames must be non-null or .length
      // throws.
      while(true) {
         String[] packageNames = this.settings.packageNames;
         if (index >= packageNames.length) {
            Map extras = this.settings.extras;
            if (extras != null) {
               map.putAll(extras);
            }

            Iterator iterator = map.entrySet().iterator();

            while(iterator.hasNext()) {
               Map.Entry entry = (Map.Entry)iterator.next();
               builder.append(String.format("%s: %s", entry.getKey(), entry.getValue()));
               builder.append("\r\n");
            }

            return builder.toString();
         }

         packageName = packageNames[index];

         boolean installed;
         // The labeled break skips the assignment to true, so a missing package yields false and
         // only its stack trace.
         checkInstalled: {
            try {
               packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
               installed = false;
               break checkInstalled;
            }

            installed = true;
         }

         if (installed) {
            // A package after the first in packageNames gets its position in its keys, so no
            // package overwrites another's lines.
            String key = index == 0 ? "Key" : "Key " + (index + 1);
            // For index 0 the keys read "Key package name"; for index 2 they read "Key 3 package
            // name".
            try {
               map.put(key + " package name", packageName);
               map.put(key + " version", packageManager.getPackageInfo(packageName, 0).versionName);
               map.put(key + " build", String.valueOf((int)PackageInfoCompat.getLongVersionCode(packageManager.getPackageInfo(packageName, 0))));
               map.put(key + " installation date", this.formatDate(packageManager.getPackageInfo(packageName, 0).firstInstallTime));
               map.put(key + " last update", this.formatDate(packageManager.getPackageInfo(packageName, 0).lastUpdateTime));
               // keyInstallers is read at the same position, so it needs at least as many entries
               // as packageNames. An out-of-range index is not caught by the handlers below.
               map.put(key + " installer", this.settings.keyInstallers[index]);
               // keyGnnCode is a single value repeated for every package.
               map.put(key + " gnn code", String.valueOf(this.settings.keyGnnCode));
            } catch (IllegalArgumentException e) {
               e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
               e.printStackTrace();
            }
         }

         ++index;
      }
   }

   @Override
   public String getTitle() {
      return "Application info:";
   }
}
