/*
 * Wraps a compiled SQLite statement; execute runs it as an update or delete and discards the
 * affected-row count.
 */
package unnamed;

import android.database.sqlite.SQLiteStatement;

public final class SqliteStatementWrapper extends SqliteStatementBase {

    public final SQLiteStatement statement;

    public SqliteStatementWrapper(SQLiteStatement delegate) {
        super(delegate, 1);
        statement = delegate;
    }

    public final void execute() {
        statement.executeUpdateDelete();
    }
}
