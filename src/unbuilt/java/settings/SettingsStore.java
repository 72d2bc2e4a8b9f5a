/*
 * Keeps one SettingsStore per package name, created lazily as a SettingsImpl under a shared lock.
 * Subclasses provide getString and load settings from an InputStream.
 */
package settings;

import android.content.Context;

import settingsimpl.SettingsImpl;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public abstract class SettingsStore {

   /**
    * Guarded by lock, and entries are never removed, so a store lives as long as the class.
    */
   public static final Map<String, SettingsStore> instances = new HashMap<>();
   public static final Object lock = new Object();


   /**
    * Uses the application context when there is one, so the store cached in the static map is
    * built from it. Otherwise it uses the given context.
    */
   public static SettingsStore getInstance(Context context) {
      Context applicationContext = context.getApplicationContext();
      Context target = context;
      if(applicationContext != null) {
         target = applicationContext;
      }

      return getInstance(target, target.getPackageName());
   }

   // One shared instance per package name
   public static SettingsStore getInstance(Context context, String packageName) {
      // Lookup and creation happen inside one lock, so two threads asking for the same package get
      // the same instance.
      synchronized(lock) {
         SettingsStore store = instances.get(packageName);
         if(store == null) {
            store = new SettingsImpl(context, packageName);
            instances.put(packageName, store);
         }

         return store;
      }
   }

   public abstract String getString(String key);

   public abstract void load(InputStream stream);
}
