/*
 * A price band is a cost per kWh, optionally limited to a consumption range from..to. The
 * constructors check their arguments and throw ParametroNonValidoException tagged with the string
 * resource of the bad field. fromJson and toJson convert a band to and from JSON using the keys
 * "from", "to" and "costo_kwh". A flat band keeps from and to at 0.
 */
package electricity;

import android.content.Context;

import it.Bratatix.androidutilsx.exceptions.ParametroNonValidoException;
import it.ettoregallina.spesaelettrica.huawei.R;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PriceBand {

   public int from;
   public double cost;
   public int to;


   /**
    * Leaves from and to at 0, which toJson writes out and fromJson reads back as a flat band.
    */
   public PriceBand(double cost) throws ParametroNonValidoException {
      this.setCost(cost);
   }

   /**
    * Requires from >= 0, to > 0 and to > from. For example, 0..100 is accepted but 100..100 throws
    * for "to".
    */
   public PriceBand(int from, int to, double cost) throws ParametroNonValidoException {
      if(from >= 0) {
         this.from = from;
         this.to = to;
         if(to > 0 && to > from) {
            this.setCost(cost);
         } else {
            throw new ParametroNonValidoException(Integer.valueOf(to), R.string.to);
         }
      } else {
         throw new ParametroNonValidoException(Integer.valueOf(from), R.string.from);
      }
   }

   /**
    * Returns null when a key is missing or a value is rejected, so callers must check for null.
    */
   public static PriceBand fromJson(JSONObject json) {
      try {
         int from = json.getInt("from");
         int to = json.getInt("to");
         double cost = json.getDouble("costo_kwh");
         // A band without limits holds only a flat cost
         if(from == 0 && to == 0) {
            return new PriceBand(cost);
         } else {
            return new PriceBand(from, to, cost);
         }
      } catch (ParametroNonValidoException e) {
         e.printStackTrace();
         return null;
      } catch (JSONException e) {
         e.printStackTrace();
         return null;
      }
   }

   /**
    * For from 0 and to 100 this gives "0-100 " followed by the unit string. Locale.ENGLISH keeps
    * the digits ASCII.
    */
   public String getLabel(Context context) {
      return String.format(Locale.ENGLISH, "%d-%d %s", this.from, this.to, context.getString(R.string.unit_kilowatt_hour));
   }

   /**
    * Zero and negative costs throw and leave the stored cost unchanged.
    */
   public void setCost(double cost) throws ParametroNonValidoException {
      if(cost > 0.0D) {
         this.cost = cost;
      } else {
         throw new ParametroNonValidoException(Double.valueOf(cost), R.string.costo_kwh);
      }
   }

   /**
    * Returns null if put throws JSONException.
    */
   public JSONObject toJson() {
      try {
         JSONObject json = new JSONObject();
         json.put("from", this.from);
         json.put("to", this.to);
         json.put("costo_kwh", this.cost);
         return json;
      } catch (JSONException e) {
         return null;
      }
   }
}
