// Stand-in for AndroidX sqlite's SimpleSQLiteQuery (a query text)
package sqlite;

public final class SqlQuery {
    public SqlQuery(String sql) {
    }
}
