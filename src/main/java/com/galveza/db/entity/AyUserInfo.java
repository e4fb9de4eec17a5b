/*
 * Holds one user's profile as a DBFlow model filled from JSON, with @JSONField mapping JSON keys
 * onto these fields, and saves it keyed by imuserid. saveOrUpData either replaces every profile
 * field of the stored row that has the same imuserid, or inserts the object if there is none.
 * Either way it stamps updateTime with the local clock.
 */
package com.galveza.db.entity;

import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

@SuppressWarnings("ALL")
public class AyUserInfo extends BaseModel{

    public long id;
    /**
     *  用户名
     */
    @JSONField(name = "realName")
    public String username;

    /***
     * 用户头像
     */
    @JSONField(name = "avatar")
    public String portrait;

    /***
     * 用户id，主要用于聊天
     */
    @JSONField(name = "imUserId")
    public String imuserid;

    @JSONField(name = "updateTime")
    public long updateTime;

    /**
     *  用户id B
     */
    @JSONField(name = "userId")
    public String userid;

    /**
     * Defaults to "1", so an object built in code carries that status, and saveOrUpData copies it
     * onto the stored row.
     */
    @JSONField
    public String status = "1";

    @JSONField(name = "entName")
    public String entName;

    @JSONField(name = "iconName")
    public String iconName;

    @JSONField(name = "iconColor")
    public String iconColor;

    public AyUserInfo() {
    }

    public AyUserInfo(long id) {
        this.id = id;
    }

    public AyUserInfo(String userId, String userName, String portrait, String  imuserId ) {
        this.userid = userId;
        this.username = userName;
        this.portrait = portrait;
        this.imuserid = imuserId;
    }

    /**
     * 根据聊天中取到的用户id来保存用户信息
     */
    public static void saveOrUpData(final AyUserInfo entityP) {
        // Users without an imuserid are skipped, because the lookup keys on it rather than on
        // userid.
        if (entityP == null || TextUtils.isEmpty(entityP.imuserid)) return;
        AyUserInfo query = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.imuserid.is(entityP.imuserid)).querySingle();
        try {
            if (null != query) {
                // Unlike the merge in AyGroup, every field is copied even when empty or null, e.g.
                // a null portrait clears the stored one.
                query.userid = entityP.userid;
                query.username = entityP.username;
                query.portrait = entityP.portrait;
                query.status = entityP.status;
                query.entName = entityP.entName;
                query.iconName = entityP.iconName;
                query.iconColor = entityP.iconColor;
                query.updateTime = System.currentTimeMillis();
                query.update();
            } else {
                entityP.updateTime = System.currentTimeMillis();
                entityP.save();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // on failure, remove the stored row or the one that was being saved
            AyUserInfo failed = query != null ? query : entityP;
            try {
                if (failed != null){
                    failed.delete();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}
