/*
 * Filters file names for crash persistence by passing each accept call to one of two static
 * CrashlyticsReportPersistence checks, chosen by a fixed type; two shared instances cover types 0
 * and 1.
 */
package files;

import com.google.firebase.crashlytics.internal.persistence.CrashlyticsReportPersistence;

import java.io.File;
import java.io.FilenameFilter;

/**
 * type selects which CrashlyticsReportPersistence check accept delegates to.
 */
public final class CrashFileFilter implements FilenameFilter {
    public final int type;

    /**
     * Shared filters for types 0 and 1, so callers can reuse them instead of building new ones.
     */
    public static final CrashFileFilter REPORT_FILTER;
    public static final CrashFileFilter LOG_FILTER;

    static {
        REPORT_FILTER = new CrashFileFilter(0);
        LOG_FILTER = new CrashFileFilter(1);
    }

    /**
     * The type is not range-checked; for example, 5 behaves like 1.
     */
    public CrashFileFilter(int type) {
        this.type = type;
    }

    @Override
    public final boolean accept(File dir, String name) {
        // Only 0 uses f; 1 and every other value use b.
        switch (type) {
            case 0:
                return CrashlyticsReportPersistence.f(dir, name);

            default:
                return CrashlyticsReportPersistence.b(dir, name);
        }
    }
}
