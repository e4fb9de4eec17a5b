/*
 * Maps AyGroup objects to the `AyGroup` SQLite table through DBFlow's ModelAdapter. The eleven
 * static Property fields serve query building, such as the groupId lookup in AyGroup.saveOrUpData.
 * The SQL strings and the bind methods share one column order, id first and groupType last. Values
 * go out through the model's getters and come back in loadFromCursor through its setters. The
 * public id field is assigned by AUTOINCREMENT and written back by updateAutoIncrement, and
 * exists, update and delete use it as the key. The nested group users have no column and are
 * neither written nor read here.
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

public final class AyGroup_Table extends ModelAdapter<AyGroup> {
    public static final Property<Long> id = new Property<>(AyGroup.class, "id");
    public static final Property<String> groupId = new Property<>(AyGroup.class, "groupId");
    public static final Property<String> groupName = new Property<>(AyGroup.class, "groupName");
    public static final Property<String> groupCreateTime = new Property<>(AyGroup.class, "groupCreateTime");
    public static final Property<String> creator = new Property<>(AyGroup.class, "creator");
    public static final Property<String> groupAvatar = new Property<>(AyGroup.class, "groupAvatar");
    public static final Property<String> groupAdmin = new Property<>(AyGroup.class, "groupAdmin");
    public static final Property<Long> updateTime = new Property<>(AyGroup.class, "updateTime");
    public static final Property<String> entId = new Property<>(AyGroup.class, "entId");
    public static final Property<String> entName = new Property<>(AyGroup.class, "entName");
    public static final Property<Integer> groupType = new Property<>(AyGroup.class, "groupType");
    /**
     * Same order as the columns of getCompiledStatementQuery; getAllColumnProperties hands out
     * this shared array.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, groupId, groupName, groupCreateTime, creator, groupAvatar, groupAdmin, updateTime, entId, entName, groupType};

    @Override
    public final Class<AyGroup> getModelClass() {
        return AyGroup.class;
    }

    @Override
    public final String getTableName() {
        return "`AyGroup`";
    }

    public AyGroup_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getCreationQuery() {
        // groupId is UNIQUE and NOT NULL and groupName is NOT NULL, each with ON CONFLICT FAIL, so
        // inserting a duplicate groupId or a null name fails. AyGroup.saveOrUpData avoids the
        // duplicate by looking up the groupId first.
        return "CREATE TABLE IF NOT EXISTS `AyGroup`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `groupId` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `groupName` TEXT NOT NULL ON CONFLICT FAIL, `groupCreateTime` TEXT, `creator` TEXT, `groupAvatar` TEXT, `groupAdmin` TEXT, `updateTime` INTEGER, `entId` TEXT, `entName` TEXT, `groupType` INTEGER)";
    }

    @Override
    public final Property getProperty(String str) {
        // Both "groupType" and "`groupType`" match after quoting. The cases are not in column
        // order but cover all eleven columns, and an unknown name throws.
        str = QueryBuilder.quoteIfNeeded(str);
        switch (str) {
            case "`id`":
                return id;
            case "`groupId`":
                return groupId;
            case "`groupName`":
                return groupName;
            case "`groupCreateTime`":
                return groupCreateTime;
            case "`creator`":
                return creator;
            case "`groupAdmin`":
                return groupAdmin;
            case "`updateTime`":
                return updateTime;
            case "`entId`":
                return entId;
            case "`groupAvatar`":
                return groupAvatar;
            case "`entName`":
                return entName;
            case "`groupType`":
                return groupType;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(AyGroup ayGroup, Number number) {
        // Stores the new row id into the model, e.g. a Number 7 sets id to 7L, which exists,
        // update and delete then rely on.
        ayGroup.id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(AyGroup ayGroup) {
        return Long.valueOf(ayGroup.id);
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, AyGroup ayGroup, int i) {
        // Offset i places the ten values after position i. With 0 they fill positions 1 to 10 of
        // getInsertStatementQuery; bindToStatement passes 1, which puts them at 2 to 11 behind the
        // id. Because getEntId is used, a null entId is bound as an empty string.
        databaseStatement.bindStringOrNull(i + 1, ayGroup.getGroupId());
        databaseStatement.bindStringOrNull(i + 2, ayGroup.getGroupName());
        databaseStatement.bindStringOrNull(i + 3, ayGroup.getGroupCreateTime());
        databaseStatement.bindStringOrNull(i + 4, ayGroup.getCreator());
        databaseStatement.bindStringOrNull(i + 5, ayGroup.getGroupAvatar());
        databaseStatement.bindStringOrNull(i + 6, ayGroup.getGroupAdmin());
        // updateTime and groupType are bound as numbers and are never NULL; the int groupType
        // widens to long.
        databaseStatement.bindLong(i + 7, ayGroup.getUpdateTime());
        databaseStatement.bindStringOrNull(i + 8, ayGroup.getEntId());
        databaseStatement.bindStringOrNull(i + 9, ayGroup.getEntName());
        databaseStatement.bindLong(i + 10, ayGroup.getGroupType());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, AyGroup ayGroup) {
        // Twelve placeholders: the id fills both SET `id`=? at 1 and WHERE `id`=? at 12, so the
        // update keeps the key and changes only that row. The other ten values follow in column
        // order at 2 to 11.
        databaseStatement.bindLong(1, ayGroup.id);
        databaseStatement.bindStringOrNull(2, ayGroup.getGroupId());
        databaseStatement.bindStringOrNull(3, ayGroup.getGroupName());
        databaseStatement.bindStringOrNull(4, ayGroup.getGroupCreateTime());
        databaseStatement.bindStringOrNull(5, ayGroup.getCreator());
        databaseStatement.bindStringOrNull(6, ayGroup.getGroupAvatar());
        databaseStatement.bindStringOrNull(7, ayGroup.getGroupAdmin());
        databaseStatement.bindLong(8, ayGroup.getUpdateTime());
        databaseStatement.bindStringOrNull(9, ayGroup.getEntId());
        databaseStatement.bindStringOrNull(10, ayGroup.getEntName());
        databaseStatement.bindLong(11, ayGroup.getGroupType());
        databaseStatement.bindLong(12, ayGroup.id);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, AyGroup ayGroup) {
        // The id leads, then bindToInsertValues adds the ten other columns; used alone, that
        // method leaves id to AUTOINCREMENT.
        contentValues.put("`id`", Long.valueOf(ayGroup.id));
        bindToInsertValues(contentValues, ayGroup);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, AyGroup ayGroup) {
        contentValues.put("`groupId`", ayGroup.getGroupId());
        contentValues.put("`groupName`", ayGroup.getGroupName());
        contentValues.put("`groupCreateTime`", ayGroup.getGroupCreateTime());
        contentValues.put("`creator`", ayGroup.getCreator());
        contentValues.put("`groupAvatar`", ayGroup.getGroupAvatar());
        contentValues.put("`groupAdmin`", ayGroup.getGroupAdmin());
        contentValues.put("`updateTime`", Long.valueOf(ayGroup.getUpdateTime()));
        // Goes through getEntId, so ContentValues also receive an empty string instead of null.
        contentValues.put("`entId`", ayGroup.getEntId());
        contentValues.put("`entName`", ayGroup.getEntName());
        contentValues.put("`groupType`", Integer.valueOf(ayGroup.getGroupType()));
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, AyGroup ayGroup) {
        databaseStatement.bindLong(1, ayGroup.id);
        bindToInsertStatement(databaseStatement, ayGroup, 1);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, AyGroup ayGroup) {
        databaseStatement.bindLong(1, ayGroup.id);
    }

    @Override
    public final boolean exists(AyGroup ayGroup, DatabaseWrapper databaseWrapper) {
        // A new AyGroup has id 0, so it is reported absent without a query; a positive id is
        // checked with a count query on the primary clause.
        if (ayGroup.id > 0) {
            if (SQLite.selectCountOf().from(AyGroup.class).where(getPrimaryConditionClause(ayGroup)).hasData(databaseWrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AyGroup ayGroup) {
        OperatorGroup clause = OperatorGroup.clause();
        // The clause matches on id alone; groupId, though unique, is not part of it.
        clause.and(id.eq(Long.valueOf(ayGroup.id)));
        return clause;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, AyGroup ayGroup) {
        // Columns are looked up by name. groupUsers is not read, so it keeps whatever the instance
        // held, which is null for one from newInstance.
        ayGroup.id = flowCursor.getLongOrDefault("id");
        ayGroup.setGroupId(flowCursor.getStringOrDefault("groupId"));
        ayGroup.setGroupName(flowCursor.getStringOrDefault("groupName"));
        ayGroup.setGroupCreateTime(flowCursor.getStringOrDefault("groupCreateTime"));
        ayGroup.setCreator(flowCursor.getStringOrDefault("creator"));
        ayGroup.setGroupAvatar(flowCursor.getStringOrDefault("groupAvatar"));
        ayGroup.setGroupAdmin(flowCursor.getStringOrDefault("groupAdmin"));
        ayGroup.setUpdateTime(flowCursor.getLongOrDefault("updateTime"));
        ayGroup.setEntId(flowCursor.getStringOrDefault("entId"));
        ayGroup.setEntName(flowCursor.getStringOrDefault("entName"));
        // Read as an int to match the int field, while writing goes through bindLong into the
        // INTEGER column.
        ayGroup.setGroupType(flowCursor.getIntOrDefault("groupType"));
    }

    @Override
    public final AyGroup newInstance() {
        return new AyGroup();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Pairs with bindToStatement: eleven placeholders with id first, so the model's own id is
        // inserted as given.
        return "INSERT INTO `AyGroup`(`id`,`groupId`,`groupName`,`groupCreateTime`,`creator`,`groupAvatar`,`groupAdmin`,`updateTime`,`entId`,`entName`,`groupType`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `AyGroup`(`groupId`,`groupName`,`groupCreateTime`,`creator`,`groupAvatar`,`groupAdmin`,`updateTime`,`entId`,`entName`,`groupType`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `AyGroup` SET `id`=?,`groupId`=?,`groupName`=?,`groupCreateTime`=?,`creator`=?,`groupAvatar`=?,`groupAdmin`=?,`updateTime`=?,`entId`=?,`entName`=?,`groupType`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        // Pairs with bindToDeleteStatement, which binds the id as the single placeholder.
        return "DELETE FROM `AyGroup` WHERE `id`=?";
    }

    @Override
    public final ModelSaver<AyGroup> createSingleModelSaver() {
        // The auto-increment saver matches the AUTOINCREMENT id column and updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }
}
