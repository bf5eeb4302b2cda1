/*
 * Holds the parts of one SQL statement as plain fields for query-building code to fill and read,
 * with clear resetting them between statements.
 */
package com.meltafen.model;

import java.util.List;

public class SqlModel {
    public String field;
    public String tablename;
    public List<String> join_exp;
    public String update_set;
    public String whereString;
    public List<Object> parameter;
    public List<Object> whereParams;
    public String orderString;
    public String groupString;
    public String havingString;
    public String limit;


    public SqlModel() {
        // field starts as * so a query that never sets a field list selects every column.
        this.field = "*";
    }

    /**
     * tablename is not reset, so the same table is kept across statements.
     */
    public void clear() {
        //默认查询全部
        this.field = "*";
        //关联表
        this.join_exp = null;
        //修改表
        this.update_set = null;
        //条件
        this.whereString = null;
        this.whereParams = null;
        //插入参数
        this.parameter = null;
        //排序
        this.orderString = null;
        //分组
        this.groupString = null;
        //分组条件
        this.havingString = null;
        //限制
        this.limit = null;
    }
}
