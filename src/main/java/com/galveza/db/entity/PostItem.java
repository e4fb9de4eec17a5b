/*
 * Holds one feed post as parsed from JSON through the fastjson field names, saved with DBFlow
 * through BaseModel, and passed between Android components as a Parcelable. Pictures, comments and
 * praises are lists that stay null until they are set or until the dbFlowOneTwoManyUtilMethod
 * helpers load them from their tables by matching postId to this id. copy merges another post into
 * this one, and the static getPostType derives a type code from which of link, content, pictures
 * and file are present. A single ICall can be registered and read back through the IPostProvider
 * methods.
 */
package com.galveza.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.galveza.db.provider.ICall;
import com.galveza.db.provider.IPostProvider;
import com.raizlabs.android.dbflow.sql.language.Select;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.Random;

public class PostItem extends BaseModel implements Parcelable, IPostProvider {
	/**
	 * Rebuilds posts through the Parcel constructor, which reads fields in the order writeToParcel
	 * writes them.
	 */
	public static final Creator<PostItem> CREATOR = new Creator<PostItem>() {
		@Override
		public PostItem createFromParcel(Parcel in) {
			return new PostItem(in);
		}

		@Override
		public PostItem[] newArray(int size) {
			return new PostItem[size];
		}
	};
	/**
	 * 没有点赞
	 */
	public static final int POST_UNPRAISED = 0;
	/**
	 * 点过赞
	 */
	public static final int POST_PRAISED = 1;

	/**
	 * 发布成功状态
	 */
	public static final String POST_STATUS_SUCCESSS = "0";

	/**
	 * 发布失败状态
	 */
	public static final String POST_STATUS_FIALED = "1";

	/**
	 * 正在发布
	 */
	public static final String POST_STATE_ING = "2";

	/**
	 * Starts as a random value from 0 to 4095 until JSON, a parcel, setId or copy replaces it; the
	 * lazy loaders use it as the postId to match.
	 */
	@JSONField(name = "id")
	public int id = new Random().nextInt(4096);

	@JSONField(name = "user_id")
	public String userid;

	@JSONField(name = "real_name")
	public String realName;

	@JSONField(name = "content")
	public String content;

	/**
	 * New posts default to the "0" status constant POST_STATUS_SUCCESSS.
	 */
	@JSONField(name = "status")
	public String status = POST_STATUS_SUCCESSS;

	/**
	 * Null means not yet loaded; dbFlowOneTwoManyUtilMethod fills it from PictureEntity rows on
	 * demand.
	 */
	@JSONField(name = "pic")
	public ArrayList<PictureEntity> pics;

	@JSONField(name = "create_time")
	public String createTime;

	@JSONField(name = "origin_create_time")
	public String originCreateTime;

	@JSONField(name = "praise_count")
	public int praiseCount;

	@JSONField(name = "comment_count")
	public int commentCount;

	@JSONField(name = "praiseStatus")
	public int praiseStatus;

	@JSONField(name = "comment")
	public ArrayList<Comment> comment;

	@JSONField(name = "praise")
	public ArrayList<Praise> praise;

	@JSONField(name = "count")
	public int count;

	@JSONField(name = "link_url")
	public String linkUrl;

	@JSONField(name = "link_title")
	public String linkTitle;

	@JSONField(name = "link_icon")
	public String linkIcon;

	@JSONField(name = "link_desc")
	public String linkDesc;

	@JSONField(name = "link_parse_status")
	public int linkParseStatus;

	@JSONField(name = "post_type")
	public String postType = "0";

	/**
	 * Carried by copy and by the parcel, with no JSON name set.
	 */
	public int action = 0;

	@JSONField(name = "location")
	public String location = "";

	@JSONField(name = "latitude")
	public double latitude = 0;

	@JSONField(name = "longitude")
	public double longitude = 0;

	@JSONField(name = "avatar")
	public String avatar = "";

	@JSONField(name = "file_url")
	public String fileUrl;

	@JSONField(name = "file_size")
	public long fileSize;

	@JSONField(name = "file_name")
	public String fileName;

	/**
	 * Neither written to the parcel nor taken over by copy, so it is false on any post rebuilt
	 * from a parcel.
	 */
	public boolean isShowDate = false; // 是否显示日期

