// Stand-in for the database definition that DBFlow 4's annotation processor generates from the
// app's AppDatabase (DBFlow is served only by JitPack): the database file and the tables of
// com.galveza.db.entity in it.
package com.galveza.db;

import com.galveza.db.entity.AyCallUser_Table;
import com.galveza.db.entity.AyEntOrgAction_Table;
import com.galveza.db.entity.AyFile_Table;
import com.galveza.db.entity.AyGroup_Table;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.db.entity.Comment_Table;
import com.galveza.db.entity.IMToken_Table;
import com.galveza.db.entity.OperationalAnalysisReport_Table;
import com.galveza.db.entity.PictureEntity_Table;
import com.galveza.db.entity.PostItem_Table;
import com.galveza.db.entity.Praise_Table;
import com.galveza.db.entity.URLInfo_Table;
import com.galveza.db.entity.WorkbenchSearchHistory_Table;
import com.raizlabs.android.dbflow.config.DatabaseDefinition;

public final class AppDatabase_Database extends DatabaseDefinition {

    /**
     * DBFlow's generated definition takes a DatabaseHolder and also registers each model class
     * with it; this one takes no argument and only adds the table adapters to itself.
     */
    public AppDatabase_Database() {
        addModelAdapter(new AyCallUser_Table(this));
        addModelAdapter(new AyEntOrgAction_Table(this));
        addModelAdapter(new AyFile_Table(this));
        addModelAdapter(new AyGroup_Table(this));
        addModelAdapter(new AyUserInfo_Table(this));
        addModelAdapter(new Comment_Table(this));
        addModelAdapter(new IMToken_Table(this));
        addModelAdapter(new OperationalAnalysisReport_Table(this));
        addModelAdapter(new PictureEntity_Table(this));
        addModelAdapter(new PostItem_Table(this));
        addModelAdapter(new Praise_Table(this));
        addModelAdapter(new URLInfo_Table(this));
        addModelAdapter(new WorkbenchSearchHistory_Table(this));
    }

    @Override
    public Class<?> getAssociatedDatabaseClassFile() {
        return AppDatabase.class;
    }

    @Override
    public String getDatabaseName() {
        return AppDatabase.NAME;
    }

    @Override
    public int getDatabaseVersion() {
        return AppDatabase.VERSION;
    }
}
