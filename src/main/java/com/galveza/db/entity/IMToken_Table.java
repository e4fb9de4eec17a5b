/*
 * Maps IMToken objects to and from the `IMToken` SQLite table for DBFlow's ModelAdapter. The
 * static Property fields name the four columns for building queries, the bind methods copy model
 * fields into statement slots or ContentValues, and loadFromCursor copies a stored row back into a
 * model. Inserts leave id out so SQLite's AUTOINCREMENT assigns it, and AutoIncrementModelSaver
 * then hands the new key to updateAutoIncrement. Updates and deletes locate the row by id alone.
 * The creation query makes token, userid and imid each non-null and each unique on its own, so a
 * second row that repeats any one of them fails.
 */
package com.galveza.db.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

public final class IMToken_Table extends ModelAdapter<IMToken> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(IMToken.class, "id");

  public static final Property<String> token = new Property<String>(IMToken.class, "token");

  public static final Property<String> userid = new Property<String>(IMToken.class, "userid");

  public static final Property<String> imid = new Property<String>(IMToken.class, "imid");

  /**
   * Order matches the column order of the creation and compiled insert queries, and
   * getAllColumnProperties returns this same array.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,token,userid,imid};

  public IMToken_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<IMToken> getModelClass() {
    return IMToken.class;
  }

  @Override
  public final String getTableName() {
    return "`IMToken`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * start shifts every placeholder index. With 0 the three values fill the ? marks of
   * getInsertStatementQuery. bindToStatement passes 1, so id takes slot 1 and these fields take
   * slots 2 to 4.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement, IMToken model,
      int start) {
    sqLiteStatement.bindStringOrNull(1 + start, model.token);
    sqLiteStatement.bindStringOrNull(2 + start, model.userid);
    sqLiteStatement.bindStringOrNull(3 + start, model.imid);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, IMToken model) {
    // id is left out so that an insert through ContentValues lets SQLite pick the key.
    // bindToContentValues adds id on top of these.
    values.put("`token`", model.token);
    values.put("`userid`", model.userid);
    values.put("`imid`", model.imid);
  }

  @Override
  public final void bindToContentValues(ContentValues values, IMToken model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, IMToken model) {
    // Binding id first lines the four values up with the four placeholders of
    // getCompiledStatementQuery.
    sqLiteStatement.bindLong(1 , model.id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement, IMToken model) {
    // Slots 1 to 4 fill the SET list, which includes id itself, and slot 5 fills the WHERE. Both
    // get the same id, so the row keeps its key.
    sqLiteStatement.bindLong(1 , model.id);
    sqLiteStatement.bindStringOrNull(2 , model.token);
    sqLiteStatement.bindStringOrNull(3 , model.userid);
    sqLiteStatement.bindStringOrNull(4 , model.imid);
    sqLiteStatement.bindLong(5 , model.id);
  }

  @Override
  public final boolean exists(IMToken model, DatabaseWrapper wrapper) {
    // Existence is decided from the id alone, with no query. A model still at id 0, as a fresh
    // instance is until a save assigns one, counts as absent. Any positive id counts as present,
    // whether or not a row with that id is still stored.
    return model.id > 0;
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(IMToken model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // The case labels use the backtick-quoted form, so a bare name has to be quoted before
    // matching. Any name that is not one of the four columns throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`token`": {
        return token;
      }
      case "`userid`": {
        return userid;
      }
      case "`imid`": {
        return imid;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(IMToken model, Number id) {
    // Receives the key SQLite produced for the insert. longValue accepts any Number subtype the
    // caller passes.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(IMToken model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // IF NOT EXISTS lets this run against a database that already has the table, but it leaves an
    // existing table's columns and constraints as they are.
    return "CREATE TABLE IF NOT EXISTS `IMToken`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `token` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `userid` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `imid` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL)";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `IMToken`(`token`,`userid`,`imid`) VALUES (?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    // Unlike getInsertStatementQuery, this insert writes id explicitly, bound by bindToStatement.
    return "INSERT INTO `IMToken`(`id`,`token`,`userid`,`imid`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `IMToken` SET `id`=?,`token`=?,`userid`=?,`imid`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `IMToken` WHERE `id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, IMToken model) {
    // Columns are read by name, so their order in the cursor does not matter. A missing or null
    // column yields the default value instead of failing.
    model.id = cursor.getLongOrDefault("id");
    model.token = cursor.getStringOrDefault("token");
    model.userid = cursor.getStringOrDefault("userid");
    model.imid = cursor.getStringOrDefault("imid");
  }

  @Override
  public final IMToken newInstance() {
    return new IMToken();
  }

  @Override
  public final ModelSaver<IMToken> createSingleModelSaver() {
    return new AutoIncrementModelSaver<com.galveza.db.entity.IMToken>();
  }
}
