package electricity;

public class PowerUsage {

   public int quantity;
   public int voltage;
   public int days;
   public int minutes;
   public double current;
   public double cosPhi = 0.9;
   public double hoursPerDay;
   public PowerUsage.Phase phase;
   public double pricePerKwh;
   public int band;
   public double dailyConsumption;
   public double consumption;
   public double powerWatts;


   public PowerUsage() {
      this.phase = PowerUsage.Phase.MONOFASE;
   }

   public double computeConsumption() {
      // Daily hours are minutes/60 plus hoursPerDay; for example, 90 minutes with hoursPerDay 2
      // gives 3.5.
      double dailyHours = (double)this.minutes / 60.0D + this.hoursPerDay;
      this.consumption = this.calculateConsumption((double)this.days * dailyHours);
      return this.consumption;
   }

   public final double calculateConsumption(double hours) {
      double power = this.powerWatts;
      double fallback = 0.0D;
      // Derive the power from the electrical values when it was not set directly
      if(power == 0.0D) {
         int phaseIndex = this.phase.ordinal();
         if(phaseIndex != 0) {
            if(phaseIndex != 1) {
               power = fallback;
            } else {
               // Three-phase multiplies by √3 (about 1.732).
               power = (double)this.voltage * this.current * this.cosPhi * Math.sqrt(3.0D);
            }
         } else {
            power = (double)this.voltage * this.current * this.cosPhi;
         }
      }

      // Divides by 1000 for kilo units. For example, 2000 over 3 hours with quantity 2 gives 12.
      return power / 1000.0D * hours * (double)this.quantity;
   }

   public double getConsumption() {
      double currentConsumption = this.consumption;
      // A stored consumption of 0 counts as not yet computed, so a real zero consumption is
      // recomputed on every call.
      return (currentConsumption != 0.0D?currentConsumption:this.computeConsumption());
   }

   public enum Phase {

      MONOFASE,
      TRIFASE;
   }
}
