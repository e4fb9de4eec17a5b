// Stand-in for the Comment_Table that DBFlow 4's annotation processor generates from the app's Comment
// model (DBFlow is served only by JitPack, not by the registries here).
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

/**
 * Maps Comment to the `Comment` table, keyed by the comment's own id.
 */
public final class Comment_Table extends ModelAdapter<Comment> {
    public static final Property<Integer> id = new Property<>(Comment.class, "id");
    public static final Property<Integer> postId = new Property<>(Comment.class, "postId");
    public static final Property<String> userId = new Property<>(Comment.class, "userId");
    public static final Property<String> userName = new Property<>(Comment.class, "userName");
    public static final Property<String> replyUserId = new Property<>(Comment.class, "replyUserId");
    public static final Property<String> replyName = new Property<>(Comment.class, "replyName");
    public static final Property<String> content = new Property<>(Comment.class, "content");
    public static final Property<String> replyTime = new Property<>(Comment.class, "replyTime");
    public static final Property<String> avatar = new Property<>(Comment.class, "avatar");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, postId, userId, userName, replyUserId, replyName, content, replyTime, avatar};

    public Comment_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<Comment> getModelClass() {
        return Comment.class;
    }

    @Override
    public final String getTableName() {
        return "`Comment`";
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
            case "`postId`":
                return postId;
            case "`userId`":
                return userId;
            case "`userName`":
                return userName;
            case "`replyUserId`":
                return replyUserId;
            case "`replyName`":
                return replyName;
            case "`content`":
                return content;
            case "`replyTime`":
                return replyTime;
            case "`avatar`":
                return avatar;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `Comment`(`id` INTEGER, `postId` INTEGER, `userId` TEXT, `userName` TEXT, `replyUserId` TEXT, `replyName` TEXT, `content` TEXT, `replyTime` TEXT, `avatar` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `Comment`(`id`,`postId`,`userId`,`userName`,`replyUserId`,`replyName`,`content`,`replyTime`,`avatar`) VALUES (?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `Comment` SET `id`=?,`postId`=?,`userId`=?,`userName`=?,`replyUserId`=?,`replyName`=?,`content`=?,`replyTime`=?,`avatar`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `Comment` WHERE `id`=?";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, Comment model, int start) {
        statement.bindLong(start + 1, model.id);
        statement.bindLong(start + 2, model.postId);
        statement.bindStringOrNull(start + 3, model.userId);
        statement.bindStringOrNull(start + 4, model.userName);
        statement.bindStringOrNull(start + 5, model.replyUserId);
        statement.bindStringOrNull(start + 6, model.replyName);
        statement.bindStringOrNull(start + 7, model.content);
        statement.bindStringOrNull(start + 8, model.replyTime);
        statement.bindStringOrNull(start + 9, model.avatar);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, Comment model) {
        statement.bindLong(1, model.id);
        statement.bindLong(2, model.postId);
        statement.bindStringOrNull(3, model.userId);
        statement.bindStringOrNull(4, model.userName);
        statement.bindStringOrNull(5, model.replyUserId);
        statement.bindStringOrNull(6, model.replyName);
        statement.bindStringOrNull(7, model.content);
        statement.bindStringOrNull(8, model.replyTime);
        statement.bindStringOrNull(9, model.avatar);
        statement.bindLong(10, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, Comment model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, Comment model) {
        values.put("`id`", model.id);
        values.put("`postId`", model.postId);
        values.put("`userId`", model.userId);
        values.put("`userName`", model.userName);
        values.put("`replyUserId`", model.replyUserId);
        values.put("`replyName`", model.replyName);
        values.put("`content`", model.content);
        values.put("`replyTime`", model.replyTime);
        values.put("`avatar`", model.avatar);
    }

    @Override
    public final boolean exists(Comment model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(Comment.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(Comment model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, Comment model) {
        model.id = cursor.getIntOrDefault("id");
        model.postId = cursor.getIntOrDefault("postId");
        model.userId = cursor.getStringOrDefault("userId");
        model.userName = cursor.getStringOrDefault("userName");
        model.replyUserId = cursor.getStringOrDefault("replyUserId");
        model.replyName = cursor.getStringOrDefault("replyName");
        model.content = cursor.getStringOrDefault("content");
        model.replyTime = cursor.getStringOrDefault("replyTime");
        model.avatar = cursor.getStringOrDefault("avatar");
    }

    @Override
    public final Comment newInstance() {
        return new Comment();
    }
}
