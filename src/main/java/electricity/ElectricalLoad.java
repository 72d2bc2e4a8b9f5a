/*
 * A plain holder for one load: the field texts are kept as typed, not parsed, together with the
 * spinner positions.
 */
package electricity;

/**
 * One load of a template: the texts of its fields as typed and the positions of its spinners.
 */
public class ElectricalLoad {

   public String label;
   public String load;
   public String quantity;
   public String hoursPerDay;
   public String days;
   public String voltage;
   public String cosPhi;
   public int loadSpinnerPosition;
   public int hoursSpinnerPosition;
   public int typeSpinnerPosition;
   public int timeBandIndex;
}
