// Stand-in for the AyUserInfo_Table that DBFlow 4's annotation processor generates from the app's AyUserInfo
// model (DBFlow is served only by JitPack, not by the registries here).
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
 * Maps AyUserInfo to the `AyUserInfo` table, with id as the key SQLite generates.
 */
public final class AyUserInfo_Table extends ModelAdapter<AyUserInfo> {
    public static final Property<Long> id = new Property<>(AyUserInfo.class, "id");
    public static final Property<String> username = new Property<>(AyUserInfo.class, "username");
    public static final Property<String> portrait = new Property<>(AyUserInfo.class, "portrait");
    public static final Property<String> imuserid = new Property<>(AyUserInfo.class, "imuserid");
    public static final Property<Long> updateTime = new Property<>(AyUserInfo.class, "updateTime");
    public static final Property<String> userid = new Property<>(AyUserInfo.class, "userid");
    public static final Property<String> status = new Property<>(AyUserInfo.class, "status");
    public static final Property<String> entName = new Property<>(AyUserInfo.class, "entName");
    public static final Property<String> iconName = new Property<>(AyUserInfo.class, "iconName");
    public static final Property<String> iconColor = new Property<>(AyUserInfo.class, "iconColor");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, username, portrait, imuserid, updateTime, userid, status, entName, iconName, iconColor};

    public AyUserInfo_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<AyUserInfo> getModelClass() {
        return AyUserInfo.class;
    }

    @Override
    public final String getTableName() {
        return "`AyUserInfo`";
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final Property getProperty(String columnName) {
        switch (QueryBuilder.quoteIfNeeded(columnName)) {
            case "`id`":
                return id;
            case "`username`":
                return username;
            case "`portrait`":
                return portrait;
            case "`imuserid`":
                return imuserid;
            case "`updateTime`":
                return updateTime;
            case "`userid`":
                return userid;
            case "`status`":
                return status;
            case "`entName`":
                return entName;
            case "`iconName`":
                return iconName;
            case "`iconColor`":
                return iconColor;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `AyUserInfo`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `username` TEXT, `portrait` TEXT, `imuserid` TEXT, `updateTime` INTEGER, `userid` TEXT, `status` TEXT, `entName` TEXT, `iconName` TEXT, `iconColor` TEXT)";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `AyUserInfo`(`id`,`username`,`portrait`,`imuserid`,`updateTime`,`userid`,`status`,`entName`,`iconName`,`iconColor`) VALUES (?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `AyUserInfo`(`username`,`portrait`,`imuserid`,`updateTime`,`userid`,`status`,`entName`,`iconName`,`iconColor`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `AyUserInfo` SET `id`=?,`username`=?,`portrait`=?,`imuserid`=?,`updateTime`=?,`userid`=?,`status`=?,`entName`=?,`iconName`=?,`iconColor`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AyUserInfo` WHERE `id`=?";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, AyUserInfo model, int start) {
        statement.bindStringOrNull(start + 1, model.username);
        statement.bindStringOrNull(start + 2, model.portrait);
        statement.bindStringOrNull(start + 3, model.imuserid);
        statement.bindLong(start + 4, model.updateTime);
        statement.bindStringOrNull(start + 5, model.userid);
        statement.bindStringOrNull(start + 6, model.status);
        statement.bindStringOrNull(start + 7, model.entName);
        statement.bindStringOrNull(start + 8, model.iconName);
        statement.bindStringOrNull(start + 9, model.iconColor);
    }

    @Override
    public final void bindToStatement(DatabaseStatement statement, AyUserInfo model) {
        statement.bindLong(1, model.id);
        bindToInsertStatement(statement, model, 1);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, AyUserInfo model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.username);
        statement.bindStringOrNull(3, model.portrait);
        statement.bindStringOrNull(4, model.imuserid);
        statement.bindLong(5, model.updateTime);
        statement.bindStringOrNull(6, model.userid);
        statement.bindStringOrNull(7, model.status);
        statement.bindStringOrNull(8, model.entName);
        statement.bindStringOrNull(9, model.iconName);
        statement.bindStringOrNull(10, model.iconColor);
        statement.bindLong(11, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, AyUserInfo model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, AyUserInfo model) {
        values.put("`username`", model.username);
        values.put("`portrait`", model.portrait);
        values.put("`imuserid`", model.imuserid);
        values.put("`updateTime`", model.updateTime);
        values.put("`userid`", model.userid);
        values.put("`status`", model.status);
        values.put("`entName`", model.entName);
        values.put("`iconName`", model.iconName);
        values.put("`iconColor`", model.iconColor);
    }

    @Override
    public final void bindToContentValues(ContentValues values, AyUserInfo model) {
        values.put("`id`", model.id);
        bindToInsertValues(values, model);
    }

    @Override
    public final boolean exists(AyUserInfo model, DatabaseWrapper wrapper) {
        // A model without a key (0) has never been saved.
        return model.id > 0 && SQLite.selectCountOf().from(AyUserInfo.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AyUserInfo model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, AyUserInfo model) {
        model.id = cursor.getLongOrDefault("id");
        model.username = cursor.getStringOrDefault("username");
        model.portrait = cursor.getStringOrDefault("portrait");
        model.imuserid = cursor.getStringOrDefault("imuserid");
        model.updateTime = cursor.getLongOrDefault("updateTime");
        model.userid = cursor.getStringOrDefault("userid");
        model.status = cursor.getStringOrDefault("status");
        model.entName = cursor.getStringOrDefault("entName");
        model.iconName = cursor.getStringOrDefault("iconName");
        model.iconColor = cursor.getStringOrDefault("iconColor");
    }

    @Override
    public final AyUserInfo newInstance() {
        return new AyUserInfo();
    }

    @Override
    public final void updateAutoIncrement(AyUserInfo model, Number id) {
        model.id = id.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(AyUserInfo model) {
        return model.id;
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final ModelSaver<AyUserInfo> createSingleModelSaver() {
        return new AutoIncrementModelSaver<>();
    }
}
