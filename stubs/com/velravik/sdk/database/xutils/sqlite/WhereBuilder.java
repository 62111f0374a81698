// Stand-in for the vendor platform SDK: a WHERE clause of the SDK's object database, "column op value" terms joined
// by AND. Column names are matched to fields loosely (case and "_" ignored, "is_x" finds a
// boolean field "x"); values always go to SQLite as bound parameters.
package com.velravik.sdk.database.xutils.sqlite;

import com.velravik.sdk.database.xutils.exception.DbException;
import com.velravik.sdk.database.xutils.util.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WhereBuilder {

    private static final List<String> OPERATORS = Arrays.asList("=", "!=", "<>", "<", "<=", ">", ">=", "LIKE");

    private final List<String> connectors = new ArrayList<>();
    private final List<String> columns = new ArrayList<>();
    private final List<String> operators = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String column, String op, Object value) {
        return new WhereBuilder().add("", column, op, value);
    }

    public WhereBuilder and(String column, String op, Object value) {
        return add("AND", column, op, value);
    }

    private WhereBuilder add(String connector, String column, String op, Object value) {
        connectors.add(connector);
        columns.add(column);
        operators.add(op == null ? "" : op.trim().toUpperCase());
        values.add(value);
        return this;
    }

    /** The clause for a table, with its values appended to args. */
    public String toSql(DbUtils.Table table, List<String> args) throws DbException {
        StringBuilder sql = new StringBuilder();
        for (int i = 0; i < columns.size(); i++) {
            String op = operators.get(i);
            if (!OPERATORS.contains(op)) {
                throw new DbException("Unsupported operator " + op);
            }
            if (i > 0) sql.append(' ').append(connectors.get(i)).append(' ');
            String column = "\"" + table.column(columns.get(i)) + "\"";
            Object value = values.get(i);
            if (value == null) {
                sql.append(column).append("=".equals(op) ? " IS NULL" : " IS NOT NULL");
            } else {
                sql.append(column).append(' ').append(op).append(" ?");
                args.add(DbUtils.toSqlValue(value));
            }
        }
        return sql.toString();
    }
}
