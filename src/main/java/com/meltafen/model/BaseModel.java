/*
 * Base for table-backed models: each instance owns one SqliteDB, created on first use and named
 * after the table, and each public method calls initDB before handing its arguments to that
 * SqliteDB. Query-building methods such as where, order and limit return this, so calls chain on
 * one instance until a call such as find, select, del or count returns a result. The conditions
 * set by these calls are held by that single SqliteDB, which every call on the model shares. The
 * table name is the runtime class name with a trailing "Model" removed.
 */
package com.meltafen.model;

import android.content.Context;

import java.util.List;
import java.util.Map;

public class BaseModel {
    /**
     * Set once in the constructor; name() renames the SqliteDB but leaves this field unchanged.
     */
    protected String tableName;

    private Context mContext;

    /**
     * Created lazily by initDB, one per model instance, so two instances of the same model build
     * their queries separately.
     */
    private SqliteDB DB;

    public BaseModel(Context context) {
        mContext = context;
        // getClass() gives the runtime subclass, so an AppEventModel gets the name "AppEvent".
        tableName = getTableName();
    }

    /**
     * Every public method calls this first, so a model needs no setup call before use.
     */
    protected SqliteDB initDB() {
        if (DB == null) {
            DB = new SqliteDB(mContext);
            DB.name(tableName);
        }
        return DB;
    }

    /**
     * Hands the model itself to createTable instead of a template map.
     */
    protected void initTable() {
        initDB();
        DB.createTable(this);
    }

    /**
     * The template maps column names to type words, as AppEventModel maps "id" to "int" and "data"
     * to "string".
     */
    protected void initTable(Map<String, Object> BlankTemplate) {
        initDB();
        DB.createTable(BlankTemplate);
    }

    /**
     * Strips a trailing "Model" of any case: "AppEventModel" gives "AppEvent" and "Usermodel"
     * gives "User", while "NetWorkPing" stays as it is. The simple name needs at least five
     * characters, because a shorter one gives a negative substring start and throws
     * StringIndexOutOfBoundsException.
     */
    private String getTableName() {
        String tableName = this.getClass().getSimpleName();
        int postfixIndex = tableName.length() - 5;
        String last5Chars = tableName.substring(postfixIndex);
        if (last5Chars.equalsIgnoreCase("Model")) {
            tableName = tableName.substring(0, postfixIndex);
        }
        return tableName;
    }

    /**
     * Overrides the table name on the SqliteDB for the calls that follow.
     */
    public BaseModel name(String name) {
        initDB();
        DB.name(name);
        return this;
    }

    public BaseModel field(String fields) {
        initDB();
        DB.field(fields);
        return this;
    }

    /**
     * With no arguments, insert and update pass the model object itself to SqliteDB as the row
     * source.
     */
    public long insert() {
        initDB();
        return DB.insert(this);
    }


    public long insert(Map<String, Object> kv) {
        initDB();
        return DB.insert(kv);
    }

    /**
     * With no id, the delete applies to the conditions set earlier on this model, as in
     * AppEventModel's where("eventId", id).del().
     */
    public long del() {
        initDB();
        return DB.del();
    }

    /**
     * The id and id-array forms pass the ids straight to SqliteDB.
     */
    public long del(long id) {
        initDB();
        return DB.del(id);
    }

    public long del(long[] ids) {
        initDB();
        return DB.del(ids);
    }

    public long update() {
        initDB();
        return DB.update(this);
    }

    public long update(long id) {
        initDB();
        return DB.update(this, id);
    }

    public long update(Map<String, Object> kv) {
        initDB();
        return DB.update(kv);
    }

    public long update(Map<String, Object> kv, long id) {
        initDB();
        return DB.update(kv, id);
    }

    public Map<String, Object> find() {
        initDB();
        return DB.find();
    }

    /**
     * Unchecked cast: the caller's T must match the model class, or the assignment fails with
     * ClassCastException.
     */
    public <T> T findModel() {
        initDB();
        return (T) DB.findModel(this.getClass());
    }

