package com.galveza.organizationstructure.models;

import android.text.TextUtils;

import com.altano.appresource.AppContextProvider;
import com.altano.appresource.entity.DptGroup;
import com.altano.appresource.entity.ORGUser;
import com.altano.appresource.entity.OrganizationStructureEntity;
import com.galveza.db.entity.AyGroup;
import com.galveza.db.entity.AyUserInfo;
import com.galveza.db.entity.AyUserInfo_Table;
import com.galveza.organizationstructure.R;
import com.raizlabs.android.dbflow.sql.language.Select;

import io.rong.imlib.model.Conversation;

public class SocialObject {

    public String userId;            // 用户id
    public String imUserId;          // IM用户id
    public String name;              // 名字
    public String groupId;           // 讨论组id或者企业部门id
    public String avatar;            // 头像
    public String extra;             // 备注,可以加入一些群构成等信息
    public ObjectType type;
    public long orgId = 0L;            //组织架构id

    private String key = "";          // id优先级：userId > imUserId > orgId > groupId

    /**
     * Sets only the type, so the string ids stay null and orgId stays 0; getKey and
     * TextUtils.isEmpty treat null the same as an empty string.
     */
    public SocialObject(ObjectType objectType) {
        type = objectType;
    }

    /**
     * Leaves type null and every string empty; turnObject returns this object as it is for an
     * unrecognized input, including null.
     */
    public SocialObject() {
        userId = "";
        imUserId = "";
        orgId = 0L;
        groupId = "";
        name = "";
        avatar = "";
        extra = "";
    }

    /**
     * Takes the first non-empty id in priority order and stores it in key. If no id is set, the
     * previously stored key is returned unchanged, starting from "". Example: an object built from
     * a conversation has only groupId "g1", so the key is "g1".
     */
    public String getKey(){
        if(!TextUtils.isEmpty(userId)){
            key = userId;
        }
        else if (!TextUtils.isEmpty(imUserId)){
            key = imUserId;
        }
        else if (orgId != 0) {
            key = orgId + "";
        }
        else if(!TextUtils.isEmpty(groupId)){
            key = groupId;
        }
        return key;
    }

    /**
     * Dispatches by instanceof in this fixed order; an input that matches no branch, or null,
     * yields the empty default object with a null type.
     */
    public static SocialObject turnObject(Object object){
        SocialObject socialObject = new SocialObject();
        if(object instanceof AyUserInfo){  //用户信息
            socialObject = getObj((AyUserInfo)object);
        }else if(object instanceof AyGroup){
            socialObject = getObj((AyGroup)object);
        }else if(object instanceof AtMemberBean.MemberBean){   //@人转换
            socialObject = getObj((AtMemberBean.MemberBean)object);
        }else if(object instanceof DptGroup){      //群组
            socialObject = getObj((DptGroup)object);
        }else if(object instanceof Conversation){    //最近会话
            socialObject = getObj((Conversation)object);
        }else if(object instanceof ORGUser){
            socialObject = getObj((ORGUser)object);
        }else if(object instanceof OrganizationStructureEntity){    //组织架构部门
            socialObject = getObj((OrganizationStructureEntity)object);
        }else if(object instanceof FunctionItem){    //应用图标
            socialObject = getObj((FunctionItem)object);
        }
        return socialObject;
    }
    /**
     * Name falls back to the numeric id, so id 42 with no name gives name "42" and, with no user
     * ids set, key "42". Only type "role" picks the role icon; any other or empty type gets the
     * department icon. The raw type string is kept in extra.
     */
    private static SocialObject getObj(OrganizationStructureEntity entity){
        SocialObject object = new SocialObject(ObjectType.ORG);
        if(!TextUtils.isEmpty(entity.getName())){
            object.name = entity.getName();
        }else {
            object.name = entity.getId()+"";
        }
        object.orgId = entity.getId();
        object.extra = entity.getType();
        object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/"
                + (TextUtils.isEmpty(entity.getType()) || !entity.getType().equals("role") ? R.drawable.org_department : R.drawable.org_role);
        return object;
    }

    /**
     * Typed USER with only userId set, so getKey resolves to userId; the main job name goes to
     * extra for display.
     */
    private static SocialObject getObj(ORGUser user){
        SocialObject object = new SocialObject(ObjectType.USER);
        if(!TextUtils.isEmpty(user.getUserName())) {
            object.name = user.getUserName();
        }else {
            object.name = "";
        }
        object.userId = user.getUserId();
        if(!TextUtils.isEmpty(user.getAvatar())){
            object.avatar = user.getAvatar();
        }else {
            object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.user_photo;
        }
        object.extra = !TextUtils.isEmpty(user.getMainJobName()) ? user.getMainJobName() : "";
        return object;
    }

