/*
 * Maps the Praise model onto the `Praise` SQLite table for DBFlow's ModelAdapter machinery. The
 * static Property fields name the six columns for query building. The bind methods copy model
 * getters into prepared-statement slots or ContentValues in the column order the SQL strings fix,
 * and loadFromCursor copies a row back through the setters. Rows are identified only by the
 * integer id, which the caller supplies rather than the database generating it, so insert, update,
 * delete and exists all key on model.getId().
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

public final class Praise_Table extends ModelAdapter<Praise> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(Praise.class, "id");

  public static final Property<Integer> postId = new Property<Integer>(Praise.class, "postId");

  /**
   * 赞这条贴子的用户
   */
  public static final Property<String> userId = new Property<String>(Praise.class, "userId");

  /**
   * 赞这条贴子的用户名字
   */
  public static final Property<String> praiseName = new Property<String>(Praise.class, "praiseName");

  public static final Property<String> praiseTime = new Property<String>(Praise.class, "praiseTime");

  public static final Property<String> avatar = new Property<String>(Praise.class, "avatar");

  /**
   * Column order here matches the INSERT and CREATE statements below: id, postId, userId,
   * praiseName, praiseTime, avatar.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,postId,userId,praiseName,praiseTime,avatar};

  public Praise_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<Praise> getModelClass() {
    return Praise.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // quoteIfNeeded wraps a bare name in backticks, so both "avatar" and "`avatar`" reach the same
    // case; any name outside the six columns falls through to the exception.
    final String fullName = QueryBuilder.quoteIfNeeded(columnName);
    switch (fullName) {
      case "`avatar`":
        return avatar;
      case "`postId`":
        return postId;
      case "`userId`":
        return userId;
      case "`id`":
        return id;
      case "`praiseName`":
        return praiseName;
      case "`praiseTime`":
        return praiseTime;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, Praise model) {
    // The single placeholder is the `id` in the DELETE statement's WHERE clause.
    statement.bindLong(1, model.getId());
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, Praise model, int start) {
    // start shifts every slot, so with start 0 the six values fill placeholders 1 to 6 of the
    // INSERT in column order; bindStringOrNull binds SQL NULL for a null string.
    statement.bindLong(1 + start, model.getId());
    statement.bindLong(start + 2, model.getPostId());
    statement.bindStringOrNull(start + 3, model.getUserId());
    statement.bindStringOrNull(start + 4, model.getPraiseName());
    statement.bindStringOrNull(start + 5, model.getPraiseTime());
    statement.bindStringOrNull(start + 6, model.getAvatar());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, Praise model) {
    // Slots 1 to 6 fill the SET list and slot 7 the WHERE id, so the id is bound twice and the row
    // is matched on the id the model already holds.
    statement.bindLong(1, model.getId());
    statement.bindLong(2, model.getPostId());
    statement.bindStringOrNull(3, model.getUserId());
    statement.bindStringOrNull(4, model.getPraiseName());
    statement.bindStringOrNull(5, model.getPraiseTime());
    statement.bindStringOrNull(6, model.getAvatar());
    statement.bindLong(7, model.getId());
  }

  @Override
  public final boolean exists(Praise model, DatabaseWrapper wrapper) {
    // Counts rows matching the primary-key clause; true when a row with this id is present.
    return SQLite.selectCountOf()
    .from(Praise.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, Praise model) {
    values.put("`id`", model.getId());
    values.put("`postId`", model.getPostId());
    values.put("`userId`", model.getUserId());
    values.put("`praiseName`", model.getPraiseName());
    values.put("`praiseTime`", model.getPraiseTime());
    values.put("`avatar`", model.getAvatar());
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(Praise model) {
    OperatorGroup clause = OperatorGroup.clause();
    // Only id is in the key, so two models with the same id address the same row.
    clause.and(id.eq(model.getId()));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, Praise model) {
    // A null or absent column gives the cursor default, 0 for the int columns and null for the
    // strings, rather than throwing.
    model.setId(cursor.getIntOrDefault("id"));
    model.setPostId(cursor.getIntOrDefault("postId"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setPraiseName(cursor.getStringOrDefault("praiseName"));
    model.setPraiseTime(cursor.getStringOrDefault("praiseTime"));
    model.setAvatar(cursor.getStringOrDefault("avatar"));
  }

  @Override
  public final Praise newInstance() {
    return new Praise();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `Praise`(`id`,`postId`,`userId`,`praiseName`,`praiseTime`,`avatar`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // id has no AUTOINCREMENT, so the caller must set it, and inserting an id already in the table
    // violates the primary key.
    return "CREATE TABLE IF NOT EXISTS `Praise`(`id` INTEGER, `postId` INTEGER, `userId` TEXT, `praiseName` TEXT, `praiseTime` TEXT, `avatar` TEXT, PRIMARY KEY(`id`))";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `Praise` WHERE `id`=?";
  }

  @Override
  public final String getTableName() {
    return "`Praise`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `Praise` SET `id`=?,`postId`=?,`userId`=?,`praiseName`=?,`praiseTime`=?,`avatar`=? WHERE `id`=?";
  }
}