	/**
	 * Overwrites this post with the other post's values, sharing its picture, comment and praise
	 * lists by reference rather than copying them. linkParseStatus, isShowDate and the registered
	 * callback are left as they are.
	 */
	public void copy(PostItem item) {
		setId(item.getId());
		setStatus(item.getStatus());
		setComment(item.getComment());
		setCommentCount(item.getCommentCount());
		setContent(item.getContent());
		setCount(item.getCount());
		setCreateTime(item.createTime);
		setOriginCreateTime(item.originCreateTime);
		setLinkUrl(item.getLinkUrl());
		// The link title, icon and description are taken only where this post's own value is null
		// or empty, so a preview already filled in here survives the merge, while the link URL
		// itself is always replaced.
		if (TextUtils.isEmpty(linkTitle)) {
			setLinkTitle(item.getLinkTitle());
		}
		if (TextUtils.isEmpty(linkIcon)) {
			setLinkIcon(item.getLinkIcon());
		}
		if (TextUtils.isEmpty(linkDesc)) {
			setLinkDesc(item.getLinkDesc());
		}
		setPics(item.getPics());
		setPraise(item.getPraise());
		setPraiseCount(item.getPraiseCount());
		setPraiseStatus(item.getPraiseStatus());
		setRealName(item.realName);
		setUserid(item.getUserid());
		setAction(item.getAction());
		setPostType(item.getPostType());
		setLocation(item.getLocation());
		setLatitude(item.getLatitude());
		setLongitude(item.getLongitude());
		setAvatar(item.getAvatar());
		setFileUrl(item.getFileUrl());
		setFileSize(item.getFileSize());
		setFileName(item.getFileName());
	}

	// Loads the post's pictures from the database on first access
	public ArrayList<PictureEntity> dbFlowOneTwoManyUtilMethod() {
		// Queries only while the list is null; an empty result is still a non-null list, so a post
		// with no pictures is queried once and later calls return the cached list. Setting pics to
		// null forces a reload.
		if (pics == null) {
			pics = (ArrayList) new Select().from(PictureEntity.class)
					.where(PictureEntity_Table.postId.eq(id)).queryList();
		}
		return pics;
	}

	// Loads the post's comments from the database on first access
	public ArrayList<Comment> dbFlowOneTwoManyUtilMethod1() {
		// Same caching as the picture loader, matching Comment rows on postId.
		if (comment == null) {
			comment = (ArrayList) new Select().from(Comment.class)
					.where(Comment_Table.postId.eq(id)).queryList();
		}
		return comment;
	}

	// Loads the post's praises from the database on first access
	public ArrayList<Praise> dbFlowOneTwoManyUtilMethod2() {
		// Same caching, matching Praise rows on postId.
		if (praise == null) {
			praise = (ArrayList) new Select().from(Praise.class)
					.where(Praise_Table.postId.eq(id)).queryList();
		}
		return praise;
	}

	public int getAction() {
		return action;
	}

	public String getAvatar() {
		return avatar;
	}