    /**
     * Adds an "id" condition before reading, on top of any conditions already set on this model.
     */
    public <T> T findModel(long id) {
        initDB();
        return (T) DB.where("id", id).findModel(this.getClass());
    }

    public List<Map<String, Object>> select() {
        initDB();
        return DB.select();
    }

    /**
     * Same unchecked cast as findModel, applied to each element of the list.
     */
    public <T> List<T> lst() {
        initDB();
        return (List<T>) DB.lst(this.getClass());
    }


    /**
     * With no key, rows are keyed by their "id" column.
     */
    public Map<String, Map<String, Object>> selectForKey() {
        initDB();
        return DB.selectForKey("id");
    }

    public Map<String, Map<String, Object>> selectForKey(String Key) {
        initDB();
        return DB.selectForKey(Key);
    }

    public boolean exist() {
        initDB();
        return DB.exist();
    }

    /**
     * Adds an "id" condition, then asks SqliteDB whether any row matches.
     */
    public boolean exist(long id) {
        initDB();
        return DB.where("id", id).exist();
    }

    public long count() {
        initDB();
        return DB.count();
    }

    /**
     * The field-name forms of count and sum pass the column name through unchanged.
     */
    public long count(String filed) {
        initDB();
        return DB.count(filed);
    }

    public long sum(String filed) {
        initDB();
        return DB.sum(filed);
    }

    public BaseModel join(String leftTable, String relationship) {
        initDB();
        DB.join(leftTable, relationship);
        return this;
    }

    public BaseModel leftJoin(String leftTable, String relationship) {
        initDB();
        DB.leftJoin(leftTable, relationship);
        return this;
    }

    public BaseModel rightJoin(String leftTable, String relationship) {
        initDB();
        DB.rightJoin(leftTable, relationship);
        return this;
    }

    /**
     * The int, long, float and double overloads of inc and dec keep the caller's numeric type when
     * passing the value to SqliteDB.
     */
    public BaseModel inc(String filed, int count) {
        initDB();
        DB.inc(filed, count);
        return this;
    }

    public BaseModel inc(String filed, long count) {
        initDB();
        DB.inc(filed, count);
        return this;
    }

    public BaseModel inc(String filed, float count) {
        initDB();
        DB.inc(filed, count);
        return this;
    }

    public BaseModel inc(String filed, double count) {
        initDB();
        DB.inc(filed, count);
        return this;
    }

    public BaseModel dec(String filed, int count) {
        initDB();
        DB.dec(filed, count);
        return this;
    }

    public BaseModel dec(String filed, long count) {
        initDB();
        DB.dec(filed, count);
        return this;
    }

    public BaseModel dec(String filed, float count) {
        initDB();
        DB.dec(filed, count);
        return this;
    }

    public BaseModel dec(String filed, double count) {
        initDB();
        DB.dec(filed, count);
        return this;
    }

    /**
     * The two-argument form passes only a field and value; the three-argument form adds an
     * operator string.
     */
    public BaseModel where(String filed, Object value) {
        initDB();
        DB.where(filed, value);
        return this;
    }

    public BaseModel where(String filed, String operator, Object value) {
        initDB();
        DB.where(filed, operator, value);
        return this;
    }

    /**
     * whereOr and whereXor forward their arguments in the same two forms as where.
     */
    public BaseModel whereOr(String filed, Object value) {
        initDB();
        DB.whereOr(filed, value);
        return this;
    }

    public BaseModel whereOr(String filed, String operator, Object value) {
        initDB();
        DB.whereOr(filed, operator, value);
        return this;
    }

    public BaseModel whereXor(String filed, Object value) {
        initDB();
        DB.whereXor(filed, value);
        return this;
    }

    public BaseModel whereXor(String filed, String operator, Object value) {
        initDB();
        DB.whereXor(filed, operator, value);
        return this;
    }

    /**
     * The escape argument, when given, is passed to SqliteDB together with the pattern.
     */
    public BaseModel whereLike(String filed, String likeStatement) {
        initDB();
        DB.whereLike(filed, likeStatement);
        return this;
    }

    public BaseModel whereLike(String filed, String likeStatement, String escape) {
        initDB();
        DB.whereLike(filed, likeStatement, escape);
        return this;
    }

