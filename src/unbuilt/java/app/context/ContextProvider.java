/*
 * Declares a Context-based preparation step and a Context-based fetch of ContextItem values.
 */
package app.context;

import android.content.Context;

import java.util.List;

public interface ContextProvider {

    void prepare(Context ctx);

    List<ContextItem> fetchItems(Context ctx);
}
