/*
 * Maps URLInfo onto the `URLInfo` table with an auto-incremented long id and a unique, non-null
 * url. It offers two insert shapes: getInsertStatementQuery leaves id out so SQLite assigns it,
 * while getCompiledStatementQuery with bindToStatement and bindToContentValues includes id. The
 * auto-increment hooks let DBFlow read the id from a model and write the generated key back onto
 * the public id field. loadFromCursor and the update and delete bindings reach that field
 * directly, and the other columns through the getters and setters.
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

public final class URLInfo_Table extends ModelAdapter<URLInfo> {
  public static final Property<Long> id = new Property<Long>(URLInfo.class, "id");

  public static final Property<String> url = new Property<String>(URLInfo.class, "url");

  public static final Property<String> icon = new Property<String>(URLInfo.class, "icon");

  public static final Property<String> title = new Property<String>(URLInfo.class, "title");

  public static final Property<String> description = new Property<String>(URLInfo.class, "description");

  public static final IProperty[] ALL_COLUMN_PROPERTIES = {id,url,icon,title,description};

  public URLInfo_Table(DatabaseDefinition databaseDefinition) {
    super(databaseDefinition);
  }

  @Override
  public final Class<URLInfo> getModelClass() {
    return URLInfo.class;
  }

  @Override
  public final Property getProperty(String columnName) {
    // Backticks are added if absent, so "url" and "`url`" both match; unknown names throw.
    final String fullName = QueryBuilder.quoteIfNeeded(columnName);
    switch (fullName) {
      case "`title`":
        return title;
      case "`icon`":
        return icon;
      case "`description`":
        return description;
      case "`id`":
        return id;
      case "`url`":
        return url;
      default:
        throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
    }
  }

  @Override
  public final void updateAutoIncrement(URLInfo model, Number id) {
    // Stores the long value of whatever Number the insert produced, e.g. a new rowid 5 becomes
    // model.id = 5.
    model.id = id.longValue();
  }

  @Override
  public final Number getAutoIncrementingId(URLInfo model) {
    return model.id;
  }

  @Override
  public final String getAutoIncrementingColumnName() {
    return "id";
  }

  @Override
  public final void bindToDeleteStatement(DatabaseStatement statement, URLInfo model) {
    // Binds the WHERE id placeholder of the delete statement.
    statement.bindLong(1, model.id);
  }

  @Override
  public final void bindToInsertStatement(DatabaseStatement statement, URLInfo model, int start) {
    // With start 0 these fill placeholders 1 to 4 of the id-less insert; bindToStatement passes
    // start 1, so they land on 2 to 5 after the id.
    statement.bindStringOrNull(1 + start, model.getUrl());
    statement.bindStringOrNull(start + 2, model.getIcon());
    statement.bindStringOrNull(start + 3, model.getTitle());
    statement.bindStringOrNull(start + 4, model.getDescription());
  }

  @Override
  public final void bindToUpdateStatement(DatabaseStatement statement, URLInfo model) {
    // Slots 1 to 5 fill the SET list and slot 6 the WHERE id, so id is bound twice.
    statement.bindLong(1, model.id);
    statement.bindStringOrNull(2, model.getUrl());
    statement.bindStringOrNull(3, model.getIcon());
    statement.bindStringOrNull(4, model.getTitle());
    statement.bindStringOrNull(5, model.getDescription());
    statement.bindLong(6, model.id);
  }

  @Override
  public final boolean exists(URLInfo model, DatabaseWrapper wrapper) {
    // An id of 0 or less counts as unsaved and short-circuits before any query, so a model that
    // was never inserted reports false without touching the database.
    return model.id > 0 && SQLite.selectCountOf()
    .from(URLInfo.class).where(getPrimaryConditionClause(model))
    .hasData(wrapper);
  }

  @Override
  public final void bindToInsertValues(ContentValues values, URLInfo model) {
    // id is left out here so an insert lets the database assign it; bindToContentValues adds it
    // back when the full row is wanted.
    values.put("`url`", model.getUrl());
    values.put("`icon`", model.getIcon());
    values.put("`title`", model.getTitle());
    values.put("`description`", model.getDescription());
  }

  @Override
  public final void bindToContentValues(ContentValues values, URLInfo model) {
    values.put("`id`", model.id);
    bindToInsertValues(values, model);
  }

  @Override
  public final void bindToStatement(DatabaseStatement statement, URLInfo model) {
    statement.bindLong(1, model.id);
    bindToInsertStatement(statement, model, 1);
  }

  @Override
  public final OperatorGroup getPrimaryConditionClause(URLInfo model) {
    OperatorGroup clause = OperatorGroup.clause();
    clause.and(id.eq(model.id));
    return clause;
  }

  @Override
  public final void loadFromCursor(FlowCursor cursor, URLInfo model) {
    model.id = cursor.getLongOrDefault("id");
    model.setUrl(cursor.getStringOrDefault("url"));
    model.setIcon(cursor.getStringOrDefault("icon"));
    model.setTitle(cursor.getStringOrDefault("title"));
    model.setDescription(cursor.getStringOrDefault("description"));
  }

  @Override
  public final ModelSaver<URLInfo> createSingleModelSaver() {
    // Replaces the default saver with DBFlow's auto-increment saver, which works together with the
    // auto-increment hooks above.
    return new AutoIncrementModelSaver<URLInfo>();
  }

  @Override
  public final URLInfo newInstance() {
    return new URLInfo();
  }

  @Override
  public final IProperty[] getAllColumnProperties() {
    return ALL_COLUMN_PROPERTIES;
  }

  @Override
  public final String getCompiledStatementQuery() {
    return "INSERT INTO `URLInfo`(`id`,`url`,`icon`,`title`,`description`) VALUES (?,?,?,?,?)";
  }

  @Override
  public final String getCreationQuery() {
    // Because url is UNIQUE and NOT NULL with ON CONFLICT FAIL, inserting a second row with the
    // same url, or a row with a null url, makes the statement fail.
    return "CREATE TABLE IF NOT EXISTS `URLInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `url` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `icon` TEXT, `title` TEXT, `description` TEXT)";
  }

  @Override
  public final String getDeleteStatementQuery() {
    return "DELETE FROM `URLInfo` WHERE `id`=?";
  }

  @Override
  public final String getInsertStatementQuery() {
    return "INSERT INTO `URLInfo`(`url`,`icon`,`title`,`description`) VALUES (?,?,?,?)";
  }

  @Override
  public final String getTableName() {
    return "`URLInfo`";
  }

  @Override
  public final String getUpdateStatementQuery() {
    return "UPDATE `URLInfo` SET `id`=?,`url`=?,`icon`=?,`title`=?,`description`=? WHERE `id`=?";
  }
}