    public BaseModel whereNotLike(String filed, String likeStatement) {
        initDB();
        DB.whereNotLike(filed, likeStatement);
        return this;
    }

    public BaseModel whereNotLike(String filed, String likeStatement, String escape) {
        initDB();
        DB.whereNotLike(filed, likeStatement, escape);
        return this;
    }

    /**
     * The whereIn and whereNotIn overloads accept a string, an array or a list of ids, each with
     * an optional separator, and pass them through unchanged.
     */
    public BaseModel whereIn(String filed, String inArrayStatement) {
        initDB();
        DB.whereIn(filed, inArrayStatement);
        return this;
    }

    public BaseModel whereIn(String filed, String inArrayStatement, String separator) {
        initDB();
        DB.whereIn(filed, inArrayStatement, separator);
        return this;
    }

    public BaseModel whereIn(String filed, String[] inArray) {
        initDB();
        DB.whereIn(filed, inArray);
        return this;
    }

    public BaseModel whereIn(String filed, List<Long> inArray) {
        initDB();
        DB.whereIn(filed, inArray);
        return this;
    }

    public BaseModel whereIn(String filed, String[] inArray, String separator) {
        initDB();
        DB.whereIn(filed, inArray, separator);
        return this;
    }

    public BaseModel whereIn(String filed, long[] inArray) {
        initDB();
        DB.whereIn(filed, inArray);
        return this;
    }

    public BaseModel whereIn(String filed, long[] inArray, String separator) {
        initDB();
        DB.whereIn(filed, inArray, separator);
        return this;
    }

    public BaseModel whereNotIn(String filed, String inArrayStatement) {
        initDB();
        DB.whereNotIn(filed, inArrayStatement);
        return this;
    }

    public BaseModel whereNotIn(String filed, String inArrayStatement, String separator) {
        initDB();
        DB.whereNotIn(filed, inArrayStatement, separator);
        return this;
    }

    public BaseModel whereNotIn(String filed, String[] inArray) {
        initDB();
        DB.whereNotIn(filed, inArray);
        return this;
    }

    public BaseModel whereNotIn(String filed, String[] inArray, String separator) {
        initDB();
        DB.whereNotIn(filed, inArray, separator);
        return this;
    }

    public BaseModel whereNotIn(String filed, long[] inArray) {
        initDB();
        DB.whereNotIn(filed, inArray);
        return this;
    }

    public BaseModel whereNotIn(String filed, long[] inArray, String separator) {
        initDB();
        DB.whereNotIn(filed, inArray, separator);
        return this;
    }

    /**
     * The symbol argument, when given, is passed along with both bounds.
     */
    public BaseModel whereBetween(String filed, Object beginValue, Object endValue) {
        initDB();
        DB.whereBetween(filed, beginValue, endValue);
        return this;
    }

    public BaseModel whereBetween(String filed, Object beginValue, Object endValue, String symbol) {
        initDB();
        DB.whereBetween(filed, beginValue, endValue, symbol);
        return this;
    }

    public BaseModel whereNotBetween(String filed, Object beginValue, Object endValue) {
        initDB();
        DB.whereNotBetween(filed, beginValue, endValue);
        return this;
    }

    public BaseModel whereNotBetween(String filed, Object beginValue, Object endValue, String symbol) {
        initDB();
        DB.whereNotBetween(filed, beginValue, endValue, symbol);
        return this;
    }

    public BaseModel limit(int limit) {
        initDB();
        DB.limit(limit);
        return this;
    }

    public BaseModel page(int page) {
        initDB();
        DB.page(page);
        return this;
    }

    /**
     * Sets the page and the limit in one call.
     */
    public BaseModel page(int page, int limit) {
        initDB();
        DB.page(page, limit);
        return this;
    }

    /**
     * order, group and having take raw strings and pass them on unchanged.
     */
    public BaseModel order(String order) {
        initDB();
        DB.order(order);
        return this;
    }

    public BaseModel group(String group) {
        initDB();
        DB.group(group);
        return this;
    }

    public BaseModel having(String having) {
        initDB();
        DB.having(having);
        return this;
    }
}
