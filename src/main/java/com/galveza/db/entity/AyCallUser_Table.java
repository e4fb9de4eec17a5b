/*
 * Adapts AyCallUser objects to the SQLite table AyCallUser for DBFlow. It supplies the table's SQL
 * text, maps column names to Property objects, and binds model fields to statement slots or
 * ContentValues. id is an autoincrement key, so the plain insert omits it, and updateAutoIncrement
 * writes the assigned key back onto the model. Update, delete and existence checks all select the
 * row by id, while phone uniqueness is enforced by the table definition.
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

public final class AyCallUser_Table extends ModelAdapter<AyCallUser> {

    public static final Property<Long> id = new Property(AyCallUser.class, "id");
    public static final Property<String> phone = new Property(AyCallUser.class, "phone");
    public static final Property<String> name = new Property(AyCallUser.class, "name");
    /**
     * Kept in the column order id, phone, name, which matches the full-row insert and update
     * statements.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    static {
        ALL_COLUMN_PROPERTIES = new IProperty[]{id, phone, name};
    }

    public AyCallUser_Table(DatabaseDefinition definition) {
        super(definition);
    }

    public final ModelSaver<AyCallUser> createSingleModelSaver() {
        // Matches the AUTOINCREMENT id column; this saver reaches the key through
        // getAutoIncrementingId and updateAutoIncrement.
        return new AutoIncrementModelSaver();
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final Class<AyCallUser> getModelClass() {
        return AyCallUser.class;
    }

    public final Property getProperty(String columnName) {
        // Names may arrive bare or backtick-quoted. Normalizing to the quoted form lets both phone
        // and `phone` hit the same case, and any other name throws.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`phone`":
                return phone;
            case "`name`":
                return name;
            case "`id`":
                return id;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    public final void bindToContentValues(ContentValues contentValues, AyCallUser model) {
        // Full-row values also carry id, then reuse the insert mapping for phone and name.
        contentValues.put("`id`", model.id);
        this.bindToInsertValues(contentValues, model);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, AyCallUser model) {
        statement.bindLong(1, model.id);
    }

    public final void bindToInsertStatement(DatabaseStatement statement, AyCallUser model, int start) {
        // start shifts the slots. With start 0, phone and name fill slots 1 and 2 of the
        // two-placeholder insert. Null strings bind as SQL NULL.
        statement.bindStringOrNull(1 + start, model.phone);
        statement.bindStringOrNull(2 + start, model.name);
    }

    public final void bindToInsertValues(ContentValues contentValues, AyCallUser model) {
        contentValues.put("`phone`", model.phone);
        contentValues.put("`name`", model.name);
    }

    public final void bindToStatement(DatabaseStatement statement, AyCallUser model) {
        // Fills the three-placeholder compiled insert: id takes slot 1, and start 1 moves phone to
        // slot 2 and name to slot 3.
        statement.bindLong(1, model.id);
        this.bindToInsertStatement(statement, model, 1);
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, AyCallUser model) {
        // Slots 1 to 3 feed the SET list and slot 4 feeds the WHERE, so id is bound twice and the
        // row keeps its key.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.phone);
        statement.bindStringOrNull(3, model.name);
        statement.bindLong(4, model.id);
    }

    public final boolean exists(AyCallUser model, DatabaseWrapper wrapper) {
        // A model whose id is not positive, such as a new one with the default 0, is reported
        // absent without running the count query.
        return model.id > 0L && SQLite.selectCountOf().from(AyCallUser.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final Number getAutoIncrementingId(AyCallUser model) {
        return model.id;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final OperatorGroup getPrimaryConditionClause(AyCallUser model) {
        OperatorGroup clause = OperatorGroup.clause();
        // The primary key is id alone, so each update, delete or existence check targets at most
        // one row.
        clause.and(id.eq(model.id));
        return clause;
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AyCallUser`(`id`,`phone`,`name`) VALUES (?,?,?)";
    }

    public final void loadFromCursor(FlowCursor cursor, AyCallUser model) {
        model.id = cursor.getLongOrDefault("id");
        model.phone = cursor.getStringOrDefault("phone");
        model.name = cursor.getStringOrDefault("name");
    }

    public final AyCallUser newInstance() {
        return new AyCallUser();
    }

    public final void updateAutoIncrement(AyCallUser model, Number id) {
        model.id = id.longValue();
    }

    public final String getCreationQuery() {
        // phone must be non-null and unique, and name must be non-null. A violating insert or
        // update fails, so saveOrUpData updates the row for an existing phone instead of inserting
        // a second one.
        return "CREATE TABLE IF NOT EXISTS `AyCallUser`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `phone` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `name` TEXT NOT NULL ON CONFLICT FAIL)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AyCallUser` WHERE `id`=?";
    }

    public final String getInsertStatementQuery() {
        // Omits id so SQLite assigns the next key.
        return "INSERT INTO `AyCallUser`(`phone`,`name`) VALUES (?,?)";
    }

    public final String getTableName() {
        return "`AyCallUser`";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `AyCallUser` SET `id`=?,`phone`=?,`name`=? WHERE `id`=?";
    }
}
