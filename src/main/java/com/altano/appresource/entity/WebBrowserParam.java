/*
 * Bundles everything needed to open a web page: the target and current URL and title, payment
 * details, application and instance identifiers, and display and behaviour flags. It is Parcelable
 * so it can be passed between Android components. Several getters replace null with an empty
 * string, and getCurrentUrl falls back to url when no current URL is set. writeToParcel and the
 * Parcel constructor share one fixed field sequence that acts as the wire format, and CREATOR
 * rebuilds instances from it.
 */
package com.altano.appresource.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class WebBrowserParam implements Parcelable {

    /**
     * Public constant string, so code that stores and reads this object under a key can share one
     * literal.
     */
    public static final String WEB_BROWSER_PARAM = "webBrowserParam";

    private String url;
    private String urlTitle;

    /**
     * The payment group starts with isPay false. The string fields below are null until set, and
     * their getters return them unguarded.
     */
    private boolean isPay = false;
    private String tradeNum;
    private String tradeNo;
    private String companyName;
    private String merchantId;
    private String notifyUrl;

    private String appId;
    private String instanceId;
    private String infoTitle;
    private String entId;
    private String appType;
    private String nodeId;
    private String realHandler;
    private String labelId;
    private String fields;

    /**
     * Defaults to -1, so an action that was never set differs from the 0 an int field would
     * otherwise hold.
     */
    private int action = -1;

    /**
     * When non-empty, this value takes precedence over url in getCurrentUrl.
     */
    private String currentUrl;

    /**
     * Written with writeParcelable, so it must be Parcelable. It may be null.
     */
    private AppletInfo appletInfo;

    private String hideShare;

    private String legoEntry;
    private boolean isNewDesigner = false;

    private boolean isBusinessH5 = false;
    private boolean hideProgressBar = false;

    private boolean isFormMain = false;
    /**
     * Defaults to true, unlike most flags here, so a new instance requests the cookie unless it is
     * cleared. supportFloat and needJSSDK also start true.
     */
    private boolean isNeedPlatformCookie = true;

    private boolean isDefaultPage;
    private boolean isComponent; // 是否是组件

    /**
     * An int rather than a boolean, defaulting to 0. It is parceled with writeInt, so any value
     * survives, not just 0 and 1.
     */
    private int isTabBar = 0;

    private boolean supportFloat = true;

    private boolean hideTitleLayout = false;

    private boolean needJSSDK = true;// 是否需要JsSdk

    public WebBrowserParam() {

    }

    public int getAction() {
        return action;
    }

    public String getAppId() {
        // Returns "" instead of null so callers can use String methods without a check. Only
        // appId, appType, entId, url and urlTitle get this guard; the other string getters can
        // return null.
        return appId == null ? "" : appId;
    }

    public String getAppType() {
        return appType == null ? "" : appType;
    }

    public AppletInfo getAppletInfo() {
        return appletInfo;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCurrentUrl() {
        // TextUtils.isEmpty is true for both null and "", so either case falls back to the raw url
        // field, not to getUrl. For example, currentUrl "b" gives "b", currentUrl null with url
        // "a" gives "a", and both null gives null.
        return TextUtils.isEmpty(currentUrl) ? url : currentUrl;
    }

    public String getEntId() {
        return entId == null ? "" : entId;
    }

    public String getFields() {
        return fields;
    }

    public String getHideShare() {
        return hideShare;
    }

    public String getInfoTitle() {
        return infoTitle;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public int getIsTabBar() {
        return isTabBar;
    }

    public String getLabelId() {
        return labelId;
    }

    public String getLegoEntry() {
        return legoEntry;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public String getNodeId() {
        return nodeId;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getRealHandler() {
        return realHandler;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public String getTradeNum() {
        return tradeNum;
    }

    public String getUrl() {
        return url == null ? "" : url;
    }

    public String getUrlTitle() {
        return urlTitle == null ? "" : urlTitle;
    }

    public boolean isBusinessH5() {
        return isBusinessH5;
    }

    public boolean isComponent() {
        return isComponent;
    }

    public boolean isDefaultPage() {
        return isDefaultPage;
    }

    public boolean isFormMain() {
        return isFormMain;
    }

    public boolean isHideProgressBar() {
        return hideProgressBar;
    }

    public boolean isHideTitleLayout() {
        return hideTitleLayout;
    }

    public boolean isNeedJSSDK() {
        return needJSSDK;
    }

    public boolean isNeedPlatformCookie() {
        return isNeedPlatformCookie;
    }

    public boolean isNewDesigner() {
        return isNewDesigner;
    }

    public boolean isPay() {
        return isPay;
    }

    public boolean isSupportFloat() {
        return supportFloat;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setAppletInfo(AppletInfo appletInfo) {
        this.appletInfo = appletInfo;
    }

    public void setBusinessH5(boolean businessH5) {
        // Boolean setters drop the "is" prefix in their names but assign the prefixed field
        // directly.
        isBusinessH5 = businessH5;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setComponent(boolean component) {
        isComponent = component;
    }

    public void setCurrentUrl(String currentUrl) {
        this.currentUrl = currentUrl;
    }

    public void setDefaultPage(boolean defaultPage) {
        isDefaultPage = defaultPage;
    }

    public void setEntId(String entId) {
        this.entId = entId;
    }

    public void setFields(String fields) {
        this.fields = fields;
    }

    public void setFormMain(boolean formMain) {
        isFormMain = formMain;
    }

    public void setHideProgressBar(boolean hideProgressBar) {
        this.hideProgressBar = hideProgressBar;
    }

    public void setHideShare(String hideShare) {
        this.hideShare = hideShare;
    }

    public void setHideTitleLayout(boolean hideTitleLayout) {
        this.hideTitleLayout = hideTitleLayout;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

    public void setIsTabBar(int isTabBar) {
        this.isTabBar = isTabBar;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }

    public void setLegoEntry(String legoEntry) {
        this.legoEntry = legoEntry;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public void setNeedJSSDK(boolean needJSSDK) {
        this.needJSSDK = needJSSDK;
    }

    public void setNeedPlatformCookie(boolean needPlatformCookie) {
        isNeedPlatformCookie = needPlatformCookie;
    }

    public void setNewDesigner(boolean newDesigner) {
        isNewDesigner = newDesigner;
    }

    public void setNodeId(String nodeId) {
        this.nodeId = nodeId;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setPay(boolean pay) {
        isPay = pay;
    }

    public void setRealHandler(String realHandler) {
        this.realHandler = realHandler;
    }

    public void setSupportFloat(boolean supportFloat) {
        this.supportFloat = supportFloat;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public void setTradeNum(String tradeNum) {
        this.tradeNum = tradeNum;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    @Override
    public String toString() {
        // Prints the raw fields rather than getter results. Nulls show as "null", and currentUrl
        // shows its own value, not the url fallback. The needJSSDK value appears under the label
        // "needLegoJS".
        return "WebBrowserParam{" +
                "url='" + url + '\'' +
                ", urlTitle='" + urlTitle + '\'' +
                ", isPay=" + isPay +
                ", tradeNum='" + tradeNum + '\'' +
                ", tradeNo='" + tradeNo + '\'' +
                ", companyName='" + companyName + '\'' +
                ", merchantId='" + merchantId + '\'' +
                ", notifyUrl='" + notifyUrl + '\'' +
                ", appId='" + appId + '\'' +
                ", instanceId='" + instanceId + '\'' +
                ", infoTitle='" + infoTitle + '\'' +
                ", entId='" + entId + '\'' +
                ", appType='" + appType + '\'' +
                ", nodeId='" + nodeId + '\'' +
                ", realHandler='" + realHandler + '\'' +
                ", labelId='" + labelId + '\'' +
                ", fields='" + fields + '\'' +
                ", action=" + action +
                ", currentUrl='" + currentUrl + '\'' +
                ", appletInfo=" + appletInfo +
                ", hideShare='" + hideShare + '\'' +
                ", legoEntry='" + legoEntry + '\'' +
                ", isNewDesigner=" + isNewDesigner +
                ", isBusinessH5=" + isBusinessH5 +
                ", hideProgressBar=" + hideProgressBar +
                ", isFormMain=" + isFormMain +
                ", isNeedPlatformCookie=" + isNeedPlatformCookie +
                ", isDefaultPage=" + isDefaultPage +
                ", isComponent=" + isComponent +
                ", isTabBar=" + isTabBar +
                ", supportFloat=" + supportFloat +
                ", hideTitleLayout=" + hideTitleLayout +
                ", needLegoJS=" + needJSSDK +
                '}';
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no file descriptors are in the contents.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the wire format. Adding or moving a field means making the same
        // change at the same position in the Parcel constructor.
        dest.writeString(this.url);
        dest.writeString(this.urlTitle);
        // Each boolean takes one byte, 1 or 0, and is read back as true for any nonzero byte.
        dest.writeByte(this.isPay ? (byte) 1 : (byte) 0);
        dest.writeString(this.tradeNum);
        dest.writeString(this.tradeNo);
        dest.writeString(this.companyName);
        dest.writeString(this.merchantId);
        dest.writeString(this.notifyUrl);
        dest.writeString(this.appId);
        dest.writeString(this.instanceId);
        dest.writeString(this.infoTitle);
        dest.writeString(this.entId);
        dest.writeString(this.appType);
        dest.writeString(this.nodeId);
        dest.writeString(this.realHandler);
        dest.writeString(this.labelId);
        dest.writeString(this.fields);
        // Written as an int, so the -1 default survives a round trip.
        dest.writeInt(this.action);
        dest.writeString(this.currentUrl);
        // writeParcelable records the class name before the contents, and a null appletInfo is
        // written as a null marker and read back as null.
        dest.writeParcelable(this.appletInfo, flags);
        dest.writeString(this.hideShare);
        dest.writeString(this.legoEntry);
        dest.writeByte(this.isNewDesigner ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isBusinessH5 ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideProgressBar ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isFormMain ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isNeedPlatformCookie ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDefaultPage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isComponent ? (byte) 1 : (byte) 0);
        // Kept as a full int, matching readInt on the other side.
        dest.writeInt(this.isTabBar);
        dest.writeByte(this.supportFloat ? (byte) 1 : (byte) 0);
        dest.writeByte(this.hideTitleLayout ? (byte) 1 : (byte) 0);
        dest.writeByte(this.needJSSDK ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the sequence writeToParcel wrote. One read out of step shifts every later
     * value, for example turning a string slot into a misread byte flag.
     */
    public WebBrowserParam(Parcel in) {
        this.url = in.readString();
        this.urlTitle = in.readString();
        this.isPay = in.readByte() != 0;
        this.tradeNum = in.readString();
        this.tradeNo = in.readString();
        this.companyName = in.readString();
        this.merchantId = in.readString();
        this.notifyUrl = in.readString();
        this.appId = in.readString();
        this.instanceId = in.readString();
        this.infoTitle = in.readString();
        this.entId = in.readString();
        this.appType = in.readString();
        this.nodeId = in.readString();
        this.realHandler = in.readString();
        this.labelId = in.readString();
        this.fields = in.readString();
        this.action = in.readInt();
        this.currentUrl = in.readString();
        // Uses AppletInfo's class loader so that the app class named in the parcel can be
        // resolved. A loader without app classes could fail to find it.
        this.appletInfo = in.readParcelable(AppletInfo.class.getClassLoader());
        this.hideShare = in.readString();
        this.legoEntry = in.readString();
        this.isNewDesigner = in.readByte() != 0;
        this.isBusinessH5 = in.readByte() != 0;
        this.hideProgressBar = in.readByte() != 0;
        this.isFormMain = in.readByte() != 0;
        this.isNeedPlatformCookie = in.readByte() != 0;
        this.isDefaultPage = in.readByte() != 0;
        this.isComponent = in.readByte() != 0;
        this.isTabBar = in.readInt();
        this.supportFloat = in.readByte() != 0;
        this.hideTitleLayout = in.readByte() != 0;
        // The last read mirrors the last write, so the sequence ends in step.
        this.needJSSDK = in.readByte() != 0;
    }

    /**
     * Must be public, static, final and named CREATOR for Android to find it when unparceling.
     */
    public static final Parcelable.Creator<WebBrowserParam> CREATOR = new Parcelable.Creator<WebBrowserParam>() {
        @Override
        public WebBrowserParam createFromParcel(Parcel source) {
            return new WebBrowserParam(source);
        }

        @Override
        public WebBrowserParam[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Parcel fills when reading
            // typed arrays.
            return new WebBrowserParam[size];
        }
    };
}
