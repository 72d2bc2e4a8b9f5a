/*
 * A serializable holder of settings values in public fields; showDetails starts as true, and
 * getCode returns code.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

public class AppSettings implements Serializable {
   public boolean isPro;
   public String name;
   public int code;
   public String subtitle;
   public String entries;
   public ArrayList items;
   public String description;
   public boolean showDetails = true;

   public int getCode() {
      return code;
   }
}
