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

   /**
    * Boxing and then unboxing returns the same value as the field.
    */
   public int getCode() {
      return Integer.valueOf(code);
   }
}
