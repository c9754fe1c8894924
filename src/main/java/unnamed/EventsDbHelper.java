/*
 * SQLite helper for an event logger, keyed per logger and per process. The table name joins
 * events_, the logger id and the current process name, so logger 7 in process app:remote gives
 * events_7_app:remote. Database access goes through the object from yo(), and tables are created
 * by EventTables from the configured schemas. The schema version is 2.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bytedance.sdk.component.uq.kgy;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class EventsDbHelper extends kgy implements EventStore {
    public final String tableName;
    public final boolean encrypted;
    /**
     * Table specs from the config, held by reference and used both to create tables and to upgrade
     * them.
     */
    public final ConcurrentHashMap schemas;

    public EventsDbHelper(Context context, EventConfig config, LoggerConfig loggerConfig) {
        super(context);
        this.tableName = "events_" + loggerConfig.getLoggerId() + "_" + IntentHelper.getCurrentProcessName();
        // Encryption flag from the logger config, reported through ct().
        this.encrypted = loggerConfig.isEncrypted();
        this.schemas = config.tables;
    }

    @Override
    public final String ahm() {
        return this.tableName;
    }

    @Override
    public final boolean ct() {
        return this.encrypted;
    }

    @Override
    public final SQLiteDatabase getReadableDatabase() {
        return yo().getReadableDatabase();
    }

    @Override
    public final SQLiteDatabase getWritableDatabase() {
        return yo().getWritableDatabase();
    }

    @Override
    public final String kgy() {
        return "AppLoggerDBOpenHelperV2";
    }

    @Override
    public final String rz() {
        return this.tableName;
    }

    @Override
    public final int uq() {
        return 2;
    }

    @Override
    public final void ahm(SQLiteDatabase database) {
        EventTables.createTables(database, this.schemas);
    }

    /**
     * Sets synchronous to NORMAL only when write-ahead logging is on; any exception while checking
     * or setting it is ignored.
     */
    @Override
    public final void kgy(SQLiteDatabase database) {
        try {
            if (database.isWriteAheadLoggingEnabled()) {
                database.execSQL("PRAGMA synchronous = NORMAL;");
            }
        } catch (Exception e) {
        }
    }

    /**
     * Upgrades from versions below 2 add a cypher_type column, default 0, to every configured
     * table; upgrades from 2 or later change nothing.
     */
    @Override
    public final void kgy(SQLiteDatabase database, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            Iterator iterator = this.schemas.values().iterator();
            while (iterator.hasNext()) {
                database.execSQL("ALTER TABLE " + ((EventTableSpec) iterator.next()).table.getTableName() + " ADD COLUMN cypher_type INTEGER DEFAULT 0;");
            }
        }
    }
}
