/*
 * Encodes a value by delegating to one of two static helpers of JsonDataEncoderBuilder chosen by
 * kind. Kind 0 treats the value as a String, and any other kind treats it as a Boolean. The two
 * shared instances cover both cases.
 */
package encoding;

import com.google.firebase.encoders.ValueEncoder;
import com.google.firebase.encoders.ValueEncoderContext;
import com.google.firebase.encoders.json.JsonDataEncoderBuilder;

import java.io.IOException;

public final class JsonValueEncoder implements ValueEncoder {
   public static final JsonValueEncoder STRING_ENCODER = new JsonValueEncoder(0);
   public static final JsonValueEncoder BOOLEAN_ENCODER = new JsonValueEncoder(1);
   public final int kind;

   public JsonValueEncoder(int kind) {
      this.kind = kind;
   }

   @Override
   public final void encode(Object value, Object context) throws IOException {
      // Value and context are cast without checks, so a value of the wrong type throws
      // ClassCastException.
      switch (this.kind) {
      case 0:
         JsonDataEncoderBuilder._lambda$static$1((String)value, (ValueEncoderContext)context);
         return;
      default:
         JsonDataEncoderBuilder._lambda$static$2((Boolean)value, (ValueEncoderContext)context);
         return;
      }
   }
}
