// Stand-in for AndroidX sqlite's SimpleSQLiteQuery (a query text)
package app.tint;

public final class SqlQuery {
    public final String sql;

    public SqlQuery(String sql) {
        this.sql = sql;
    }
}
