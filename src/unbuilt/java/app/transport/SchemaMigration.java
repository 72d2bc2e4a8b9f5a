/*
 * Wraps each schema migration step of the transport event store as a SchemaManager.Migration. Four
 * shared instances carry versions 0 to 3, and upgrade dispatches on that number to the matching
 * SchemaManager step.
 */
package app.transport;

import android.database.sqlite.SQLiteDatabase;

import com.google.android.datatransport.runtime.scheduling.persistence.SchemaManager;

 public final class SchemaMigration implements SchemaManager.Migration {

    public static final SchemaMigration MIGRATION_1;
    public static final SchemaMigration MIGRATION_2;
    public static final SchemaMigration MIGRATION_3;
    public static final SchemaMigration MIGRATION_4;


    public final int version;

    public SchemaMigration(int version) {
        this.version = version;
    }

    static {
        // Constant names count from 1 while the version field counts from 0, so MIGRATION_1 runs
        // step 0.
        MIGRATION_1 = new SchemaMigration(0);
        MIGRATION_2 = new SchemaMigration(1);
        MIGRATION_3 = new SchemaMigration(2);
        MIGRATION_4 = new SchemaMigration(3);
    }

    @Override
    public final void upgrade(SQLiteDatabase db) {

        switch (version) {
            case 0:
                SchemaManager._lambda$static$0(db);
                return;

            case 1:
                SchemaManager._lambda$static$1(db);
                return;

            case 2:
                SchemaManager._lambda$static$2(db);
                return;

            // Also covers any version above 3 or below 0 that is built through the public
            // constructor, so those values run the last step.
            default:
                SchemaManager._lambda$static$3(db);
        }

    }
}
