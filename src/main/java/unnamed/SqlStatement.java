/*
 * Holds SQL text and typed arguments in parallel arrays so a query can be filled once and copied
 * onto a SQLite statement. obtain hands out a pooled instance with enough slots or creates one,
 * callers fill slots with the bind methods, bindTo copies them across, and release puts the
 * instance back into the shared pool. close does nothing, so only release returns an instance to
 * the pool.
 */
package unnamed;

import android.database.sqlite.SQLiteProgram;

import java.io.Closeable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class SqlStatement implements SqlQuery, Closeable {

    /**
     * Released statements, keyed by their capacity.
     */
    public static final TreeMap POOL = new TreeMap();

    /**
     * The number of argument slots this statement was created with.
     */
    public final int capacity;

    public volatile String sql;

    /**
     * The argument type array: 1 null, 2 long, 3 double, 4 string, 5 blob.
     */
    public final int[] types;

    /**
     * The argument long array.
     */
    public final long[] longValues;

    /**
     * The argument double array.
     */
    public final double[] doubleValues;

    /**
     * The argument string array.
     */
    public final String[] stringValues;

    /**
     * The argument blob array.
     */
    public final byte[][] blobValues;

    /**
     * The number of arguments bound for the current query.
     */
    public int bindCount;

    public SqlStatement(int paramCount) {
        this.capacity = paramCount;
        // Indexes start at 1 like SQLite parameters, so slot 0 is never used and paramCount 3
        // needs arrays of length 4.
        int length = paramCount + 1;
        this.types = new int[length];
        this.longValues = new long[length];
        this.doubleValues = new double[length];
        this.stringValues = new String[length];
        this.blobValues = new byte[length][];
    }

    public static SqlStatement obtain(int paramCount, String sql) {
        TreeMap treeMap = POOL;
        synchronized (treeMap) {
            // Takes the smallest pooled statement with at least paramCount slots: with capacities
            // 4 and 8 pooled, a request for 5 gets the 8 and removes it from the pool.
            Map.Entry ceilingEntry = treeMap.ceilingEntry(paramCount);
            if (ceilingEntry != null) {
                treeMap.remove(ceilingEntry.getKey());
                SqlStatement sqlStatement = (SqlStatement) ceilingEntry.getValue();
                sqlStatement.sql = sql;
                // bindCount, not capacity, limits how many slots bindTo copies.
                sqlStatement.bindCount = paramCount;
                return sqlStatement;
            }
        }
        SqlStatement sqlStatement2 = new SqlStatement(paramCount);
        sqlStatement2.sql = sql;
        sqlStatement2.bindCount = paramCount;
        return sqlStatement2;
    }

    @Override
    public final void bindTo(SqliteStatementBase sqliteStatement) {
        // Slots whose type is none of 1 to 5, such as the 0 in a fresh array, are skipped.
        for (int i = 1; i <= this.bindCount; i++) {
            int i2 = this.types[i];
            if (i2 == 1) {
                sqliteStatement.bindNull(i);
            } else if (i2 == 2) {
                sqliteStatement.bindLong(i, longValues[i]);
            } else if (i2 == 3) {
                ((SQLiteProgram) sqliteStatement.program).bindDouble(i, doubleValues[i]);
            } else if (i2 == 4) {
                sqliteStatement.bindString(i, stringValues[i]);
            } else if (i2 == 5) {
                sqliteStatement.bindBlob(i, blobValues[i]);
            }
        }
    }

    @Override
    public final String getSql() {
        return this.sql;
    }

    @Override
    public final void close() {
    }

    public final void bindLong(int i, long j) {
        this.types[i] = 2;
        this.longValues[i] = j;
    }

    public final void bindNull(int i) {
        this.types[i] = 1;
    }

    public final void bindString(int i, String str) {
        this.types[i] = 4;
        this.stringValues[i] = str;
    }

    /**
     * Returns this statement to the pool; once the pool holds more than 15 entries,
     * the largest ones are dropped until 10 remain.
     */
    public final void release() {
        TreeMap treeMap = POOL;
        synchronized (treeMap) {
            // Keyed by capacity, so releasing a second statement of the same capacity replaces the
            // first one in the pool.
            treeMap.put(Integer.valueOf(this.capacity), this);
            if (treeMap.size() > 15) {
                // Example: 16 entries give 6 to remove, so the six largest capacities go and 10
                // remain.
                int size = treeMap.size() - 10;
                Iterator it = treeMap.descendingKeySet().iterator();
                while (true) {
                    int i = size - 1;
                    if (size > 0) {
                        it.next();
                        it.remove();
                        size = i;
                    } else {
                        return;
                    }
                }
            }
        }
    }
}
