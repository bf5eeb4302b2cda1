/*
 * Provides a chainable query builder over Android SQLite. Builder calls such as name()/table(),
 * field(), the where* family, join(), order(), group(), having(), limit() and page() collect
 * clause text and bound values in a per-instance SqlModel. A terminal call (createTable, insert,
 * update, del, inc/dec, find, findModel, select, lst, count, sum) turns that state into an
 * SQLiteDatabase call and then calls mSqlModel.clear() in a finally block, so conditions must be
 * built afresh before each terminal call. Map variants move rows as string-keyed maps. Generic
 * variants reflect over a model's declared non-static fields and take the table name from the
 * class name when none is set. Most failures are caught and passed to logs(), and the method
 * returns 0, an empty collection or null instead of throwing.
 */
package com.meltafen.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 该类是针对android Sqlite数据库框架服务的
 *
 */
public class SqliteDB {

	/**
	 * Static and shared by every instance; its getReadDB()/getWriteDB() supply the database
	 * handles that all operations use.
	 */
	private static SqliteHelper mSqliteHelper;
	/**
	 * 数据库所有表名称的前缀
	 */
	private static final String prefix = "";
	/**
	 * 普通模式匹配正则
	 */
	private static final Pattern comm_pattern = Pattern
			.compile("^[0-9a-zA-Z_]{1,}$");
	/***
	 * 处理order groupby 正则
	 */
	private static final Pattern OrderGroup_pattern = Pattern
			.compile("^[0-9a-zA-Z_, ]{1,}$");
	/**
	 * Builder state for the next terminal call: table name, selected fields, where text with its
	 * bound values, join clauses, group, having, order and limit. Builder methods write it and
	 * terminal methods read it and then clear it.
	 */
	private SqlModel mSqlModel;

	public SqliteDB(Context context) {
		// Only the first constructed instance creates the shared helper, so the Context given to
		// any later constructor is not used; each instance still gets its own SqlModel.
		if (mSqliteHelper == null) {
			mSqliteHelper = new SqliteHelper(context);
		}
		mSqlModel = new SqlModel();
	}

	/**
	 * 设置表名(加上表名前缀) User model名称
	 * 
	 * @param name
	 *            表名
	 */
	public SqliteDB name(String name) {
		// The prefix constant is prepended here, while table() stores the name exactly as given.
		mSqlModel.tablename = prefix + name;
		return this;
	}

	/**
	 * 设置表名
	 * 
	 * @param tableName
	 *            完整表名
	 */
	public SqliteDB table(String tableName) {
		mSqlModel.tablename = tableName;
		return this;
	}

	/**
	 * 操作的字段
	 * 
	 * @param fields
	 *            字段，用逗号分隔
	 */
	public SqliteDB field(String fields) {
		// The comma-separated list is later passed through fieldBuilder and split on commas into
		// the column array for query(), or inserted verbatim into COUNT(...)/SUM(...). For
		// example, field("id,name") gives the columns {"id","name"}.
		mSqlModel.field = fields;
		return this;
	}

	/**
	 * 判断表是否存在
	 */
	public boolean isTableExists(String tableName) {
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		// The table name is bound as a parameter, not spliced into the SQL. Because of DISTINCT
		// the query returns at most one row per name, and any row means the table exists.
		String sql = "select DISTINCT tbl_name from sqlite_master where tbl_name = ?";
		Cursor cursor = null;
		try {
			cursor = mSQLiteDatabase.rawQuery(sql,
					new String[] { String.valueOf(tableName) });
			if (cursor == null) {
				return false;
			}
			if (cursor.getCount() > 0) {
				cursor.close();
				return true;
			}
			cursor.close();
			return false;
		} finally {
			// This runs even when isTableExists is called on its own, so it also discards any
			// builder state set before the call.
			mSqlModel.clear();
		}
	}

