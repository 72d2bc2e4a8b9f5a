/*
 * A serializable bundle of app and build details, passed as an Intent extra to the device-info
 * screen and read by AppInfo.
 */
package debuginfo;

import java.io.Serializable;
import java.util.Map;

public class DebugData implements Serializable {
   public String[] packageNames;
   public String[] keyInstallers;
   public Boolean enabledFlag;
   public String flavor;
   public Map<String,String> extras;
   public String installer;
   public boolean release;
   public boolean gnn;
   public int gnnCode;
   public int keyGnnCode;
   public boolean pro;
}
