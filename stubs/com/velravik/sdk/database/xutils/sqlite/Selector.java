// Stand-in for the vendor platform SDK: a query of the SDK's object database: a class, a WHERE clause, an order and a limit.
package com.velravik.sdk.database.xutils.sqlite;

public class Selector {

    private final Class<?> type;
    private WhereBuilder where;
    private String orderBy;
    private boolean desc;
    private int limit = -1;

    private Selector(Class<?> type) {
        this.type = type;
    }

    public static Selector from(Class<?> type) {
        return new Selector(type);
    }

    public Selector where(String column, String op, Object value) {
        where = WhereBuilder.b(column, op, value);
        return this;
    }

    /**
     * With no clause yet, this starts one. xUtils' Selector.and calls its WhereBuilder directly
     * and so fails when where was never called.
     */
    public Selector and(String column, String op, Object value) {
        if (where == null) return where(column, op, value);
        where.and(column, op, value);
        return this;
    }

    public Selector orderBy(String column, boolean desc) {
        this.orderBy = column;
        this.desc = desc;
        return this;
    }

    public Selector limit(int limit) {
        this.limit = limit;
        return this;
    }

    public Class<?> getType() {
        return type;
    }

    public WhereBuilder getWhere() {
        return where;
    }

    public String getOrderBy() {
        return orderBy;
    }

    public boolean isDesc() {
        return desc;
    }

    public int getLimit() {
        return limit;
    }
}
