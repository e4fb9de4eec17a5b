/*
 * Carries the content of a share action. mType chooses the kind of content from the SHARE_ACTION
 * constants and starts at -1. Instance fields hold URIs, text, title, file id, source, icon,
 * description and a string form of the shared object, and all of these go through the parcel.
 * mulitObject and shareObject are static, so every instance shares them. They are not parceled and
 * last only while the process is alive. A setter call on any instance replaces the value that
 * every instance sees.
 */
package com.altano.appresource.entity;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShareMsgEntity implements Parcelable {

    /**
     * Values for mType. Nothing is defined between 16 and 20.
     */
    public static final int SHARE_ACTION_IMAGE = 0;
    public static final int SHARE_ACTION_TEXT = 1;
    public static final int SHARE_ACTION_VOICE = 2;
    public static final int SHARE_ACTION_FILE = 3;
    public static final int SHARE_ACTION_NET_FILE = 4;
    public static final int SHARE_ACTION_QUOTE = 5;
    public static final int SHARE_ACTION_RICH_CONTENT = 6;
    public static final int SHARE_ACTION_MULTI = 7;
    public static final int SHARE_ACTION_LOCATION = 8;
    public static final int SHARE_ACTION_GIF = 9;
    public static final int SHARE_ACTION_SIGHT = 10;
    public static final int SHARE_ACTION_VOTE = 11;
    public static final int SHARE_ACTION_LEAVE_MSG = 12;
    public static final int SHARE_ACTION_APP_URL = 13;
    public static final int SHARE_ACTION_APP_CARD = 14;
    public static final int SHARE_ACTION_COMBINE = 15;
    public static final int SHARE_ACTION_STICKER = 16;

    public static final int SHARE_ACTION_MEDIA_MESSAGE = 20;

    /**
     * -1 matches none of the SHARE_ACTION constants, so it marks an entity whose type has not been
     * set.
     */
    private int mType = -1;
    private Uri mImageUri;
    private Uri mFileUri;
    private String mText;
    private String mTitle;
    private String mFileId;
    private String mFrom;
    private String mIcon;
    private String mDesc;

    /**
     * A string that travels in the parcel, unlike the static shareObject.
     */
    private String shareObjectContent;

    public String getShareObjectContent() {
        return shareObjectContent;
    }

    public void setShareObjectContent(String shareObjectContent) {
        this.shareObjectContent = shareObjectContent;
    }

    /**
     * Static, so the last setMulitObject call on any instance wins. Getters on every instance
     * return that same list.
     */
    private static List<Object> mulitObject;

    public List<Object> getMulitObject() {
        return mulitObject;
    }

    /**
     * Static like mulitObject and shared by every instance in the same way. It is not written to
     * the parcel.
     */
    private static Object shareObject;

    public void setMulitObject(List<Object> mulitObject) {
        ShareMsgEntity.mulitObject = mulitObject;
    }

    public void setShareObject(Object shareObject) {
        ShareMsgEntity.shareObject = shareObject;
    }

    public Object getShareObject() {
        return shareObject;
    }

    public String getmDesc() {
        return mDesc;
    }

    public void setmDesc(String mDesc) {
        this.mDesc = mDesc;
    }

    public String getmIcon() {
        return mIcon;
    }

    public void setmIcon(String mIcon) {
        this.mIcon = mIcon;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public String getmFrom() {
        return mFrom;
    }

    public void setmFrom(String mFrom) {
        this.mFrom = mFrom;
    }

    public ShareMsgEntity() {
    }

    public String getmFileId() {
        return mFileId;
    }

    public void setmFileId(String mFileId) {
        this.mFileId = mFileId;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public Uri getmImageUri() {
        return mImageUri;
    }

    public void setmImageUri(Uri mImageUri) {
        this.mImageUri = mImageUri;
    }

    public Uri getmFileUri() {
        return mFileUri;
    }

    public void setmFileUri(Uri mFileUri) {
        this.mFileUri = mFileUri;
    }

    public String getmText() {
        return mText;
    }

    public void setmText(String mText) {
        this.mText = mText;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * writeParcelable stores each Uri with its class so it can be rebuilt on read, and a null Uri
     * is allowed. mType sits in the middle of the order, and the Parcel constructor must follow
     * the same sequence.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(mImageUri, flags);
        dest.writeParcelable(mFileUri, flags);
        dest.writeString(mText);
        dest.writeString(mTitle);
        dest.writeString(mFileId);
        dest.writeString(mFrom);
        dest.writeInt(mType);
        dest.writeString(mIcon);
        dest.writeString(mDesc);
        dest.writeString(shareObjectContent);
    }

    /**
     * The Uri class loader is passed so that readParcelable can find the Uri creator. The fields
     * are read in the write order.
     */
    public ShareMsgEntity(Parcel in) {
        mImageUri = in.readParcelable(Uri.class.getClassLoader());
        mFileUri = in.readParcelable(Uri.class.getClassLoader());
        mText = in.readString();
        mTitle = in.readString();
        mFileId = in.readString();
        mFrom = in.readString();
        mType = in.readInt();
        mIcon = in.readString();
        mDesc = in.readString();
        shareObjectContent = in.readString();
    }

    public static final Creator<ShareMsgEntity> CREATOR = new Creator<ShareMsgEntity>() {
        @Override
        public ShareMsgEntity createFromParcel(Parcel in) {
            return new ShareMsgEntity(in);
        }

        @Override
        public ShareMsgEntity[] newArray(int size) {
            return new ShareMsgEntity[size];
        }
    };


}
