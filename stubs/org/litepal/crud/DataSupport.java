// A small stand-in for LitePal, written for this project: only what its code calls.
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of the stored models. Each model class has a table named after its simple class name,
 * with an "id" primary key and a column per stored field (named as the field). Stored fields are
 * the non-static, non-transient fields of the class and its superclasses up to this one, of a
 * number, boolean or String type (boxed types keep null), plus fields whose type is another
 * model, stored as that row's id in a column named "field_id". Other fields are not stored.
 */
public abstract class DataSupport {

    private static final int SKIP = 0;
    private static final int ID = 1;
    private static final int VALUE = 2;
    private static final int REFERENCE = 3;

    /** The database the tables in createdTables were made in. */
    private static SQLiteDatabase tablesDb;
    private static final Set<String> createdTables = new HashSet<>();

    /** Row id of this object, 0 while it is not stored. */
    private transient long rowId;

    /**
     * Ids of referenced rows whose objects were not loaded (isEager false), by field name, so
     * that a save keeps the link while the field is null.
     */
    private transient Map<String, Long> referenceIds;

    /**
     * Returns true when this object has a row: after save or when it was loaded.
     */
    public boolean isSaved() {
        return rowId > 0;
    }

    /**
     * Inserts this object when it has no row yet, and sets its own "id" field to the new row id;
     * otherwise updates its row. A referenced model must be saved first, or its link is stored
     * as NULL. Returns false when nothing was written.
     */
    public synchronized boolean save() {
        Class<?> modelClass = getClass();
        SQLiteDatabase db = database(modelClass);
        ContentValues values = toValues();
        if (isSaved()) {
            return db.update(tableName(modelClass), values, "id = ?",
                    new String[]{String.valueOf(rowId)}) > 0;
        }
        long id = db.insert(tableName(modelClass), "id", values);
        if (id == -1) {
            return false;
        }
        setRowId(id);
        return true;
    }

    /**
     * Deletes this object's row. Afterwards the object is no longer saved. Returns the number
     * of rows deleted.
     */
    public synchronized int delete() {
        if (!isSaved()) {
            return 0;
        }
        int count = database(getClass()).delete(tableName(getClass()), "id = ?",
                new String[]{String.valueOf(rowId)});
        rowId = 0;
        return count;
    }

    /**
     * Loads every row of the model's table in id order. With isEager, fields that refer to other
     * models are loaded too; otherwise they stay null.
     */
    public static <T> List<T> findAll(Class<T> modelClass, boolean isEager) {
        return query(modelClass, isEager, new String[0]);
    }

    /**
     * Starts a query. conditions[0] is an SQL WHERE clause with "?" marks, the rest are the
     * values bound to them.
     */
    public static ClusterQuery where(String... conditions) {
        return new ClusterQuery(conditions);
    }

    /**
     * Deletes the rows that match the conditions (as in where), or all rows when none are given.
     * Returns the number of rows deleted.
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = database(modelClass);
        return db.delete(tableName(modelClass), whereClause(conditions), whereArgs(conditions));
    }

    /**
     * Loads the rows that match the conditions, in id order.
     */
    static <T> List<T> query(Class<T> modelClass, boolean isEager, String[] conditions) {
        SQLiteDatabase db = database(modelClass);
        List<T> result = new ArrayList<>();
        Cursor cursor = db.query(tableName(modelClass), null, whereClause(conditions),
                whereArgs(conditions), null, null, "id");
        try {
            while (cursor.moveToNext()) {
                result.add(fromCursor(modelClass, cursor, isEager));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    private static String whereClause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    private static String[] whereArgs(String[] conditions) {
        if (conditions == null || conditions.length < 2) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    /**
     * Returns the database with the model's table in it, creating the table on first use.
     */
    private static synchronized SQLiteDatabase database(Class<?> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        if (db != tablesDb) {
            createdTables.clear();
            tablesDb = db;
        }
        String table = tableName(modelClass);
        if (!createdTables.contains(table)) {
            createTable(db, modelClass);
            createdTables.add(table);
        }
        return db;
    }

    /**
     * Creates the table when missing, and adds the columns of fields that an older table lacks.
     */
    private static void createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = tableName(modelClass);
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS \"").append(table)
                .append("\" (id INTEGER PRIMARY KEY AUTOINCREMENT");
        List<Field> fields = storedFields(modelClass);
        for (Field field : fields) {
            sql.append(", \"").append(columnName(field)).append("\" ").append(columnType(field));
        }
        db.execSQL(sql.append(")").toString());

        Set<String> existing = new HashSet<>();
        Cursor cursor = db.rawQuery("PRAGMA table_info(\"" + table + "\")", null);
        try {
            int nameIndex = cursor.getColumnIndex("name");
            while (cursor.moveToNext()) {
                existing.add(cursor.getString(nameIndex).toLowerCase());
            }
        } finally {
            cursor.close();
        }
        for (Field field : fields) {
            if (!existing.contains(columnName(field).toLowerCase())) {
                db.execSQL("ALTER TABLE \"" + table + "\" ADD COLUMN \"" + columnName(field)
                        + "\" " + columnType(field));
            }
        }
    }

    private static String tableName(Class<?> modelClass) {
        return modelClass.getSimpleName();
    }

    /**
     * Returns the value and reference fields of the class and its superclasses up to
     * DataSupport (the id field is not among them).
     */
    private static List<Field> storedFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int kind = kind(field);
                if (kind == VALUE || kind == REFERENCE) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /**
     * Returns the model's own int or long field named "id", or null when it has none.
     */
    private static Field idField(Class<?> modelClass) {
        for (Class<?> c = modelClass; c != null && c != DataSupport.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (kind(field) == ID) {
                    field.setAccessible(true);
                    return field;
                }
            }
        }
        return null;
    }

    private static int kind(Field field) {
        int modifiers = field.getModifiers();
        if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
            return SKIP;
        }
        Class<?> type = field.getType();
        if (field.getName().equals("id")) {
            boolean idType = type == int.class || type == Integer.class
                    || type == long.class || type == Long.class;
            return idType ? ID : SKIP;
        }
        if (isInteger(type) || isReal(type) || type == boolean.class || type == Boolean.class
                || type == String.class) {
            return VALUE;
        }
        if (DataSupport.class.isAssignableFrom(type)) {
            return REFERENCE;
        }
        return SKIP;
    }

