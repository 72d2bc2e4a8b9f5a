package electricity;

public class PowerUsage {

   public int quantity;
   public int powerWatts;
   public int days;
   public int minutes;
   public double voltage;
   public double cosPhi = 0.9;
   public double hourOffset;
   public PowerUsage.Phase phase;
   public double currentAmps;
   public int count;
   public double dailyConsumption;
   public double cost;
   public double cachedCurrent;


   public PowerUsage() {
      this.phase = PowerUsage.Phase.MONOFASE;
   }

   public double computeCost() {
      double offset = this.hourOffset;
      // Daily hours are minutes/60 plus hourOffset; for example, 90 minutes with an offset of 2
      // gives 3.5.
      double hours = (double)this.minutes / 60.0D + offset;
      this.cost = this.calculateEnergyCost((double)this.days * hours);
      return this.cost;
   }

   public final double calculateEnergyCost(double hours) {
      double power = this.cachedCurrent;
      double fallback = 0.0D;
      // Derive the power from the electrical values when it was not set directly
      if(power == 0.0D) {
         int phaseIndex = this.phase.ordinal();
         if(phaseIndex != 0) {
            if(phaseIndex != 1) {
               power = fallback;
            } else {
               // Three-phase multiplies by √3 (about 1.732).
               power = (double)this.powerWatts * this.voltage * this.cosPhi * Math.sqrt(3.0D);
            }
         } else {
            power = (double)this.powerWatts * this.voltage * this.cosPhi;
         }
      }

      // Divides by 1000 for kilo units. For example, 2000 over 3 hours with quantity 2 gives 12.
      return power / 1000.0D * hours * (double)this.quantity;
   }

   public double getCost() {
      double currentCost = this.cost;
      // A stored cost of 0 counts as not yet computed, so a real zero cost is recomputed on every
      // call.
      return (currentCost != 0.0D?currentCost:this.computeCost());
   }

   public enum Phase {

      MONOFASE,
      TRIFASE;
   }
}
