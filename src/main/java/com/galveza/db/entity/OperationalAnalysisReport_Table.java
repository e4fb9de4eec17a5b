/*
 * Maps OperationalAnalysisReport objects to and from the `OperationalAnalysisReport` SQLite table
 * for DBFlow's ModelAdapter. The static Property fields name the eight columns, and the model's
 * query builds its where clause from them. The bind methods read fields through the model's
 * getters into statement slots or ContentValues, and loadFromCursor writes a row back through the
 * setters. Inserts leave id out for AUTOINCREMENT to fill, and AutoIncrementModelSaver passes the
 * new key to updateAutoIncrement. Updates and deletes locate the row by id, while exists checks
 * both the id and the database.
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

public final class OperationalAnalysisReport_Table extends ModelAdapter<OperationalAnalysisReport> {
  /**
   * Primary Key
   */
  public static final Property<Long> id = new Property<Long>(OperationalAnalysisReport.class, "id");

  public static final Property<String> currentDate = new Property<String>(OperationalAnalysisReport.class, "currentDate");

  public static final Property<String> userId = new Property<String>(OperationalAnalysisReport.class, "userId");

  public static final Property<String> entId = new Property<String>(OperationalAnalysisReport.class, "entId");

  /**
   * currentDate, entId and eld together form the lookup key used by
   * OperationalAnalysisReport.query, but the table puts no uniqueness constraint on that
   * combination.
   */
  public static final Property<String> eld = new Property<String>(OperationalAnalysisReport.class, "eld");

  public static final Property<String> info = new Property<String>(OperationalAnalysisReport.class, "info");

  public static final Property<String> client = new Property<String>(OperationalAnalysisReport.class, "client");

  public static final Property<String> domain = new Property<String>(OperationalAnalysisReport.class, "domain");

  /**
   * Order matches the columns of getCompiledStatementQuery and of the SET list in
   * getUpdateStatementQuery.
   */
  public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id,currentDate,userId,entId,eld,info,client,domain};

  public OperationalAnalysisReport_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<OperationalAnalysisReport> getModelClass() {
    return OperationalAnalysisReport.class;
  }

  @Override
  public final String getTableName() {
    return "`OperationalAnalysisReport`";
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  /**
   * start shifts each placeholder index. With 0 the seven values fill getInsertStatementQuery.
   * bindToStatement passes 1, so id takes slot 1 and these fields take slots 2 to 8.
   */
  @Override
  public final void bindToInsertStatement(DatabaseStatement sqLiteStatement,
      OperationalAnalysisReport model, int start) {
    sqLiteStatement.bindStringOrNull(1 + start, model.getCurrentDate());
    sqLiteStatement.bindStringOrNull(2 + start, model.getUserId());
    sqLiteStatement.bindStringOrNull(3 + start, model.getEntId());
    sqLiteStatement.bindStringOrNull(4 + start, model.getEld());
    sqLiteStatement.bindStringOrNull(5 + start, model.getInfo());
    // client is always bound, so a model that never called setClient stores REPORT_CLIENT.
    sqLiteStatement.bindStringOrNull(6 + start, model.getClient());
    sqLiteStatement.bindStringOrNull(7 + start, model.getDomain());
  }

  @Override
  public final void bindToInsertValues(ContentValues values, OperationalAnalysisReport model) {
    values.put("`currentDate`", model.getCurrentDate());
    values.put("`userId`", model.getUserId());
    values.put("`entId`", model.getEntId());
    values.put("`eld`", model.getEld());
    values.put("`info`", model.getInfo());
    values.put("`client`", model.getClient());
    values.put("`domain`", model.getDomain());
  }

  @Override
  public final void bindToContentValues(ContentValues values, OperationalAnalysisReport model) {
    // This differs from bindToInsertValues only by adding id, for writes that set the key
    // explicitly.
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement sqLiteStatement, OperationalAnalysisReport model) {
    // Binding id first lines the eight values up with the eight placeholders of
    // getCompiledStatementQuery.
    sqLiteStatement.bindLong(1 , model.id);
    bindToInsertStatement(sqLiteStatement, model, 1);
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement sqLiteStatement,
      OperationalAnalysisReport model) {
    // Slots 1 to 8 fill the SET list, including id, and slot 9 fills the WHERE. For a model with
    // id 7, the statement sets id=7 and matches the row WHERE id=7, leaving the key unchanged.
    sqLiteStatement.bindLong(1 , model.id);
    sqLiteStatement.bindStringOrNull(2 , model.getCurrentDate());
    sqLiteStatement.bindStringOrNull(3 , model.getUserId());
    sqLiteStatement.bindStringOrNull(4 , model.getEntId());
    sqLiteStatement.bindStringOrNull(5 , model.getEld());
    sqLiteStatement.bindStringOrNull(6 , model.getInfo());
    sqLiteStatement.bindStringOrNull(7 , model.getClient());
    sqLiteStatement.bindStringOrNull(8 , model.getDomain());
    sqLiteStatement.bindLong(9 , model.id);
  }

  @Override
  public final boolean exists(OperationalAnalysisReport model, DatabaseWrapper wrapper) {
    // The check short-circuits. An id of 0 or below returns false without any query. A positive id
    // counts only if a COUNT query, built from getPrimaryConditionClause, finds a stored row with
    // that id.
    return model.id > 0 && SQLite.selectCountOf()
    .from(OperationalAnalysisReport.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(OperationalAnalysisReport model) {
    // The condition is a single id equality, and exists reuses it to build its where clause.
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final Property getProperty(String name) {
    // The case labels use the backtick-quoted form, so a bare column name has to be quoted before
    // matching. Any unknown name throws.
    final String quoted = QueryBuilder.quoteIfNeeded(name);
    switch (quoted) {
      case "`id`": {
        return id;
      }
      case "`currentDate`": {
        return currentDate;
      }
      case "`userId`": {
        return userId;
      }
      case "`entId`": {
        return entId;
      }
      case "`eld`": {
        return eld;
      }
      case "`info`": {
        return info;
      }
      case "`client`": {
        return client;
      }
      case "`domain`": {
        return domain;
      }
      default: {
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
      }
    }
  }

  @Override
  public final void updateAutoIncrement(OperationalAnalysisReport model, Number id) {
    // Receives the key SQLite produced for the insert. longValue accepts any Number subtype.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(OperationalAnalysisReport model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final String getCreationQuery() {
    // A null currentDate, userId or entId makes the insert or update fail, and saveOrUpdate in the
    // model catches that failure. eld, info, client and domain may be null. IF NOT EXISTS leaves
    // an already existing table untouched.
    return "CREATE TABLE IF NOT EXISTS `OperationalAnalysisReport`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `currentDate` TEXT NOT NULL ON CONFLICT FAIL, `userId` TEXT NOT NULL ON CONFLICT FAIL, `entId` TEXT NOT NULL ON CONFLICT FAIL, `eld` TEXT, `info` TEXT, `client` TEXT, `domain` TEXT)";
  }

  @Override
  public final String getInsertStatementQuery() {
    // The seven placeholders are filled by bindToInsertStatement with start 0.
    return "INSERT INTO `OperationalAnalysisReport`(`currentDate`,`userId`,`entId`,`eld`,`info`,`client`,`domain`) VALUES (?,?,?,?,?,?,?)";
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `OperationalAnalysisReport`(`id`,`currentDate`,`userId`,`entId`,`eld`,`info`,`client`,`domain`) VALUES (?,?,?,?,?,?,?,?)";
  }

  @Override
  public final String getUpdateStatementQuery() {
    // id appears in the SET list as well as the WHERE, and bindToUpdateStatement binds the same
    // value to both.
    return "UPDATE `OperationalAnalysisReport` SET `id`=?,`currentDate`=?,`userId`=?,`entId`=?,`eld`=?,`info`=?,`client`=?,`domain`=? WHERE `id`=?";
  }

  @Override
  public final String getDeleteStatementQuery() {
    // The single placeholder is the model's id, so a model still at id 0 matches no row that
    // AUTOINCREMENT created.
    return "DELETE FROM `OperationalAnalysisReport` WHERE `id`=?";
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, OperationalAnalysisReport model) {
    // id is assigned directly, while the other columns go through the setters. Any column that is
    // missing or null comes back as its default instead of throwing.
    model.id = cursor.getLongOrDefault("id");
    model.setCurrentDate(cursor.getStringOrDefault("currentDate"));
    model.setUserId(cursor.getStringOrDefault("userId"));
    model.setEntId(cursor.getStringOrDefault("entId"));
    model.setEld(cursor.getStringOrDefault("eld"));
    model.setInfo(cursor.getStringOrDefault("info"));
    model.setClient(cursor.getStringOrDefault("client"));
    model.setDomain(cursor.getStringOrDefault("domain"));
  }

  @Override
  public final OperationalAnalysisReport newInstance() {
    return new OperationalAnalysisReport();
  }

  @Override
  public final ModelSaver<OperationalAnalysisReport> createSingleModelSaver() {
    // This saver calls updateAutoIncrement after an insert, which is how a saved report learns the
    // id that saveOrUpdate later copies for updates.
    return new AutoIncrementModelSaver<com.galveza.db.entity.OperationalAnalysisReport>();
  }
}
