// Stand-in for the PostItem_Table that DBFlow 4's annotation processor generates from the app's PostItem
// model (DBFlow is served only by JitPack, not by the registries here).
package com.galveza.db.entity;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.FlowManager;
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
 * Maps PostItem to the `PostItem` table, keyed by the post's id. The post's pictures, comments
 * and likes live in their own tables: they are saved and deleted with the post and loaded with it
 * through its dbFlowOneTwoManyUtilMethod* methods. isShowDate and the registered callback are not stored.
 */
public final class PostItem_Table extends ModelAdapter<PostItem> {
    public static final Property<Integer> id = new Property<>(PostItem.class, "id");
    public static final Property<String> userid = new Property<>(PostItem.class, "userid");
    public static final Property<String> realName = new Property<>(PostItem.class, "realName");
    public static final Property<String> content = new Property<>(PostItem.class, "content");
    public static final Property<String> status = new Property<>(PostItem.class, "status");
    public static final Property<String> createTime = new Property<>(PostItem.class, "createTime");
    public static final Property<String> originCreateTime = new Property<>(PostItem.class, "originCreateTime");
    public static final Property<Integer> praiseCount = new Property<>(PostItem.class, "praiseCount");
    public static final Property<Integer> commentCount = new Property<>(PostItem.class, "commentCount");
    public static final Property<Integer> praiseStatus = new Property<>(PostItem.class, "praiseStatus");
    public static final Property<Integer> count = new Property<>(PostItem.class, "count");
    public static final Property<String> linkUrl = new Property<>(PostItem.class, "linkUrl");
    public static final Property<String> linkTitle = new Property<>(PostItem.class, "linkTitle");
    public static final Property<String> linkIcon = new Property<>(PostItem.class, "linkIcon");
    public static final Property<String> linkDesc = new Property<>(PostItem.class, "linkDesc");
    public static final Property<Integer> linkParseStatus = new Property<>(PostItem.class, "linkParseStatus");
    public static final Property<String> postType = new Property<>(PostItem.class, "postType");
    public static final Property<Integer> action = new Property<>(PostItem.class, "action");
    public static final Property<String> location = new Property<>(PostItem.class, "location");
    public static final Property<Double> latitude = new Property<>(PostItem.class, "latitude");
    public static final Property<Double> longitude = new Property<>(PostItem.class, "longitude");
    public static final Property<String> avatar = new Property<>(PostItem.class, "avatar");
    public static final Property<String> fileUrl = new Property<>(PostItem.class, "fileUrl");
    public static final Property<Long> fileSize = new Property<>(PostItem.class, "fileSize");
    public static final Property<String> fileName = new Property<>(PostItem.class, "fileName");

    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, userid, realName, content, status, createTime, originCreateTime, praiseCount, commentCount, praiseStatus, count, linkUrl, linkTitle, linkIcon, linkDesc, linkParseStatus, postType, action, location, latitude, longitude, avatar, fileUrl, fileSize, fileName};

    public PostItem_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final Class<PostItem> getModelClass() {
        return PostItem.class;
    }

    @Override
    public final String getTableName() {
        return "`PostItem`";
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
            case "`userid`":
                return userid;
            case "`realName`":
                return realName;
            case "`content`":
                return content;
            case "`status`":
                return status;
            case "`createTime`":
                return createTime;
            case "`originCreateTime`":
                return originCreateTime;
            case "`praiseCount`":
                return praiseCount;
            case "`commentCount`":
                return commentCount;
            case "`praiseStatus`":
                return praiseStatus;
            case "`count`":
                return count;
            case "`linkUrl`":
                return linkUrl;
            case "`linkTitle`":
                return linkTitle;
            case "`linkIcon`":
                return linkIcon;
            case "`linkDesc`":
                return linkDesc;
            case "`linkParseStatus`":
                return linkParseStatus;
            case "`postType`":
                return postType;
            case "`action`":
                return action;
            case "`location`":
                return location;
            case "`latitude`":
                return latitude;
            case "`longitude`":
                return longitude;
            case "`avatar`":
                return avatar;
            case "`fileUrl`":
                return fileUrl;
            case "`fileSize`":
                return fileSize;
            case "`fileName`":
                return fileName;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final String getCreationQuery() {
        return "CREATE TABLE IF NOT EXISTS `PostItem`(`id` INTEGER, `userid` TEXT, `realName` TEXT, `content` TEXT, `status` TEXT, `createTime` TEXT, `originCreateTime` TEXT, `praiseCount` INTEGER, `commentCount` INTEGER, `praiseStatus` INTEGER, `count` INTEGER, `linkUrl` TEXT, `linkTitle` TEXT, `linkIcon` TEXT, `linkDesc` TEXT, `linkParseStatus` INTEGER, `postType` TEXT, `action` INTEGER, `location` TEXT, `latitude` REAL, `longitude` REAL, `avatar` TEXT, `fileUrl` TEXT, `fileSize` INTEGER, `fileName` TEXT, PRIMARY KEY(`id`))";
    }

    @Override
    public final String getCompiledStatementQuery() {
        return "INSERT INTO `PostItem`(`id`,`userid`,`realName`,`content`,`status`,`createTime`,`originCreateTime`,`praiseCount`,`commentCount`,`praiseStatus`,`count`,`linkUrl`,`linkTitle`,`linkIcon`,`linkDesc`,`linkParseStatus`,`postType`,`action`,`location`,`latitude`,`longitude`,`avatar`,`fileUrl`,`fileSize`,`fileName`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `PostItem` SET `id`=?,`userid`=?,`realName`=?,`content`=?,`status`=?,`createTime`=?,`originCreateTime`=?,`praiseCount`=?,`commentCount`=?,`praiseStatus`=?,`count`=?,`linkUrl`=?,`linkTitle`=?,`linkIcon`=?,`linkDesc`=?,`linkParseStatus`=?,`postType`=?,`action`=?,`location`=?,`latitude`=?,`longitude`=?,`avatar`=?,`fileUrl`=?,`fileSize`=?,`fileName`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `PostItem` WHERE `id`=?";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement statement, PostItem model, int start) {
        statement.bindLong(start + 1, model.id);
        statement.bindStringOrNull(start + 2, model.userid);
        statement.bindStringOrNull(start + 3, model.realName);
        statement.bindStringOrNull(start + 4, model.content);
        statement.bindStringOrNull(start + 5, model.status);
        statement.bindStringOrNull(start + 6, model.createTime);
        statement.bindStringOrNull(start + 7, model.originCreateTime);
        statement.bindLong(start + 8, model.praiseCount);
        statement.bindLong(start + 9, model.commentCount);
        statement.bindLong(start + 10, model.praiseStatus);
        statement.bindLong(start + 11, model.count);
        statement.bindStringOrNull(start + 12, model.linkUrl);
        statement.bindStringOrNull(start + 13, model.linkTitle);
        statement.bindStringOrNull(start + 14, model.linkIcon);
        statement.bindStringOrNull(start + 15, model.linkDesc);
        statement.bindLong(start + 16, model.linkParseStatus);
        statement.bindStringOrNull(start + 17, model.postType);
        statement.bindLong(start + 18, model.action);
        statement.bindStringOrNull(start + 19, model.location);
        statement.bindDouble(start + 20, model.latitude);
        statement.bindDouble(start + 21, model.longitude);
        statement.bindStringOrNull(start + 22, model.avatar);
        statement.bindStringOrNull(start + 23, model.fileUrl);
        statement.bindLong(start + 24, model.fileSize);
        statement.bindStringOrNull(start + 25, model.fileName);
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement statement, PostItem model) {
        statement.bindLong(1, model.id);
        statement.bindStringOrNull(2, model.userid);
        statement.bindStringOrNull(3, model.realName);
        statement.bindStringOrNull(4, model.content);
        statement.bindStringOrNull(5, model.status);
        statement.bindStringOrNull(6, model.createTime);
        statement.bindStringOrNull(7, model.originCreateTime);
        statement.bindLong(8, model.praiseCount);
        statement.bindLong(9, model.commentCount);
        statement.bindLong(10, model.praiseStatus);
        statement.bindLong(11, model.count);
        statement.bindStringOrNull(12, model.linkUrl);
        statement.bindStringOrNull(13, model.linkTitle);
        statement.bindStringOrNull(14, model.linkIcon);
        statement.bindStringOrNull(15, model.linkDesc);
        statement.bindLong(16, model.linkParseStatus);
        statement.bindStringOrNull(17, model.postType);
        statement.bindLong(18, model.action);
        statement.bindStringOrNull(19, model.location);
        statement.bindDouble(20, model.latitude);
        statement.bindDouble(21, model.longitude);
        statement.bindStringOrNull(22, model.avatar);
        statement.bindStringOrNull(23, model.fileUrl);
        statement.bindLong(24, model.fileSize);
        statement.bindStringOrNull(25, model.fileName);
        statement.bindLong(26, model.id);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement statement, PostItem model) {
        statement.bindLong(1, model.id);
    }

    @Override
    public final void bindToInsertValues(ContentValues values, PostItem model) {
        values.put("`id`", model.id);
        values.put("`userid`", model.userid);
        values.put("`realName`", model.realName);
        values.put("`content`", model.content);
        values.put("`status`", model.status);
        values.put("`createTime`", model.createTime);
        values.put("`originCreateTime`", model.originCreateTime);
        values.put("`praiseCount`", model.praiseCount);
        values.put("`commentCount`", model.commentCount);
        values.put("`praiseStatus`", model.praiseStatus);
        values.put("`count`", model.count);
        values.put("`linkUrl`", model.linkUrl);
        values.put("`linkTitle`", model.linkTitle);
        values.put("`linkIcon`", model.linkIcon);
        values.put("`linkDesc`", model.linkDesc);
        values.put("`linkParseStatus`", model.linkParseStatus);
        values.put("`postType`", model.postType);
        values.put("`action`", model.action);
        values.put("`location`", model.location);
        values.put("`latitude`", model.latitude);
        values.put("`longitude`", model.longitude);
        values.put("`avatar`", model.avatar);
        values.put("`fileUrl`", model.fileUrl);
        values.put("`fileSize`", model.fileSize);
        values.put("`fileName`", model.fileName);
    }

    @Override
    public final boolean exists(PostItem model, DatabaseWrapper wrapper) {
        return SQLite.selectCountOf().from(PostItem.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(PostItem model) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(model.id));
        return clause;
    }

    @Override
    public final void loadFromCursor(FlowCursor cursor, PostItem model) {
        model.id = cursor.getIntOrDefault("id");
        model.userid = cursor.getStringOrDefault("userid");
        model.realName = cursor.getStringOrDefault("realName");
        model.content = cursor.getStringOrDefault("content");
        model.status = cursor.getStringOrDefault("status");
        model.createTime = cursor.getStringOrDefault("createTime");
        model.originCreateTime = cursor.getStringOrDefault("originCreateTime");
        model.praiseCount = cursor.getIntOrDefault("praiseCount");
        model.commentCount = cursor.getIntOrDefault("commentCount");
        model.praiseStatus = cursor.getIntOrDefault("praiseStatus");
        model.count = cursor.getIntOrDefault("count");
        model.linkUrl = cursor.getStringOrDefault("linkUrl");
        model.linkTitle = cursor.getStringOrDefault("linkTitle");
        model.linkIcon = cursor.getStringOrDefault("linkIcon");
        model.linkDesc = cursor.getStringOrDefault("linkDesc");
        model.linkParseStatus = cursor.getIntOrDefault("linkParseStatus");
        model.postType = cursor.getStringOrDefault("postType");
        model.action = cursor.getIntOrDefault("action");
        model.location = cursor.getStringOrDefault("location");
        model.latitude = cursor.getDoubleOrDefault("latitude");
        model.longitude = cursor.getDoubleOrDefault("longitude");
        model.avatar = cursor.getStringOrDefault("avatar");
        model.fileUrl = cursor.getStringOrDefault("fileUrl");
        model.fileSize = cursor.getLongOrDefault("fileSize");
        model.fileName = cursor.getStringOrDefault("fileName");
        model.dbFlowOneTwoManyUtilMethod();
        model.dbFlowOneTwoManyUtilMethod1();
        model.dbFlowOneTwoManyUtilMethod2();
    }

    @Override
    public final PostItem newInstance() {
        return new PostItem();
    }

    @Override
    public final boolean save(PostItem model) {
        boolean saved = super.save(model);
        saveChildren(model);
        return saved;
    }

    @Override
    public final long insert(PostItem model) {
        long id = super.insert(model);
        saveChildren(model);
        return id;
    }

    @Override
    public final boolean update(PostItem model) {
        boolean updated = super.update(model);
        saveChildren(model);
        return updated;
    }

    @Override
    public final boolean delete(PostItem model) {
        boolean deleted = super.delete(model);
        if (model.pics != null) FlowManager.getModelAdapter(PictureEntity.class).deleteAll(model.pics);
        if (model.comment != null) FlowManager.getModelAdapter(Comment.class).deleteAll(model.comment);
        if (model.praise != null) FlowManager.getModelAdapter(Praise.class).deleteAll(model.praise);
        return deleted;
    }

    private void saveChildren(PostItem model) {
        if (model.pics != null) FlowManager.getModelAdapter(PictureEntity.class).saveAll(model.pics);
        if (model.comment != null) FlowManager.getModelAdapter(Comment.class).saveAll(model.comment);
        if (model.praise != null) FlowManager.getModelAdapter(Praise.class).saveAll(model.praise);
    }
}
