/*
 * Maps PictureEntity objects to and from the `PictureEntity` SQLite table for DBFlow. The static
 * Property columns feed query building, the bind methods fill statement placeholders and
 * ContentValues from a model, and loadFromCursor fills a model back from a row. The id column is
 * an autoincrement key, so plain inserts leave it out, and AutoIncrementModelSaver writes the
 * generated key back through updateAutoIncrement. Each bind method must list its values in the
 * same order as the placeholders of the matching SQL string below.
 */
package com.galveza.db.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * This is generated code. Please do not modify and instead use {@link com.raizlabs.android.dbflow.structure.ModelAdapter}.
 */
public final class PictureEntity_Table extends ModelAdapter<PictureEntity> {
  /**
   * Primary Key
   */
  public static final Property<Integer> id = new Property<Integer>(PictureEntity.class, "id");

  public static final Property<Integer> postId = new Property<Integer>(PictureEntity.class, "postId");

  public static final Property<String> original = new Property<String>(PictureEntity.class, "original");

  public static final Property<String> thumbnail = new Property<String>(PictureEntity.class, "thumbnail");

  public static final Property<Integer> width = new Property<Integer>(PictureEntity.class, "width");

  public static final Property<Integer> height = new Property<Integer>(PictureEntity.class, "height");

  /**
   * Column order here matches the column order of the compiled insert statement and the creation
   * statement.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,postId,original,thumbnail,width,height};

  public PictureEntity_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<PictureEntity> getModelClass() {
    return PictureEntity.class;
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getTableName() {
    return "`PictureEntity`";
  }

  /**
   * Binds the five non-key columns for getInsertStatementQuery; start shifts every index, so with
   * start 0 postId goes to placeholder 1 and height to placeholder 5.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement databaseStatement, PictureEntity model,
      int start) {
    databaseStatement.bindLong(1 + start, model.postId);
    databaseStatement.bindStringOrNull(2 + start, model.original);
    databaseStatement.bindStringOrNull(3 + start, model.thumbnail);
    databaseStatement.bindLong(4 + start, model.width);
    databaseStatement.bindLong(5 + start, model.height);
  }

  /**
   * Placeholders follow getUpdateStatementQuery: 1 to 6 are the SET values and 7 is the WHERE key,
   * which is why model.id is bound twice; a model with id 12 updates the row whose id is 12 and
   * keeps it at 12.
   */
  @Override
  public final void bindToUpdateStatement(DatabaseStatement databaseStatement, PictureEntity model) {
    databaseStatement.bindLong(1, model.id);
    databaseStatement.bindLong(2, model.postId);
    databaseStatement.bindStringOrNull(3, model.original);
    databaseStatement.bindStringOrNull(4, model.thumbnail);
    databaseStatement.bindLong(5, model.width);
    databaseStatement.bindLong(6, model.height);
    databaseStatement.bindLong(7, model.id);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, PictureEntity model) {
    values.put("`postId`", model.postId);
    values.put("`original`", model.original);
    values.put("`thumbnail`", model.thumbnail);
    values.put("`width`", model.width);
    values.put("`height`", model.height);
  }

  /**
   * Adds the key before the other columns, so these ContentValues carry all six columns, while
   * bindToInsertValues alone leaves id for SQLite to assign.
   */
  @Override
  public final void bindToContentValues(ContentValues values, PictureEntity model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  /**
   * Fills the six placeholders of getCompiledStatementQuery: id goes to 1, then the insert binding
   * with start 1 puts postId at 2 through height at 6.
   */
  @Override
  public final void bindToStatement(DatabaseStatement databaseStatement, PictureEntity model) {
    databaseStatement.bindLong(1, model.id);
    bindToInsertStatement(databaseStatement,model,1);
  }

  /**
   * An id of zero or below short-circuits to false without running a query, so a model that has
   * never been saved counts as absent.
   */
  @Override
  public final boolean exists(PictureEntity model, DatabaseWrapper wrapper) {
    return model.id > 0 && SQLite.selectCountOf()
    .from(PictureEntity.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(PictureEntity model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  /**
   * Names are quoted first, so both postId and `postId` reach the same case; any other name throws
   * IllegalArgumentException.
   */
  @Override
  public final Property getProperty(String columnName) {
    columnName = QueryBuilder.quoteIfNeeded(columnName);
    switch (columnName) {
      case "`id`": {
        return id;
      }
      case "`postId`": {
        return postId;
      }
      case "`original`": {
        return original;
      }
      case "`thumbnail`": {
        return thumbnail;
      }
      case "`width`": {
        return width;
      }
      case "`height`": {
        return height;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `PictureEntity`(`id`,`postId`,`original`,`thumbnail`,`width`,`height`) VALUES (?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `PictureEntity` SET `id`=?,`postId`=?,`original`=?,`thumbnail`=?,`width`=?,`height`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `PictureEntity` WHERE `id`=?";
  }

  /**
   * The key column is left out so SQLite assigns the next autoincrement value.
   */
  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `PictureEntity`(`postId`,`original`,`thumbnail`,`width`,`height`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    return "CREATE TABLE IF NOT EXISTS `PictureEntity`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `postId` INTEGER, `original` TEXT, `thumbnail` TEXT, `width` INTEGER, `height` INTEGER)";
  }

  @Override
  public final PictureEntity newInstance() {
    return new PictureEntity();
  }

  @Override
  public final ModelSaver<PictureEntity> createSingleModelSaver() {
    return new AutoIncrementModelSaver<PictureEntity>();
  }

  @Override
  public final Number getAutoIncrementingId(PictureEntity model) {
    return model.id;
  }

  /**
   * Stores a generated key in the model, narrowed to int with intValue.
   */
  @Override
  public final void updateAutoIncrement(PictureEntity model, Number id) {
    model.id = id.intValue();
  }

  /**
   * Reads each column by name, so the column order in the cursor does not matter; a missing or
   * null column falls back to the cursor's default value rather than throwing.
   */
  @Override
  public final void loadFromCursor(FlowCursor cursor, PictureEntity model) {
    model.id = cursor.getIntOrDefault("id");
    model.postId = cursor.getIntOrDefault("postId");
    model.original = cursor.getStringOrDefault("original");
    model.thumbnail = cursor.getStringOrDefault("thumbnail");
    model.width = cursor.getIntOrDefault("width");
    model.height = cursor.getIntOrDefault("height");
  }
}
