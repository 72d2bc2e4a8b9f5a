/*
 * Listener receiving file events for a directory and filtered event info.
 */
package callbacks;

import java.io.File;

public interface FileCallback {

    void onFileEvent(int i, int mode, int reportType, File dir);

    void onEventWithFilter(int mode, EventInfo info);
}
