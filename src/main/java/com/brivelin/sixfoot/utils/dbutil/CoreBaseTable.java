/*
 * Describes one table: its name and its CREATE statement.
 */
package com.brivelin.sixfoot.utils.dbutil;

public abstract class CoreBaseTable {
    /**
     * 表名
     */
    public abstract String getTableName();

    /**
     * 建表的语句
     */
    public abstract String getCreateSql();
}
