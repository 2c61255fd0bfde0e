// Stand-in for AndroidX sqlite's SimpleSQLiteQuery (a query text)
package app.tint;

public final class SqlQuery {
    public SqlQuery(String sql) {
    }
}
