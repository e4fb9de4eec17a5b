/*
 * Maps AyFile objects to the `AyFile` SQLite table through DBFlow's ModelAdapter. The static
 * Property fields name the six columns for query building. The SQL strings define the table and
 * its statements, and the bind methods copy model fields into statement placeholders or
 * ContentValues in the same column order those strings use. loadFromCursor works the other way,
 * filling a model from a result row. The row key is an AUTOINCREMENT id kept in the model's public
 * id field; updateAutoIncrement stores a new id there, and exists, update and delete all select
 * the row by it.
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

public final class AyFile_Table extends ModelAdapter<AyFile> {
    public static final Property<Long> id = new Property<>(AyFile.class, "id");
    public static final Property<String> fileName = new Property<>(AyFile.class, "fileName");
    public static final Property<String> fileUrl = new Property<>(AyFile.class, "fileUrl");
    public static final Property<Long> fileSize = new Property<>(AyFile.class, "fileSize");
    public static final Property<String> sourceName = new Property<>(AyFile.class, "sourceName");
    public static final Property<String> filePath = new Property<>(AyFile.class, "filePath");
    /**
     * Order matches the column list of getCompiledStatementQuery, id first; getAllColumnProperties
     * returns this same shared array instance.
     */
    public static final IProperty[] ALL_COLUMN_PROPERTIES = new IProperty[]{id, fileName, fileUrl, fileSize, sourceName, filePath};

    @Override
    public final Class<AyFile> getModelClass() {
        return AyFile.class;
    }

    @Override
    public final String getTableName() {
        return "`AyFile`";
    }

    public AyFile_Table(DatabaseDefinition databaseDefinition) {
        super(databaseDefinition);
    }

    @Override
    public final String getCreationQuery() {
        // fileUrl is both NOT NULL and UNIQUE with ON CONFLICT FAIL, so inserting a second row
        // with an already stored fileUrl fails instead of replacing it, and so does a row whose
        // fileUrl or fileName is null; the other columns accept NULL.
        return "CREATE TABLE IF NOT EXISTS `AyFile`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `fileName` TEXT NOT NULL ON CONFLICT FAIL, `fileUrl` TEXT UNIQUE ON CONFLICT FAIL NOT NULL ON CONFLICT FAIL, `fileSize` INTEGER, `sourceName` TEXT, `filePath` TEXT)";
    }

    @Override
    public final Property getProperty(String str) {
        // Quoting first lets the bare and the backticked forms both match, e.g. "fileSize" becomes
        // "`fileSize`" and returns the fileSize property; any other name throws.
        str = QueryBuilder.quoteIfNeeded(str);
        switch (str) {
            case "`id`":
                return id;
            case "`fileName`":
                return fileName;
            case "`fileUrl`":
                return fileUrl;
            case "`fileSize`":
                return fileSize;
            case "`sourceName`":
                return sourceName;
            case "`filePath`":
                return filePath;
            default:
                throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
        }
    }

    @Override
    public final void updateAutoIncrement(AyFile ayFile, Number number) {
        // Writes the row id, given as a Number, back into the model, e.g. 42 becomes id 42L, so
        // later exists, update and delete calls target that row.
        ayFile.id = number.longValue();
    }

    @Override
    public final Number getAutoIncrementingId(AyFile ayFile) {
        return Long.valueOf(ayFile.id);
    }

    @Override
    public final String getAutoIncrementingColumnName() {
        return "id";
    }

    @Override
    public final void bindToInsertStatement(DatabaseStatement databaseStatement, AyFile ayFile, int i) {
        // Offset i shifts all five placeholders. With 0 they fill positions 1 to 5 of
        // getInsertStatementQuery, which leaves id to AUTOINCREMENT; bindToStatement passes 1, so
        // they land at 2 to 6 after the id. fileSize is bound as a long and so is never NULL.
        databaseStatement.bindStringOrNull(i + 1, ayFile.getFileName());
        databaseStatement.bindStringOrNull(i + 2, ayFile.getFileUrl());
        databaseStatement.bindLong(i + 3, ayFile.getFileSize());
        databaseStatement.bindStringOrNull(i + 4, ayFile.getSourceName());
        databaseStatement.bindStringOrNull(i + 5, ayFile.getFilePath());
    }

    @Override
    public final void bindToUpdateStatement(DatabaseStatement databaseStatement, AyFile ayFile) {
        // The id is bound twice, at position 1 for SET `id`=? and at position 7 for WHERE `id`=?,
        // so the row keeps its key and only the row with that id changes.
        databaseStatement.bindLong(1, ayFile.id);
        databaseStatement.bindStringOrNull(2, ayFile.getFileName());
        databaseStatement.bindStringOrNull(3, ayFile.getFileUrl());
        databaseStatement.bindLong(4, ayFile.getFileSize());
        databaseStatement.bindStringOrNull(5, ayFile.getSourceName());
        databaseStatement.bindStringOrNull(6, ayFile.getFilePath());
        databaseStatement.bindLong(7, ayFile.id);
    }

    @Override
    public final void bindToContentValues(ContentValues contentValues, AyFile ayFile) {
        // Full values start with id; bindToInsertValues then adds the other five columns, and used
        // alone it leaves id out.
        contentValues.put("`id`", Long.valueOf(ayFile.id));
        bindToInsertValues(contentValues, ayFile);
    }

    @Override
    public final void bindToInsertValues(ContentValues contentValues, AyFile ayFile) {
        contentValues.put("`fileName`", ayFile.getFileName());
        contentValues.put("`fileUrl`", ayFile.getFileUrl());
        contentValues.put("`fileSize`", Long.valueOf(ayFile.getFileSize()));
        contentValues.put("`sourceName`", ayFile.getSourceName());
        contentValues.put("`filePath`", ayFile.getFilePath());
    }

    @Override
    public final void bindToStatement(DatabaseStatement databaseStatement, AyFile ayFile) {
        databaseStatement.bindLong(1, ayFile.id);
        bindToInsertStatement(databaseStatement, ayFile, 1);
    }

    @Override
    public final void bindToDeleteStatement(DatabaseStatement databaseStatement, AyFile ayFile) {
        databaseStatement.bindLong(1, ayFile.id);
    }

    @Override
    public final boolean exists(AyFile ayFile, DatabaseWrapper databaseWrapper) {
        // An id of 0 or below is reported as absent without any query; a positive id is checked
        // with a count query on the primary clause.
        if (ayFile.id > 0) {
            if (SQLite.selectCountOf().from(AyFile.class).where(getPrimaryConditionClause(ayFile)).hasData(databaseWrapper)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final OperatorGroup getPrimaryConditionClause(AyFile ayFile) {
        OperatorGroup clause = OperatorGroup.clause();
        clause.and(id.eq(Long.valueOf(ayFile.id)));
        return clause;
    }

    @Override
    public final IProperty[] getAllColumnProperties() {
        return ALL_COLUMN_PROPERTIES;
    }

    @Override
    public final void loadFromCursor(FlowCursor flowCursor, AyFile ayFile) {
        // Columns are looked up by name, so the cursor's column order does not matter.
        ayFile.id = flowCursor.getLongOrDefault("id");
        ayFile.setFileName(flowCursor.getStringOrDefault("fileName"));
        ayFile.setFileUrl(flowCursor.getStringOrDefault("fileUrl"));
        ayFile.setFileSize(flowCursor.getLongOrDefault("fileSize"));
        ayFile.setSourceName(flowCursor.getStringOrDefault("sourceName"));
        ayFile.setFilePath(flowCursor.getStringOrDefault("filePath"));
    }

    @Override
    public final AyFile newInstance() {
        return new AyFile();
    }

    @Override
    public final String getCompiledStatementQuery() {
        // Pairs with bindToStatement: six placeholders with id first, so the model's own id value
        // is inserted as given.
        return "INSERT INTO `AyFile`(`id`,`fileName`,`fileUrl`,`fileSize`,`sourceName`,`filePath`) VALUES (?,?,?,?,?,?)";
    }

    @Override
    public final String getInsertStatementQuery() {
        return "INSERT INTO `AyFile`(`fileName`,`fileUrl`,`fileSize`,`sourceName`,`filePath`) VALUES (?,?,?,?,?)";
    }

    @Override
    public final String getUpdateStatementQuery() {
        return "UPDATE `AyFile` SET `id`=?,`fileName`=?,`fileUrl`=?,`fileSize`=?,`sourceName`=?,`filePath`=? WHERE `id`=?";
    }

    @Override
    public final String getDeleteStatementQuery() {
        return "DELETE FROM `AyFile` WHERE `id`=?";
    }

    @Override
    public final ModelSaver<AyFile> createSingleModelSaver() {
        // Returns the auto-increment saver, in keeping with the AUTOINCREMENT id column and with
        // updateAutoIncrement.
        return new AutoIncrementModelSaver<>();
    }
}
