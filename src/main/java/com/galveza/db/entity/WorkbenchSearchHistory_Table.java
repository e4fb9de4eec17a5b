/*
 * Maps WorkbenchSearchHistory onto a table named `NewWorkbenchSearchHistory`, which differs from
 * the class name, with a text key as primary key. It reads and writes the model's public fields
 * directly. Those fields are bound into prepared statements or ContentValues in the order key,
 * type, searchTime, userId that the SQL strings use, and loaded back from a cursor. Every lookup,
 * update, delete and exists check is keyed on key alone.
 */
package com.galveza.db.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class WorkbenchSearchHistory_Table extends ModelAdapter<WorkbenchSearchHistory> {
  public static final Property<String> key = new Property<String>(WorkbenchSearchHistory.class, "key");

  public static final Property<String> type = new Property<String>(WorkbenchSearchHistory.class, "type");

  public static final Property<String> searchTime = new Property<String>(WorkbenchSearchHistory.class, "searchTime");

  public static final Property<String> userId = new Property<String>(WorkbenchSearchHistory.class, "userId");

  /**
   * Order matches the column lists of the INSERT and CREATE statements.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {key,type,searchTime,userId};

  public WorkbenchSearchHistory_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<WorkbenchSearchHistory> getModelClass() {
    return WorkbenchSearchHistory.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // The name is backtick-quoted first, so "type" and "`type`" reach the same case; any other
    // name throws.
    final String fullName = QueryBuilder.quoteIfNeeded(columnName);
    switch (fullName) {
      case "`type`":
        return type;
      case "`searchTime`":
        return searchTime;
      case "`userId`":
        return userId;
      case "`key`":
        return key;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, WorkbenchSearchHistory model) {
    // The only placeholder is the WHERE key of the delete statement; a null key is bound as SQL
    // NULL.
    statement.bindStringOrNull(1, model.key);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, WorkbenchSearchHistory model,
      int start) {
    // start offsets all four slots; with start 0 they fill placeholders 1 to 4 of the INSERT.
    statement.bindStringOrNull(1 + start, model.key);
    statement.bindStringOrNull(start + 2, model.type);
    statement.bindStringOrNull(start + 3, model.searchTime);
    statement.bindStringOrNull(start + 4, model.userId);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, WorkbenchSearchHistory model) {
    // Slots 1 to 4 fill the SET list and slot 5 the WHERE key, so the key is bound twice and the
    // row is found by its current key.
    statement.bindStringOrNull(1, model.key);
    statement.bindStringOrNull(2, model.type);
    statement.bindStringOrNull(3, model.searchTime);
    statement.bindStringOrNull(4, model.userId);
    statement.bindStringOrNull(5, model.key);
  }

  @Override
  public final boolean exists(WorkbenchSearchHistory model, DatabaseWrapper wrapper) {
    // True when at least one row has this key.
    return SQLite.selectCountOf()
    .from(WorkbenchSearchHistory.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, WorkbenchSearchHistory model) {
    values.put("`key`", model.key);
    values.put("`type`", model.type);
    values.put("`searchTime`", model.searchTime);
    values.put("`userId`", model.userId);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(WorkbenchSearchHistory model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(key.eq(model.key));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, WorkbenchSearchHistory model) {
    // Null or missing columns come back as null strings.
    model.key = cursor.getStringOrDefault("key");
    model.type = cursor.getStringOrDefault("type");
    model.searchTime = cursor.getStringOrDefault("searchTime");
    model.userId = cursor.getStringOrDefault("userId");
  }

  @Override
  public final WorkbenchSearchHistory newInstance() {
    return new WorkbenchSearchHistory();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `NewWorkbenchSearchHistory`(`key`,`type`,`searchTime`,`userId`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Only key is the primary key, so two histories with the same key text but different userId
    // values cannot both be stored.
    return "CREATE TABLE IF NOT EXISTS `NewWorkbenchSearchHistory`(`key` TEXT, `type` TEXT, `searchTime` TEXT, `userId` TEXT, PRIMARY KEY(`key`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `NewWorkbenchSearchHistory` WHERE `key`=?";
  }

  @Override
  public final String getTableName() {
    return "`NewWorkbenchSearchHistory`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `NewWorkbenchSearchHistory` SET `key`=?,`type`=?,`searchTime`=?,`userId`=? WHERE `key`=?";
  }
}