	public ArrayList<Comment> getComment() {
		return comment;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public String getContent() {
		return content;
	}

	public int getCount() {
		return count;
	}

	public String getCreateTime() {
		return createTime;
	}

	public String getFileName() {
		return fileName;
	}

	public long getFileSize() {
		return fileSize;
	}

	public String getFileUrl() {
		return fileUrl;
	}

	public int getId() {
		return id;
	}

	public double getLatitude() {
		return latitude;
	}

	public String getLinkDesc() {
		return linkDesc;
	}

	public String getLinkIcon() {
		return linkIcon;
	}

	public int getLinkParseStatus() {
		return linkParseStatus;
	}

	public String getLinkTitle() {
		return linkTitle;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public String getLocation() {
		return location;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getOriginCreateTime() {
		return originCreateTime;
	}

	public ArrayList<PictureEntity> getPics() {
		return pics;
	}

	public String getPostType() {
		return postType;
	}

	/**
	 * Returns the stored postType field as set from JSON or setPostType; it does not call the
	 * static getPostType.
	 */
	@Override
	public String getPosterType() {
		return postType;
	}

	public ArrayList<Praise> getPraise() {
		return praise;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public int getPraiseStatus() {
		return praiseStatus;
	}

	public String getRealName() {
		return realName;
	}

	public String getStatus() {
		return status;
	}

	public String getUserid() {
		return userid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public void setAction(int action) {
		this.action = action;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setComment(ArrayList<Comment> comment) {
		this.comment = comment;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLinkDesc(String linkDesc) {
		this.linkDesc = linkDesc;
	}

	/**
	 * cls is not used to check anything; the cast is unchecked, so a registered call of another
	 * type fails only where the caller uses the result, and null comes back when nothing has been
	 * registered.
	 */
	@Override
	public <T extends ICall> T getCall(Class<T> cls) {
		return (T) posterCallback;
	}

	/**
	 * Only one callback is held; each call replaces the previous one.
	 */
	@Override
	public void register(ICall call) {
		this.posterCallback = call;
	}

	/**
	 * Not parceled and not copied by copy, so it is lost when a post crosses a parcel.
	 */
	private ICall posterCallback;

	public void setLinkIcon(String linkIcon) {
		this.linkIcon = linkIcon;
	}

	public void setLinkParseStatus(int linkParseStatus) {
		this.linkParseStatus = linkParseStatus;
	}

	public void setLinkTitle(String linkTitle) {
		this.linkTitle = linkTitle;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public void setOriginCreateTime(String originCreateTime) {
		this.originCreateTime = originCreateTime;
	}

	public void setPics(ArrayList<PictureEntity> pics) {
		this.pics = pics;
	}

	public void setPostType(String postType) {
		this.postType = postType;
	}

	public void setPraise(ArrayList<Praise> praise) {
		this.praise = praise;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public void setPraiseStatus(int praiseStatus) {
		this.praiseStatus = praiseStatus;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public PostItem() {
	}

	/**
	 * Reads in exactly the order writeToParcel writes; adding, removing or reordering a field on
	 * one side without the other shifts every later read.
	 */
	public PostItem(Parcel p) {
		id = p.readInt();
		userid = p.readString();
		realName = p.readString();
		content = p.readString();
		status = p.readString();
		// createTypedArrayList gives null back when writeTypedList wrote a null list, so an
		// unloaded list stays unloaded across the parcel.
		pics = p.createTypedArrayList(PictureEntity.CREATOR);
		createTime = p.readString();
		originCreateTime = p.readString();
		praiseCount = p.readInt();
		commentCount = p.readInt();
		praiseStatus = p.readInt();
		comment = p.createTypedArrayList(Comment.CREATOR);
		praise = p.createTypedArrayList(Praise.CREATOR);
		count = p.readInt();
		linkUrl = p.readString();
		linkTitle = p.readString();
		linkIcon = p.readString();
		linkDesc = p.readString();
		linkParseStatus = p.readInt();
		postType = p.readString();
		action = p.readInt();
		location = p.readString();
		latitude = p.readDouble();
		longitude = p.readDouble();
		avatar = p.readString();
		fileUrl = p.readString();
		fileSize = p.readLong();
		fileName = p.readString();
	}

	/**
	 * Each list is written with writeTypedList, which needs PictureEntity, Comment and Praise to
	 * be Parcelable; the read side uses their CREATOR fields.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(userid);
		dest.writeString(realName);
		dest.writeString(content);
		dest.writeString(status);
		dest.writeTypedList(pics);
		dest.writeString(createTime);
		dest.writeString(originCreateTime);
		dest.writeInt(praiseCount);
		dest.writeInt(commentCount);
		dest.writeInt(praiseStatus);
		dest.writeTypedList(comment);
		dest.writeTypedList(praise);
		dest.writeInt(count);
		dest.writeString(linkUrl);
		dest.writeString(linkTitle);
		dest.writeString(linkIcon);
		dest.writeString(linkDesc);
		dest.writeInt(linkParseStatus);
		dest.writeString(postType);
		dest.writeInt(action);
		dest.writeString(location);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeString(avatar);
		dest.writeString(fileUrl);
		dest.writeLong(fileSize);
		dest.writeString(fileName);
	}

	/**
	 * Checks run in order and the first match wins: a non-empty link gives "3" whatever else is
	 * set; pictures give "2" with content or "1" without; a file gives "4" without content or "5"
	 * with it; anything else, such as plain text, gives "0". For example, content "hi" with one
	 * picture and a file URL returns "2", because the picture test comes before the file tests.
	 */
	public static String getPostType(PostItem item) {
		if (!TextUtils.isEmpty(item.getLinkUrl())) {
			return "3";
		} else if (!TextUtils.isEmpty(item.getContent())
				&& item.getPics() != null && item.getPics().size() > 0) {
			return "2";
		} else if (TextUtils.isEmpty(item.getContent())
				&& item.getPics() != null && item.getPics().size() > 0) {
			return "1";
		} else if (TextUtils.isEmpty(item.getContent())
				&& !TextUtils.isEmpty(item.getFileUrl())) {
			return "4";
		} else if (!TextUtils.isEmpty(item.getContent())
				&& !TextUtils.isEmpty(item.getFileUrl())) {
			return "5";
		} else {

			// Also reached when pics is null or empty and there is neither link nor file, even if
			// content is empty.
			return "0";
		}
	}

}