	/**
	 * 创建Sqlite数据表
	 * 
	 * @param fields
	 *            参数示例值
	 *            ：Map<String,Object> fields = new HashMap<String,Object>();fields
	 *            .put("fieldName ","field Type");
	 */
	public void createTable(Map<String, Object> fields) {
		// A table name must already be set through name() or table(); the whole CREATE is skipped
		// when sqlite_master already lists the table.
		if (isTableExists(tableBuilder(mSqlModel.tablename))) { // 如果表已经存在
			return;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			String sql = "";
			sql += String.format("CREATE TABLE IF NOT EXISTS '%s' (",
					tableBuilder(mSqlModel.tablename));
			// An autoincrement integer id column always comes first. Map keys equal to "id" in any
			// letter case are skipped below, so the primary key is never declared twice.
			String fieldSql = String.format("'id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
			for (Map.Entry<String, Object> field : fields.entrySet()) {
				String fieldName = field.getKey().toString();
				if ("id".equalsIgnoreCase(fieldName))
					continue;
				String fieldType = field.getValue().toString();
				// Type strings are matched case-insensitively. For example,
				// {"age":"int","nick":"varchar"} gives 'age' int DEFAULT 0 and 'nick' TEXT DEFAULT
				// ''. Any type other than INTEGER/int/long becomes TEXT, and column order follows
				// the map's iteration order.
				if ("INTEGER".equalsIgnoreCase(fieldType)
						|| "int".equalsIgnoreCase(fieldType)
						|| "long".equalsIgnoreCase(fieldType)) {
					fieldSql += String.format("'%s' %s DEFAULT 0,", fieldName,
							fieldType);
				} else {
					fieldSql += String.format("'%s' TEXT DEFAULT '',",
							fieldName);
				}
			}
			// Removes the trailing comma left by the last column. With an empty map only the id
			// column remains.
			sql += fieldSql.substring(0, fieldSql.length() - 1);
			sql += ");";
			mSQLiteDatabase.execSQL(sql);
		} catch (Exception e) {
			// Errors are logged and not rethrown; the method is void, so a caller sees no sign of
			// failure.
			logs(e, "\u521b\u5efa\u6570\u636e\u8868\u65f6\u53d1\u751f\u9519\u8bef");
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 创建Sqlite数据表
	 * 
	 * @param model
	 *            以其属性字段为表字段
	 */
	public <T> void createTable(T model) {
		if (isTableExists(tableBuilder(mSqlModel.tablename))) { // 如果表已经存在
			return;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			String sql = "";
			sql += String.format("CREATE TABLE IF NOT EXISTS '%s' (",
					tableBuilder(mSqlModel.tablename));
			String fieldSql = String.format("'id' INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,");
			// getDeclaredFields covers only the model's own class, so fields inherited from a
			// superclass get no columns.
			for (Field field : model.getClass().getDeclaredFields()) { // 遍历属性字段
				field.setAccessible(true);
				if (Modifier.isStatic(field.getModifiers())) // static变量不处理
					continue;
				String fieldName = field.getName();
				// Unlike the map overload, this check is case-sensitive, so a field named "ID"
				// still gets a TEXT column.
				if ("id".equals(fieldName))
					continue;
				// Class.getName gives "int" for a primitive int but "java.lang.Integer" for the
				// wrapper, and "long" for a primitive long. Only primitive int fields therefore
				// take the numeric branch; every other type, wrappers and long included, becomes a
				// TEXT column.
				String fieldType = field.getType().getName();
				if ("INTEGER".equalsIgnoreCase(fieldType)
						|| "int".equalsIgnoreCase(fieldType)) {
					fieldSql += String.format("'%s' %s DEFAULT 0,", fieldName,
							fieldType);
				} else {
					fieldSql += String.format("'%s' TEXT DEFAULT '',",
							fieldName);
				}
			}
			sql += fieldSql.substring(0, fieldSql.length() - 1);
			sql += ");";
			mSQLiteDatabase.execSQL(sql);
		} catch (Exception e) {
			logs(e, "\u521b\u5efa\u6570\u636e\u8868\u65f6\u53d1\u751f\u9519\u8bef");
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 添加数据
	 */
	public long insert(Map<String, Object> data) {
		// These guards return 0 before any database handle is used and before the finally block
		// that clears the builder state.
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884cInsert SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return 0L;
		}
		if (data.size() == 0) {
			logs(null, "\u6267\u884cInsert SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230data\u4e3anull");
			return 0L;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			ContentValues contentValues = new ContentValues();
			// Every value is stored as its toString() text. A null map value makes toString()
			// throw a NullPointerException, which the catch below turns into a 0 return.
			for (Map.Entry<String, Object> d : data.entrySet()) {
				contentValues.put(d.getKey().toString(), d.getValue()
						.toString());
			}
			// The table name is wrapped in double quotes as an SQL identifier.
			// SQLiteDatabase.insert returns the new row id, or -1 when the insert fails without
			// throwing.
			return mSQLiteDatabase.insert(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u63d2\u5165\u6570\u636e\u53d1\u751f\u9519\u8bef");
			return 0L;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 添加数据 <br/>
	 * <font color='red'>如果请求返回值为L>0的长整型值，而且这值等于model.id,可以更新当前的model</font>
	 */
	public <T> long insert(T data) {
		if (data == null) {
			logs(null, "\u6267\u884cInsert SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u6cdb\u578bdata\u4e3anull");
			return 0L;
		}

		// With no table set, the name is derived from the model's class, e.g. UserModel becomes
		// "User" and then passes through name().
		if (mSqlModel.tablename == null) {
			String tablename = getModelName(data);
			name(tablename);
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			ContentValues contentValues = new ContentValues();
			for (Field field : data.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				String fieldName = field.getName();
				Object value = field.get(data);
				if (value == null)
					continue;
				// A zero id is left out so the AUTOINCREMENT column assigns one. The cast requires
				// the id field to hold a Number; anything else throws and the method returns 0.
				if ("id".equals(fieldName) && ((Number) value).longValue() == 0)
					continue;
				contentValues.put(fieldName, value.toString());
			}
			// When the id field was 0, the returned row id can be written back into the model.
			return mSQLiteDatabase.insert(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					null, contentValues);
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u63d2\u5165\u6570\u636e\u53d1\u751f\u9519\u8bef");
			return 0L;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 删除
	 */
	public long del() {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884cDel SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return 0L;
		}
		// A where call must come first, because every WhereBuilder path creates whereParams. This
		// blocks a delete with no condition at all.
		if (mSqlModel.whereParams == null) {
			logs(null, "\u6267\u884cDel SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230where\u6761\u4ef6\u67e5\u8be2\u4e3anull");
			return 0L;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			String[] args = null;
			// The list can exist but be empty when only inline IN values were added. args then
			// stays null, which SQLiteDatabase accepts when the where text has no placeholders.
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			return mSQLiteDatabase.delete(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					mSqlModel.whereString, args);
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "where\u6761\u4ef6\u5220\u9664\u6570\u636e\u53d1\u751f\u9519\u8bef");
			return 0L;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 根据id删除数据
	 */
	public long del(long id) {
		// This builds " id = ?" with the id as its single bound argument, then deletes.
		return where("id", id).del();
	}

	/**
	 * 根据ids删除数据
	 */
	public long del(long[] ids) {
		// The ids are written inline, e.g. {3,5} gives " id IN (3,5)". whereParams exists but is
		// empty, so del() passes its guard and binds no arguments.
		return whereIn("id", ids).del();
	}

	/**
	 * 更新数据
	 * 
	 * @param data
	 *            数据
	 */
	public long update(Map<String, Object> data) {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884cUpdate SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return 0L;
		}
		// A null map is treated as an empty one, which the next check rejects with 0.
		if (data == null)
			data = new LinkedHashMap<String, Object>();
		if (data.size() == 0) {
			logs(null, "\u6267\u884cUpdate SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230data\u4e3anull");
			return 0L;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			ContentValues contentValues = new ContentValues();
			for (Map.Entry<String, Object> d : data.entrySet()) {
				contentValues.put(d.getKey().toString(), d.getValue()
						.toString());
			}
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			// With no where call, whereString is null and SQLiteDatabase.update changes every row.
			// The return value is the number of rows affected.
			return mSQLiteDatabase.update(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					contentValues, mSqlModel.whereString, args);
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u66f4\u65b0\u6570\u636e\u53d1\u751f\u9519\u8bef");
			return 0L;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 更新数据 <br/>
	 * <font color='red'>Model模型的id值在where条件的查找中有自动添加，但是这id在更新会被排除，<br/>
	 * 如果Model模型没有where条件前缀调用，且id不为0，就会自动添加id=model.id的查找</font>
	 * 
	 * @param data
	 *            model模型数据
	 */
	public <T> long update(T data) {
		if (data == null) {
			logs(null, "\u6267\u884cInsert SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u6cdb\u578bdata\u4e3anull");
			return 0L;
		}

		if (mSqlModel.tablename == null) {
			String tablename = getModelName(data);
			name(tablename);
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			ContentValues contentValues = new ContentValues();
			for (Field field : data.getClass().getDeclaredFields()) {
				field.setAccessible(true);
				if (Modifier.isStatic(field.getModifiers()))
					continue;
				String fieldName = field.getName();
				Object value = field.get(data);
				if (value == null)
					continue;
				// The id field is never written as a column value. It is used only to locate the
				// row.
				if ("id".equals(fieldName)) {
					// The automatic "id = model.id" condition is added only when no condition was
					// built first, so an explicit where or update(data, id) takes precedence; a
					// zero id leaves the update without a where clause.
					if (((Number) value).longValue() != 0 && mSqlModel.whereString == null) {
						where(fieldName, value);
					}
				} else {
					contentValues.put(fieldName, value.toString());
				}
			}
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			return mSQLiteDatabase.update(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					contentValues, mSqlModel.whereString, args);
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u66f4\u65b0\u6570\u636e\u53d1\u751f\u9519\u8bef");
			return 0L;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 根据id更新
	 */
	public long update(Map<String, Object> data, long id) {
		// The condition is set before update(data) runs, so that call sees a non-null whereString.
		return where("id", id).update(data);
	}

	/**
	 * 根据id更新
	 */
	public <T> long update(T data, long id) {
		// Because whereString is already set, update(T) does not add a second id condition from
		// the model's own id field.
		return where("id", id).update(data);
	}

	/**
	 * 更新自增或自减
	 * 
	 * @param field
	 *            更新的字段
	 * @param v
	 *            增减值
	 * @param operator
	 *            SQL 运算符(加,减号)
	 */
	private void IncDecUpdate(String field, Object v, String operator) {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884cUpdate SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getWriteDB();
		try {
			// For example, where("id", 7).inc("score", 5) on table user gives UPDATE "user" SET
			// score = score + 5 WHERE  id = ? with [7] bound. The field name and amount are
			// spliced into the text; only the where values are bound.
			String sql = String.format("UPDATE \"%s\" SET %s = %s %s %s WHERE %s",
					tableBuilder(mSqlModel.tablename), field, field, operator,
					v + "", mSqlModel.whereString);
			// where条件的值作为绑定参数传入
			mSQLiteDatabase.execSQL(sql, mSqlModel.whereParams.toArray());
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u66f4\u65b0\u6570\u636e\u53d1\u751f\u9519\u8bef");
			return;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 查找一条数据
	 */
	public Map<String, Object> find() {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884c\u67e5\u8be2 SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return new LinkedHashMap<String, Object>();
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		try {
			// find() always reads one row: page(1,1) sets the limit " 0,1", replacing any earlier
			// limit or page call.
			page(1, 1);
			// The list is split on commas into the column array that query() places after SELECT.
			String[] fields = fieldBuilder(mSqlModel.field).split(",");
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			Cursor cursor = mSQLiteDatabase.query(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					fields, mSqlModel.whereString, args,
					mSqlModel.groupString, mSqlModel.havingString,
					mSqlModel.orderString, mSqlModel.limit);
			if (cursor == null)
				return new LinkedHashMap<String, Object>();
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			if (cursor.moveToFirst()) {
				for (String key : cursor.getColumnNames()) {
					int col_index = cursor.getColumnIndex(key);
					int col_type = cursor.getType(col_index);
					// These are the Android Cursor type codes: 1 integer, 2 float, 3 string, 4
					// blob. NULL columns (code 0) match no case, so they are left out of the map,
					// and REAL values are read with getFloat and come back as Float.
					switch (col_type) {
					case 1:
						data.put(key, cursor.getLong(col_index));
						break;
					case 2:
						data.put(key, cursor.getFloat(col_index));
						break;
					case 3:
						data.put(key, cursor.getString(col_index));
						break;
					case 4:
						data.put(key, cursor.getBlob(col_index));
						break;
					}
				}
			}
			// When no row matches, the map is returned empty, so callers test size() rather than
			// null.
			cursor.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u67e5\u8be2\u4e00\u6761\u6570\u636e\u65f6\u53d1\u751f\u9519\u8bef");
			return new LinkedHashMap<String, Object>();
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 查找一条数据
	 */
	public <T> T findModel(Class<T> modelClass) {
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		Cursor cursor = null;
		try {
			// modelClass must have an accessible no-argument constructor. Any exception here
			// returns null.
			T model = modelClass.newInstance();
			if (mSqlModel.tablename == null) {
				name(getModelName(model));
			}
			page(1, 1);
			String[] fields = fieldBuilder(mSqlModel.field).split(",");
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			cursor = mSQLiteDatabase.query(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					fields, mSqlModel.whereString, args,
					mSqlModel.groupString, mSqlModel.havingString,
					mSqlModel.orderString, mSqlModel.limit);
			if (cursor == null)
				return null;
			// When no row matches, the freshly constructed model is still returned with its
			// default field values, not null.
			if (cursor.moveToFirst()) {
				for (Field field : model.getClass().getDeclaredFields()) { // 遍历属性字段
					field.setAccessible(true);
					if (Modifier.isStatic(field.getModifiers())) // static变量不处理
						continue;
					String fieldName = field.getName();
					// Fields with no column of the same name in the result are skipped, so a
					// narrower field() list leaves those fields at their defaults.
					if (cursor.getColumnIndex(fieldName) < 0)
						continue;
					// Each column is read as text and parsed to the field's type. For example, the
					// text "42" sets an int field through Integer.valueOf. Only String, int, long,
					// float, double and their wrapper classes are filled. A value that does not
					// parse, such as "3.5" into an int field, throws, and the method returns null.
					if (field.getType() == String.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, value);
						}
					} else if ("int".equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Integer.valueOf(value));
						}
					} else if ("long"
							.equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Long.valueOf(value));
						}
					} else if ("float"
							.equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Float.valueOf(value));
						}
					} else if ("double"
							.equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Double.valueOf(value));
						}
					} else if (field.getType() == Integer.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Integer.valueOf(value));
						}
					} else if (field.getType() == Long.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Long.valueOf(value));
						}
					} else if (field.getType() == Float.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Float.valueOf(value));
						}
					} else if (field.getType() == Double.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(model, Double.valueOf(value));
						}
					}
				}
			}
			// The finally block closes the cursor again only if this line was not reached, such as
			// after a parse exception.
			cursor.close();
			return model;
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u67e5\u8be2\u4e00\u6761\u6570\u636e\u65f6\u53d1\u751f\u9519\u8bef");
			return null;
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			mSqlModel.clear();
		}
	}

	/**
	 * 查找数据表中，当前是否有数据
	 */
	public boolean exist() {
		// Only the id column of one row is read. The result is true when at least one row matches
		// the conditions built so far.
		return field("id").find().size() > 0;
	}

	/**
	 * 查找数据
	 */
	public List<Map<String, Object>> select() {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884c\u67e5\u8be2 SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return new LinkedList<Map<String, Object>>();
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		try {
			String[] fields = fieldBuilder(mSqlModel.field).split(",");
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			// Each join clause is appended straight after the quoted table name, so query()
			// produces FROM "user" INNER JOIN ... ON ... . Only select(), count() and sum() read
			// join_exp.
			String table = String.format("\"%s\"", tableBuilder(mSqlModel.tablename));
			if (mSqlModel.join_exp != null) {
				for (String on : mSqlModel.join_exp)
					table += on;
			}
			Cursor cursor = mSQLiteDatabase.query(
					table,
					fields, mSqlModel.whereString, args,
					mSqlModel.groupString, mSqlModel.havingString,
					mSqlModel.orderString, mSqlModel.limit);
			if (cursor == null)
				return new LinkedList<Map<String, Object>>();
			List<Map<String, Object>> data = new LinkedList<Map<String, Object>>();
			// Unlike find(), no limit is forced here; rows follow any limit(), page() or order()
			// set earlier.
			while (cursor.moveToNext()) {
				String[] keys = cursor.getColumnNames();
				// A LinkedHashMap keeps the columns in the cursor's order; NULL columns are left
				// out, as in find().
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				for (String key : keys) {
					int col_index = cursor.getColumnIndex(key);
					int col_type = cursor.getType(col_index);
					switch (col_type) {
					case 1:
						row.put(key, cursor.getLong(col_index));
						break;
					case 2:
						row.put(key, cursor.getFloat(col_index));
						break;
					case 3:
						row.put(key, cursor.getString(col_index));
						break;
					case 4:
						row.put(key, cursor.getBlob(col_index));
						break;
					}
				}
				data.add(row);
			}
			cursor.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u67e5\u8be2\u6570\u636e\u5217\u8868\u65f6\u53d1\u751f\u9519\u8bef");
			return new LinkedList<Map<String, Object>>();
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 查找Model数据
	 * 
	 * @param class1
	 *            类名.class
	 */
	public <T> List<T> lst(Class<T> class1) {
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		Cursor cursor = null;
		try {
			// This first instance is used only to derive the table name; each row gets its own new
			// instance below.
			T model = class1.newInstance();
			if (mSqlModel.tablename == null) {
				name(getModelName(model));
			}
			String[] fields = fieldBuilder(mSqlModel.field).split(",");
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			cursor = mSQLiteDatabase.query(
					String.format("\"%s\"", tableBuilder(mSqlModel.tablename)),
					fields, mSqlModel.whereString, args,
					mSqlModel.groupString, mSqlModel.havingString,
					mSqlModel.orderString, mSqlModel.limit);
			if (cursor == null)
				return new LinkedList<T>();
			List<T> data = new LinkedList<T>();
			while (cursor.moveToNext()) {
				T row = class1.newInstance();
				// Fields are matched to result columns by their exact declared name, with the same
				// String/number conversion as findModel.
				for (Field field : row.getClass().getDeclaredFields()) { // 遍历属性字段
					field.setAccessible(true);
					if (Modifier.isStatic(field.getModifiers())) // static变量不处理
						continue;
					String fieldName = field.getName();
					if (field.getType() == String.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, value);
						}
					} else if ("int".equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Integer.valueOf(value));
						}
					} else if ("long"
							.equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Long.valueOf(value));
						}
					} else if ("float"
							.equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Float.valueOf(value));
						}
					} else if ("double"
							.equalsIgnoreCase(field.getType().getName())) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Double.valueOf(value));
						}
					} else if (field.getType() == Integer.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Integer.valueOf(value));
						}
					} else if (field.getType() == Long.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Long.valueOf(value));
						}
					} else if (field.getType() == Float.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Float.valueOf(value));
						}
					} else if (field.getType() == Double.class) {
						String value = cursor.getString(cursor
								.getColumnIndex(fieldName));
						if (value != null) {
							field.set(row, Double.valueOf(value));
						}
					}
				}
				data.add(row);
			}
			cursor.close();
			return data;
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u67e5\u8be2\u6570\u636e\u5217\u8868\u65f6\u53d1\u751f\u9519\u8bef");
			return new LinkedList<T>();
		} finally {
			if (cursor != null && !cursor.isClosed())
				cursor.close();
			mSqlModel.clear();
		}
	}

	/**
	 * 获取以ID为索引的返回数据列表
	 */
	public Map<String, Map<String, Object>> selectForKey() {
		return selectForKey("id");
	}

	/**
	 * 指定字段为索引的返回值
	 */
	public Map<String, Map<String, Object>> selectForKey(String KeyName) {
		// select() already clears the builder state, so every condition must be set before this
		// call.
		List<Map<String, Object>> _select = select();
		Map<String, Map<String, Object>> _select_key = new LinkedHashMap<String, Map<String, Object>>();
		for (Map<String, Object> _map : _select) {
			if (_map.get(KeyName) == null)
				continue;
			// Keys are the String.valueOf of the key column, e.g. a Long id 5 becomes "5". Rows
			// whose key column is absent or NULL are skipped. With duplicate keys the later row
			// replaces the earlier one, and the entry keeps its first position in the map.
			_select_key.put(String.valueOf(_map.get(KeyName)), _map);
		}
		return _select_key;
	}

	/**
	 * 查询一共有多少数据
	 */
	public long count() {
		// The literal "" passed here is the same interned constant that count(String) compares by
		// reference, so this path counts the expression set with field().
		return count("");
	}

	/**
	 * 查询一共有多少数据
	 * 
	 * @param field
	 *            选中字段
	 */
	public long count(String field) {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884c\u805a\u5408\u67e5\u8be2SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return 0l;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		try {
			// With where("age", ">", 18) on table user and the argument "id", the final SQL is
			// SELECT COUNT(id) as _count_ FROM "user" WHERE  age > ?; with 18 bound.
			String sql = String.format(
					"SELECT COUNT(%s) as _count_ FROM \"%s\"",
					(field == "" ? mSqlModel.field : field),
					tableBuilder(mSqlModel.tablename));
			// This adds joins, WHERE, GROUP BY, HAVING and ORDER BY but no LIMIT, so limit() and
			// page() do not affect count().
			sql = SQLWhereBuilder(sql);
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			// The third argument is the optional cancellation signal; null means the query cannot
			// be cancelled.
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, args, null);
			if (cursor == null)
				return 0;
			long total = 0;
			if (cursor.moveToFirst()) {
				// The only column is the aggregate, so index 0 holds the total. A query that
				// returns no row leaves it at 0.
				total = cursor.getLong(0);
			}
			cursor.close();
			return total;
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u67e5\u8be2\u4e00\u5171\u6709\u591a\u5c11\u6570\u636e");
			return 0;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * 获取字段求和
	 * 
	 * @param field
	 *            计算字段
	 */
	public long sum(String field) {
		if (mSqlModel.tablename == null) {
			logs(null, "\u6267\u884c\u805a\u5408\u67e5\u8be2SQL\u8bed\u53e5\uff0c\u4f46\u662f\u68c0\u67e5\u5230\u8868\u540d\u4e3anull");
			return 0l;
		}
		SQLiteDatabase mSQLiteDatabase = mSqliteHelper.getReadDB();
		String sql = "";
		try {
			// Built the same way as count(). getLong below returns the sum as a long.
			sql = String.format("SELECT SUM(%s) as _sum_ FROM \"%s\"",
					(field == "" ? mSqlModel.field : field),
					tableBuilder(mSqlModel.tablename));
			sql = SQLWhereBuilder(sql);
			String[] args = null;
			if (mSqlModel.whereParams != null
					&& mSqlModel.whereParams.size() > 0) {
				args = new String[mSqlModel.whereParams.size()];
				for (int index = 0; index < mSqlModel.whereParams.size(); index++)
					args[index] = String.valueOf(mSqlModel.whereParams
							.get(index));
			}
			Cursor cursor = mSQLiteDatabase.rawQuery(sql, args, null);
			if (cursor == null)
				return 0;
			long total = 0;
			if (cursor.moveToFirst()) {
				total = cursor.getLong(0);
			}
			cursor.close();
			return total;
		} catch (Exception e) {
			e.printStackTrace();
			logs(e, "\u67e5\u8be2\u6570\u636e\u5217\u8868\u65f6\u53d1\u751f\u9519\u8bef\uff1a[SQL]", sql);
			return 0;
		} finally {
			mSqlModel.clear();
		}
	}

	/**
	 * INNER JOIN联表
	 */
	public SqliteDB join(String joinTable, String query_str) {
		return JoinBuiler("INNER", joinTable, query_str);
	}

	/**
	 * LEFT JOIN 联表
	 */
	public SqliteDB leftJoin(String joinTable, String query_str) {
		return JoinBuiler("LEFT", joinTable, query_str);
	}

	/**
	 * RIGHT JOIN联表
	 */
	public SqliteDB rightJoin(String joinTable, String query_str) {
		return JoinBuiler("RIGHT", joinTable, query_str);
	}

	/**
	 * @param joinType
	 *            类型
	 * @param joinTable
	 *            表
	 * @param query_str
	 *            ON 条件
	 */
	private SqliteDB JoinBuiler(String joinType, String joinTable,
			String query_str) {
		if (mSqlModel.join_exp == null)
			mSqlModel.join_exp = new LinkedList<String>();
		String _join_exp = "" + joinTable;
		// Each call makes one clause, e.g. join("orders o", "o.uid = user.id") gives " INNER JOIN
		// orders o ON o.uid = user.id ". Both branches of the conditional yield the same table
		// text.
		_join_exp = String.format(" %s JOIN %s ON %s ", joinType,
				(_join_exp.indexOf(" ") == -1 ? String.format("%s", _join_exp)
						: _join_exp), query_str);
		// Clauses are kept in call order and concatenated in that order into the FROM part.
		mSqlModel.join_exp.add(_join_exp);
		return this;
	}

	/**
	 * 自增字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自增多少
	 */
	public void inc(String field, int v) {
		IncDecUpdate(field, Math.abs(v), "+");
	}

	/**
	 * 自增字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自增多少
	 */
	public void inc(String field, long v) {
		IncDecUpdate(field, Math.abs(v), "+");
	}

	/**
	 * 自增字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自增多少
	 */
	public void inc(String field, float v) {
		IncDecUpdate(field, Math.abs(v), "+");
	}

	/**
	 * 自增字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自增多少
	 */
	public void inc(String field, double v) {
		IncDecUpdate(field, Math.abs(v), "+");
	}

	/**
	 * 自减字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自减多少
	 */
	public void dec(String field, int v) {
		IncDecUpdate(field, Math.abs(v), "-");
	}

	/**
	 * 自减字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自减多少
	 */
	public void dec(String field, long v) {
		IncDecUpdate(field, Math.abs(v), "-");
	}

	/**
	 * 自减字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自减多少
	 */
	public void dec(String field, float v) {
		IncDecUpdate(field, Math.abs(v), "-");
	}

	/**
	 * 自减字段
	 * 
	 * @param field
	 *            字段
	 * @param v
	 *            自减多少
	 */
	public void dec(String field, double v) {
		IncDecUpdate(field, Math.abs(v), "-");
	}

	private SqliteDB WhereBuilder(String type, String field, String operator,
			Object value) {
		if (mSqlModel.whereParams == null) {
			mSqlModel.whereParams = new LinkedList<Object>();
		}
		String value_str = "?";
		// IN and NOT IN write the value straight into parentheses and bind nothing. Every other
		// operator adds one "?" and appends the value to whereParams, so placeholders and values
		// stay in the same order.
		switch (operator.toUpperCase()) {
		case "IN":
		case "NOT IN":
			// The caller's text is used as given, e.g. "1,2,3" gives "(1,2,3)". The String[]
			// overloads instead pass a run of "?" placeholders whose values they have already
			// queued.
			value_str = String.format("(%s)", value + "");
			break;
		default:
			value_str = "?";
			mSqlModel.whereParams.add(value);
		}
		// The first condition has no connector. Later ones are prefixed with the type, e.g.
		// where("age", ">", 18).whereOr("name", "bob") gives " age > ? OR name = ?" with [18,
		// "bob"] bound.
		if (mSqlModel.whereString == null) {
			mSqlModel.whereString = String.format(" %s %s %s",
					field + "", operator + "", value_str);
		} else {
			mSqlModel.whereString = mSqlModel.whereString
					+ String.format(" %s %s %s %s",
					/* type 链接 ，例如:AND、OR ... */
					type, field + "", operator + "", value_str);
		}
		return this;
	}

	/**
	 * Builder where条件，如果前期调用Where函数,后续的where查询都使用AND链接
	 */
	public SqliteDB where(String field, Object value) {
		return WhereBuilder("AND", field, "=", value);
	}

	/**
	 * Builder where条件，如果前期调用Where函数,后续的where查询都使用AND链接
	 */
	public SqliteDB where(String field, String operator, Object value) {
		return WhereBuilder("AND", field, operator, value);
	}

	/**
	 * Builder where条件，where链接使用OR
	 */
	public SqliteDB whereOr(String field, Object value) {
		return this.whereOr(field, "=", value);
	}

	/**
	 * Builder where条件，where链接使用OR
	 */
	public SqliteDB whereOr(String field, String operator, Object value) {
		return WhereBuilder("OR", field, operator, value);
	}

	/**
	 * Builder where条件，where链接使用xOr
	 */
	public SqliteDB whereXor(String field, Object value) {
		return this.whereXor(field, "=", value);
	}

	/**
	 * Builder where条件，where链接使用xOr
	 */
	public SqliteDB whereXor(String field, String operator, Object value) {
		// When this is the first condition, the connector is not written, so it becomes a plain
		// condition.
		if (mSqlModel.whereString == null)
			return WhereBuilder("XOR", field, operator, value);
		// The earlier conditions are set aside so that WhereBuilder writes the new condition on
		// its own. where("a", 1).whereXor("b", 2) gives " ( a = ?) <> ( b = ?)", which is true
		// when exactly one side holds. The bound values are already in matching order.
		String prev = mSqlModel.whereString;
		mSqlModel.whereString = null;
		WhereBuilder("AND", field, operator, value);
		mSqlModel.whereString = String.format(" (%s) <> (%s)", prev,
				mSqlModel.whereString);
		return this;
	}

	/**
	 * 模糊查询
	 */
	public SqliteDB whereLike(String field, String value) {
		// The value is bound as-is, so the caller supplies any % or _ wildcards, e.g. "%tom%".
		return WhereBuilder("AND", field, "LIKE", value);
	}

	/**
	 * 模糊查询
	 * 
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereLike(String field, String value, String type) {
		return WhereBuilder(type, field, "LIKE", value);
	}

	/**
	 * 模糊查询
	 */
	public SqliteDB whereNotLike(String field, String value) {
		return WhereBuilder("AND", field, "NOT LIKE", value);
	}

	/**
	 * 模糊查询
	 * 
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereNotLike(String field, String value, String type) {
		return WhereBuilder(type, field, "NOT LIKE", value);
	}

	/**
	 * where in查询
	 * 
	 * @param field
	 *            字段
	 * @param value
	 *            数据
	 */
	public SqliteDB whereIn(String field, String value) {
		// The string is written into the SQL unchanged, e.g. whereIn("id", "1,2") gives " id IN
		// (1,2)".
		return WhereBuilder("AND", field, "IN", value);
	}

	/**
	 * where in查询
	 * 
	 * @param field
	 *            字段
	 * @param value
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereIn(String field, String value, String type) {
		return WhereBuilder(type, field, "IN", value);
	}

	/**
	 * where in查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 */
	public SqliteDB whereIn(String field, String[] vals) {
		return this.whereIn(field, vals, "AND");
	}

	/**
	 * where in查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereIn(String field, String[] vals, String type) {
		String value = "";
		int vals_len = vals.length;
		if (mSqlModel.whereParams == null) {
			mSqlModel.whereParams = new LinkedList<Object>();
		}
		// Values are queued before WhereBuilder runs; because the IN path adds no value itself,
		// {"a","b"} gives " f IN (?,?)" with "a","b" bound in order. An empty array gives "()".
		for (int index = 0; index < vals_len; index++) {
			value += ",?";
			mSqlModel.whereParams.add(vals[index]);
		}
		value = value.length() > 0 ? value.substring(1) : value;
		return WhereBuilder(type, field, "IN", value);
	}

	/**
	 * where in 查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 */
	public SqliteDB whereIn(String field, long[] vals) {
		return this.whereIn(field, vals, "AND");
	}

	/**
	 * where in 查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereIn(String field, long[] vals, String type) {
		String value = "";
		int vals_len = vals.length;
		// Numbers are written inline and not bound, e.g. {4,9} gives "4,9".
		for (int index = 0; index < vals_len; index++) {
			value += String.format(",%s", vals[index]);
		}
		value = value.length() > 0 ? value.substring(1) : value;
		return WhereBuilder(type, field, "IN", value);
	}

	/**
	 * where in 查询
	 * 
	 * @param field
	 *            字段
	 * @param values
	 *            数据
	 */
	public SqliteDB whereIn(String field, List<Long> values) {
		return this.whereIn(field, values, "AND");
	}

	/**
	 * where in 查询
	 * 
	 * @param field
	 *            字段
	 * @param values
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereIn(String field, List<Long> values, String type) {
		String value = "";
		// Each Long is written through %s, so a null element becomes the text null inside the
		// list.
		for (Long val : values) {
			value += String.format(",%s", val);
		}
		value = value.length() > 0 ? value.substring(1) : value;
		return WhereBuilder(type, field, "IN", value);
	}

	/**
	 * where not in 查询
	 * 
	 * @param field
	 *            字段
	 * @param value
	 *            数据
	 */
	public SqliteDB whereNotIn(String field, String value) {
		return WhereBuilder("AND", field, "NOT IN", value);
	}

	/**
	 * where not in 查询
	 * 
	 * @param field
	 *            字段
	 * @param value
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereNotIn(String field, String value, String type) {
		return WhereBuilder(type, field, "NOT IN", value);
	}

	/**
	 * where not in 查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 */
	public SqliteDB whereNotIn(String field, String[] vals) {
		return this.whereNotIn(field, vals, "AND");
	}

	/**
	 * where not in 查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereNotIn(String field, String[] vals, String type) {
		// Same as the String[] IN overload: the values are queued first, then " NOT IN (?,?,...)"
		// is written.
		String value = "";
		int vals_len = vals.length;
		if (mSqlModel.whereParams == null) {
			mSqlModel.whereParams = new LinkedList<Object>();
		}
		for (int index = 0; index < vals_len; index++) {
			value += ",?";
			mSqlModel.whereParams.add(vals[index]);
		}
		value = value.length() > 0 ? value.substring(1) : value;
		return WhereBuilder(type, field, "NOT IN", value);
	}

	/**
	 * where not in 查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 */
	public SqliteDB whereNotIn(String field, long[] vals) {
		return this.whereNotIn(field, vals, "AND");
	}

	/**
	 * where not in 查询
	 * 
	 * @param field
	 *            字段
	 * @param vals
	 *            数据
	 * @param type
	 *            链接方式
	 */
	public SqliteDB whereNotIn(String field, long[] vals, String type) {
		String value = "";
		int vals_len = vals.length;
		for (int index = 0; index < vals_len; index++) {
			value += String.format(",%s", vals[index]);
		}
		value = value.length() > 0 ? value.substring(1) : value;
		return WhereBuilder(type, field, "NOT IN", value);
	}

	public SqliteDB whereBetween(String field, Object min, Object max) {
		return whereBetween(field, min, max, "AND");
	}

	public SqliteDB whereBetween(String field, Object min, Object max,
			String type) {
		// The first-condition test here checks whereParams, not whereString, so any earlier where
		// call, including an inline IN, makes this condition start with the connector.
		// whereBetween("age", 18, 30) gives " age BETWEEN ? AND ?" with [18, 30] bound.
		if (mSqlModel.whereParams == null) {
			mSqlModel.whereParams = new LinkedList<Object>();
			mSqlModel.whereString = String.format(" %s BETWEEN ? AND ?", field
					+ "");
		} else {
			mSqlModel.whereString = mSqlModel.whereString
					+ String.format(" %s %s BETWEEN ? AND ?", type, field + "");
		}
		mSqlModel.whereParams.add(min);
		mSqlModel.whereParams.add(max);
		return this;
	}

	public SqliteDB whereNotBetween(String field, Object min, Object max) {
		return whereNotBetween(field, min, max, "AND");
	}

	public SqliteDB whereNotBetween(String field, Object min, Object max,
			String type) {
		// This mirrors whereBetween, with NOT BETWEEN and the same rule for when the connector is
		// written.
		if (mSqlModel.whereParams == null) {
			mSqlModel.whereParams = new LinkedList<Object>();
			mSqlModel.whereString = String.format(" %s NOT BETWEEN ? AND ?",
					field + "");
		} else {
			mSqlModel.whereString = mSqlModel.whereString
					+ String.format(" %s %s NOT BETWEEN ? AND ?", type,
							field + "");
		}
		mSqlModel.whereParams.add(min);
		mSqlModel.whereParams.add(max);
		return this;
	}

	/**
	 * 通过limit connect 设置查询范围,0表示从0开始
	 * 
	 * @param connect
	 *            数量
	 */
	public SqliteDB limit(int connect) {
		// The limit text has the "offset,count" form accepted by SQLiteDatabase.query, so
		// limit(10) gives " 0,10", the first ten rows. It applies only to find, findModel, select
		// and lst.
		mSqlModel.limit = String.format(" 0,%s", connect);
		return this;
	}

	/**
	 * 通过intercept page设置查询范围，每一页获取100条数据
	 * 
	 * @param page
	 *            页数
	 */
	public SqliteDB page(int page) {
		return page(page, 100);
	}

	/**
	 * 通过intercept page设置查询范围
	 * 
	 * @param page
	 *            页数
	 * @param intercept
	 *            数量
	 */
	public SqliteDB page(int page, int intercept) {
		// The offset is (page - 1) * intercept. For example, page(3, 20) gives " 40,20", which is
		// rows 41 to 60.
		mSqlModel.limit = String.format(" %s,%s", (page - 1) * intercept,
				intercept);
		return this;
	}

	/**
	 * Builder orderBy () 排序字符串
	 */
	public SqliteDB order(String value) {
		// Only letters, digits, underscores, commas and spaces are accepted, e.g. "age DESC, id".
		// Anything else, such as "age-1", is ignored silently and any earlier order is kept.
		if (OrderGroup_pattern.matcher(value).matches()) {
			mSqlModel.orderString = value;
		}
		return this;
	}

	/**
	 * Groupby group() 分组字段
	 */
	public SqliteDB group(String value) {
		if (OrderGroup_pattern.matcher(value).matches()) {
			mSqlModel.groupString = value;
		}
		return this;
	}

	/**
	 * Groupby Having () 条件字符串
	 */
	public SqliteDB having(String value) {
		// Unlike order() and group(), this value is not checked against a pattern and goes into
		// the HAVING clause as written.
		mSqlModel.havingString = value;
		return this;
	}

	/**
	 * 数据表名称构造器
	 */
	private String tableBuilder(String table) {
		// 普通表名处理
		if (comm_pattern.matcher(table).matches()) {
			// Both branches return the name unchanged. Calling matcher on a null name throws, so a
			// table name must be set first.
			table = String.format("%s", table);
		}
		return table;
	}

	/**
	 * 构造查询的字段
	 */
	private String fieldBuilder(String value) {
		// "*" passes through as is. Other lists are split and rejoined, which also drops empty
		// trailing segments, e.g. "id,name," gives "id,name".
		if (!value.equalsIgnoreCase("*")) {
			String fieldString = "";
			String[] vals = value.split(",");
			for (String val : vals) {
				if (comm_pattern.matcher(val).matches()) {
					fieldString += String.format(",%s", val);
				} else {
					fieldString += String.format(",%s", val);
				}
			}
			// The reference test holds only when the loop appended nothing, e.g. for the input
			// ",". Otherwise the leading comma is cut off.
			value = fieldString != "" ? fieldString.substring(1) : fieldString;
		}
		return value;
	}

	/**
	 * SQL语句构造器(含where)
	 */
	private String SQLWhereBuilder(String value) {
		// The where values are also copied into mSqlModel.parameter; count() and sum() bind their
		// own args array built from whereParams.
		mSqlModel.parameter = new LinkedList<Object>();
		if (mSqlModel.join_exp != null) {
			for (String on : mSqlModel.join_exp) {
				value = value + String.format(" %s ", on);
			}
		}
		if (mSqlModel.whereString != null) {
			value = value
					+ String.format(" WHERE %s", mSqlModel.whereString);
			if (mSqlModel.whereParams != null) {
				for (Object value_str : mSqlModel.whereParams) {
					mSqlModel.parameter.add(value_str);
				}
			}
		}
		if (mSqlModel.groupString != null) {
			value = value
					+ String.format(" GROUP BY %s", mSqlModel.groupString);
		}
		if (mSqlModel.havingString != null) {
			value = value + String.format(" HAVING %s", mSqlModel.havingString);
		}
		if (mSqlModel.orderString != null) {
			value = value + String.format(" ORDER BY %s", mSqlModel.orderString);
		}
		// The clause order is joins, WHERE, GROUP BY, HAVING, ORDER BY, then a closing semicolon.
		// No LIMIT is written.
		return value + ';';
	}

	/**
	 * 错误日志
	 * 
	 * @param e
	 *            报错异常
	 * @param msg
	 *            提示或错误
	 * @param args
	 *            msg 的格式化参数
	 */
	public static void logs(Exception e, String msg, Object... args) {
		final String boder = "==================================================================================";
		String _log = "";
		_log += boder;
		// msg is treated as a format string only when extra arguments are given, so a message
		// containing % with no arguments is logged verbatim.
		if (msg != null && args.length > 0) {
			msg = String.format(msg, args);
		}
		if (msg != null) {
			_log += String.format("\r\nMSG\uff1a%s", msg);
		}
		if (e != null) {
			_log += String.format("\r\n[\u5f02\u5e38\u4fe1\u606f]\uff1a%s \r\n[\u5806\u6808\u8c03\u7528]\uff1a", e.getMessage());
			StringWriter printErr = new StringWriter();
			PrintWriter pw = new PrintWriter(printErr);
			e.printStackTrace(pw);
			Throwable cause = e.getCause();
			// Each cause in the chain is printed after the exception's own trace, then the text is
			// closed between the border lines.
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}
			pw.close();
			_log += String.format("%s", printErr.toString());
		}
		_log += boder;
		// The record is written at error level to the Android log under a fixed tag, so it is not
		// visible to callers.
		Log.e("Sqlite\u9519\u8bef\u65e5\u5fd7", _log);
	}

	/**
	 * model model 模型
	 * 
	 * @return Model名称（不带后缀），默认表如此！
	 */
	private static <T> String getModelName(T model) {
		// Anonymous classes have an empty simple name, which is returned as is.
		String modelName = model.getClass().getSimpleName();
		if ("".equals(modelName))
			return "";
		// Every occurrence is removed, not only a suffix. UserModel gives "User", but ModelItem
		// gives "Item" and Modeller gives "ler".
		return modelName.replace("model", "").replace("Model", "")
				.replace("MODEL", "");
	}
}
