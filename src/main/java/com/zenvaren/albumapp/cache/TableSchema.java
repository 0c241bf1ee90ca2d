/*
 * Turns a table name and an ordered list of column name/type pairs into a SQLite CREATE TABLE IF
 * NOT EXISTS statement, with an added _id key column.
 */
package com.zenvaren.albumapp.cache;

import java.util.Vector;

/**
 * sqlite表结构类
 */
public class TableSchema {
    public static class Column {
        public String columnName;
        public String columnType;

        public Column(String colName, String colType) {
            this.columnName = colName;
            this.columnType = colType;
        }
    }

    /**
     * 针对sqlite的表结构列类(Vector<Column>)
     */
    public static class ColumnList extends Vector<Column> {
    }

    /**
     * 创建表语句
     *
     * @param table_name 表名
     * @param fields     表结构列数组
     * @return 格式化SQL说明
     */
    public static String createTableSql(String table_name, ColumnList fields) {
        // Returns null for a null or empty list. For table t with columns (filename, text) and
        // (md5, text), the result is "CREATE TABLE IF NOT EXISTS t(_id INTEGER PRIMARY KEY
        // AUTOINCREMENT, filename text, md5 text)". Names and types are inserted exactly as given,
        // without quoting.
        String sqlCmd = null;

        if ((fields != null) && (!fields.isEmpty())) {
            int idx = 0;
            int count = fields.size();

            // 主键
            String sqlFields = "_id INTEGER PRIMARY KEY AUTOINCREMENT";
            for (idx = 0; idx < count; ++idx) {
                Column column = fields.get(idx);

                // 拼接字段
                sqlFields += ", " + column.columnName;
                // 拼接类型
                sqlFields += " " + column.columnType;
            }
            // 格式化创建表语句
            sqlCmd = String.format("CREATE TABLE IF NOT EXISTS %s(%s)", table_name, sqlFields);
        }

        return sqlCmd;
    }
}