    private static boolean isInteger(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == short.class || type == Short.class || type == byte.class || type == Byte.class;
    }

    private static boolean isReal(Class<?> type) {
        return type == float.class || type == Float.class || type == double.class || type == Double.class;
    }

    private static String columnName(Field field) {
        return kind(field) == REFERENCE ? field.getName() + "_id" : field.getName();
    }

    private static String columnType(Field field) {
        Class<?> type = field.getType();
        if (type == String.class) {
            return "TEXT";
        }
        return isReal(type) ? "REAL" : "INTEGER";
    }

    /**
     * Sets the row id, here and in the model's own id field when it has one.
     */
    private void setRowId(long id) {
        rowId = id;
        Field field = idField(getClass());
        if (field == null) {
            return;
        }
        try {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(this, (int) id);
            } else {
                field.set(this, id);
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Collects the column values of the stored fields.
     */
    private ContentValues toValues() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : storedFields(getClass())) {
                String column = columnName(field);
                Object value = field.get(this);
                if (kind(field) == REFERENCE) {
                    Long id = null;
                    if (value == null) {
                        id = referenceIds == null ? null : referenceIds.get(field.getName());
                    } else {
                        if (referenceIds != null) {
                            referenceIds.remove(field.getName());
                        }
                        DataSupport target = (DataSupport) value;
                        if (target.isSaved()) {
                            id = target.rowId;
                        }
                    }
                    values.put(column, id);
                } else if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Float || value instanceof Double) {
                    values.put(column, ((Number) value).doubleValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).longValue());
                } else {
                    values.put(column, (String) value);
                }
            }
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        return values;
    }

    /**
     * Makes a model from the cursor's current row and marks it saved with that row's id. Like
     * LitePal it needs no no-arg constructor: it takes the constructor with the fewest parameters,
     * all of them primitives or strings, and passes their default values (0, false, null).
     */
    private static <T> T fromCursor(Class<T> modelClass, Cursor cursor, boolean isEager) {
        try {
            Constructor<?> constructor = null;
            for (Constructor<?> candidate : modelClass.getDeclaredConstructors()) {
                boolean simple = true;
                for (Class<?> type : candidate.getParameterTypes()) {
                    simple &= type.isPrimitive() || type == String.class;
                }
                if (simple && (constructor == null
                        || candidate.getParameterCount() < constructor.getParameterCount())) {
                    constructor = candidate;
                }
            }
            if (constructor == null) {
                throw new NoSuchMethodException("no constructor of primitives or strings");
            }
            Object[] args = new Object[constructor.getParameterCount()];
            for (int i = 0; i < args.length; i++) {
                args[i] = Array.get(Array.newInstance(constructor.getParameterTypes()[i], 1), 0);
            }
            constructor.setAccessible(true);
            T object = modelClass.cast(constructor.newInstance(args));
            DataSupport model = (DataSupport) object;
            for (Field field : storedFields(modelClass)) {
                int index = cursor.getColumnIndex(columnName(field));
                if (index < 0 || cursor.isNull(index)) {
                    if (index >= 0 && !field.getType().isPrimitive()) {
                        field.set(object, null);
                    }
                    continue;
                }
                Class<?> type = field.getType();
                if (kind(field) == REFERENCE) {
                    long id = cursor.getLong(index);
                    if (isEager) {
                        List<?> found = query(type, false, new String[]{"id = ?", String.valueOf(id)});
                        field.set(object, found.isEmpty() ? null : found.get(0));
                    } else {
                        field.set(object, null);
                        if (model.referenceIds == null) {
                            model.referenceIds = new HashMap<>();
                        }
                        model.referenceIds.put(field.getName(), id);
                    }
                } else if (type == int.class || type == Integer.class) {
                    field.set(object, cursor.getInt(index));
                } else if (type == long.class || type == Long.class) {
                    field.set(object, cursor.getLong(index));
                } else if (type == short.class || type == Short.class) {
                    field.set(object, cursor.getShort(index));
                } else if (type == byte.class || type == Byte.class) {
                    field.set(object, (byte) cursor.getInt(index));
                } else if (type == boolean.class || type == Boolean.class) {
                    field.set(object, cursor.getInt(index) != 0);
                } else if (type == float.class || type == Float.class) {
                    field.set(object, cursor.getFloat(index));
                } else if (type == double.class || type == Double.class) {
                    field.set(object, cursor.getDouble(index));
                } else {
                    field.set(object, cursor.getString(index));
                }
            }
            model.setRowId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
            return object;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot load " + modelClass.getName(), e);
        }
    }
}
