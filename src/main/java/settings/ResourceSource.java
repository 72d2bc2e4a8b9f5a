/*
 * Abstract base holding an input stream. Its constructor ignores the context.
 */
package settings;

import android.content.Context;

import java.io.InputStream;

public abstract class ResourceSource {

   public InputStream stream;


   public ResourceSource(Context context) {}
}
