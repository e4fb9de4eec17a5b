/*
 * Adapts AyEntOrgAction objects to the SQLite table AyEntOrgAction for DBFlow. It holds the
 * table's SQL text, resolves column names to Property objects, and copies fields between models,
 * cursors, ContentValues and prepared statements. id is an AUTOINCREMENT key left out of the plain
 * insert; the generated key is written back through updateAutoIncrement. Every update, delete and
 * existence check selects the row by id, and the table itself keeps entId unique and non-null.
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

public final class AyEntOrgAction_Table extends ModelAdapter<AyEntOrgAction> {

    public static final Property<Long> id = new Property(AyEntOrgAction.class, "id");
    public static final Property<String> entId = new Property(AyEntOrgAction.class, "entId");
    public static final Property<Integer> actionCode = new Property(AyEntOrgAction.class, "actionCode");
    /**
     * Ordered id, entId, actionCode, the same order used by the compiled insert and the update's
     * SET list.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES;

    static {
        ALL_COLUMN_PROPERTIES = new IProperty[]{id, entId, actionCode};
    }

    public AyEntOrgAction_Table(DatabaseDefinition definition) {
        super(definition);
    }

    public final ModelSaver<AyEntOrgAction> createSingleModelSaver() {
        // Paired with the AUTOINCREMENT id column, whose value this saver reads and writes through
        // getAutoIncrementingId and updateAutoIncrement.
        return new AutoIncrementModelSaver();
    }

    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    public final Class<AyEntOrgAction> getModelClass() {
        return AyEntOrgAction.class;
    }

    public final Property getProperty(String columnName) {
        // Input is brought to backtick-quoted form, so entId and `entId` both match. An unknown
        // column throws IllegalArgumentException.
        String quotedName = QueryBuilder.quoteIfNeeded(columnName);
        switch (quotedName) {
            case "`entId`":
                return entId;
            case "`id`":
                return id;
            case "`actionCode`":
                return actionCode;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table\'s column");
        }
    }

    public final void bindToContentValues(ContentValues contentValues, AyEntOrgAction model) {
        // id is added first, and the remaining two columns come from the insert mapping so both
        // paths stay in step.
        contentValues.put("`id`", model.id);
        this.bindToInsertValues(contentValues, model);
    }

    public final void bindToDeleteStatement(DatabaseStatement statement, AyEntOrgAction model) {
        statement.bindLong(1, model.id);
    }

    public final void bindToInsertStatement(DatabaseStatement statement, AyEntOrgAction model, int start) {
        statement.bindStringOrNull(1 + start, model.entId);
        // actionCode is an int widened to long for binding. With start 0, entId fills slot 1 and
        // actionCode fills slot 2.
        statement.bindLong(2 + start, model.actionCode);
    }

    public final void bindToInsertValues(ContentValues contentValues, AyEntOrgAction model) {
        contentValues.put("`entId`", model.entId);
        contentValues.put("`actionCode`", model.actionCode);
    }

    public final void bindToStatement(DatabaseStatement statement, AyEntOrgAction model) {
        // For the three-placeholder compiled insert, id goes in slot 1 and start 1 pushes entId to
        // slot 2 and actionCode to slot 3.
        statement.bindLong(1, model.id);
        this.bindToInsertStatement(statement, model, 1);
    }

    public final void bindToUpdateStatement(DatabaseStatement statement, AyEntOrgAction model) {
        // id fills slot 1 for SET and again slot 4 for WHERE, so updating never moves the row to
        // another key.
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.entId);
        statement.bindLong(3, model.actionCode);
        statement.bindLong(4, model.id);
    }

    public final boolean exists(AyEntOrgAction model, DatabaseWrapper wrapper) {
        // Short-circuits on a non-positive id, so an unsaved model with id 0 returns false without
        // querying.
        return model.id > 0L && SQLite.selectCountOf().from(AyEntOrgAction.class).where(this.getPrimaryConditionClause(model)).hasData(wrapper);
    }

    public final Number getAutoIncrementingId(AyEntOrgAction model) {
        return model.id;
    }

    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    public final OperatorGroup getPrimaryConditionClause(AyEntOrgAction model) {
        OperatorGroup clause = OperatorGroup.clause();
        // id is the sole primary key column, so the clause matches one row at most.
        clause.and(id.eq(model.id));
        return clause;
    }

    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AyEntOrgAction`(`id`,`entId`,`actionCode`) VALUES (?,?,?)";
    }

    public final void loadFromCursor(FlowCursor cursor, AyEntOrgAction model) {
        // Columns absent or null in the cursor fall back to default values instead of failing.
        model.id = cursor.getLongOrDefault("id");
        model.entId = cursor.getStringOrDefault("entId");
        model.actionCode = cursor.getIntOrDefault("actionCode");
    }

    public final AyEntOrgAction newInstance() {
        return new AyEntOrgAction();
    }

    public final void updateAutoIncrement(AyEntOrgAction model, Number id) {
        model.id = id.longValue();
    }

    public final String getCreationQuery() {
        // entId must be present and unique, and actionCode present. Breaking either makes the
        // statement fail, which saveOrUpData avoids by looking up entId before inserting.
        return "CREATE TABLE IF NOT EXISTS `AyEntOrgAction`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `entId` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `actionCode` INTEGER NOT NULL ON CONFLICT FAIL)";
    }

    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AyEntOrgAction` WHERE `id`=?";
    }

    public final String getInsertStatementQuery() {
        // No id column, so SQLite picks the key.
        return "INSERT INTO `AyEntOrgAction`(`entId`,`actionCode`) VALUES (?,?)";
    }

    public final String getTableName() {
        return "`AyEntOrgAction`";
    }

    public final String getUpdateStatementQuery() {
        return "UPDATE `AyEntOrgAction` SET `id`=?,`entId`=?,`actionCode`=? WHERE `id`=?";
    }
}