    /**
     * Keyed by the conversation's targetId, which also serves as the name when the conversation
     * has no title.
     */
    private static SocialObject getObj(Conversation conversation){
        SocialObject object = new SocialObject(ObjectType.DISCUSSION);
        if(!TextUtils.isEmpty(conversation.getConversationTitle())) {
            object.name = conversation.getConversationTitle();
        }else {
            object.name = conversation.getTargetId();
        }
        object.groupId = conversation.getTargetId();
        object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.qy_org_discussion;
        return object;
    }

    /**
     * groupId comes from the nested group object, so getGroup() must not return null; the avatar
     * is always the default group portrait.
     */
    private static SocialObject getObj(DptGroup group){
        SocialObject object = new SocialObject(ObjectType.GROUP);
        if(!TextUtils.isEmpty(group.getDepartmentName())) {
            object.name = group.getDepartmentName();
        }else {
            object.name = "";
        }
        object.groupId = group.getGroup().getGroupId();
        object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.rc_default_group_portrait;
        return object;
    }

    private static SocialObject getObj(AyGroup group){
        SocialObject object = new SocialObject(ObjectType.GROUP);
        if(!TextUtils.isEmpty(group.getGroupName())) {
            object.name = group.getGroupName();
        }else {
            object.name = "";
        }
        object.groupId = group.getGroupId();
        if(!TextUtils.isEmpty(group.getGroupAvatar())){
            object.avatar = group.getGroupAvatar();
        }else {
            object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.rc_default_group_portrait;
        }
        return object;
    }

    /**
     * First looks the user up in the local database by userId, and a hit reuses the AyUserInfo
     * mapping (type IMUSER). Otherwise the member's own fields are used: the type is IMUSER when
     * an IM id exists and USER when not. In both cases userId is filled, so getKey prefers it.
     */
    private static SocialObject getObj(AtMemberBean.MemberBean user){
        SocialObject object;
        AyUserInfo userInfo = new Select().from(AyUserInfo.class).where(AyUserInfo_Table.userid.is(user.getUserId())).querySingle();
        if(userInfo != null){
            object = getObj(userInfo);
        }else {
            if (!TextUtils.isEmpty(user.getImUserId())) {
                object = new SocialObject(ObjectType.IMUSER);
                object.imUserId = user.getImUserId();
            } else {
                object = new SocialObject(ObjectType.USER);
            }
            object.userId = user.getUserId();
            object.name = user.getRealName();
            if(!TextUtils.isEmpty(user.getAvatar())){
                object.avatar = user.getAvatar();
            }else {
                object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.user_photo;
            }
        }
        return object;
    }

    /**
     * Typed IMUSER but carries both ids, so getKey still returns userid when it is set and falls
     * back to imuserid only when it is not.
     */
    private static SocialObject getObj(AyUserInfo userInfo){
        SocialObject object = new SocialObject(ObjectType.IMUSER);
        if(!TextUtils.isEmpty(userInfo.username)) {
            object.name = userInfo.username;
        }else {
            object.name = "";
        }
        object.imUserId = userInfo.imuserid;
        object.userId = userInfo.userid;
        if(!TextUtils.isEmpty(userInfo.portrait)){
            object.avatar = userInfo.portrait;
        }else {
            object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.user_photo;
        }
        return object;
    }

    /**
     * Puts the item id into both userId and imUserId, so getKey returns that id, and uses the user
     * photo as the fallback icon.
     */
    private static SocialObject getObj(FunctionItem item){
        SocialObject object = new SocialObject(ObjectType.FUNCTION);
        if(!TextUtils.isEmpty(item.getName())) {
            object.name = item.getName();
        }else {
            object.name = "";
        }
        object.imUserId = item.getId();
        object.userId = item.getId();
        if(!TextUtils.isEmpty(item.getAvatar())){
            object.avatar = item.getAvatar();
        }else {
            object.avatar = "res://" + AppContextProvider.getInstance().getContext().getPackageName() + "/" + R.drawable.user_photo;
        }
        return object;
    }

    /**
     * Records which kind of source produced the object; the default constructor leaves it null.
     */
    public enum ObjectType{
        USER, IMUSER, ORG, GROUP, DISCUSSION, FUNCTION
    }
}
