/*
 * Holds a custom button's configuration and parcels it. The link target, current table and node
 * are nested Parcelables, fieldGroup is a typed list, and the pay settings are plain strings. The
 * Parcel constructor and writeToParcel share one order. Nested objects go through writeParcelable,
 * which records each one's class name, while fieldGroup goes through writeTypedList, which does
 * not.
 */
package com.galveza.flowbase.model.appbutton;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The "detail" of a custom button: what it links to, the field mapping, and for pay buttons the
 * money field, merchant and result field.
 */
public class InfoAppButtonBean implements Parcelable {

    /**
     * link is kept as a raw string; nothing here validates it.
     */
    private String link;
    private InfoLinkApp linkApp;
    private InfoLinkTable linkTable;
    private TableInfo current_table;
    private List<InfoFieldGroup> fieldGroup;
    /**
     * btn_sup_mul is stored and parcelled as an uninterpreted string.
     */
    private String btn_sup_mul;
    /**
     * money, merchant, merchantName and resultGet are strings. No amount is parsed here, so any
     * number format is left to whoever reads them.
     */
    private String money;
    private String merchant;
    private String merchantName;
    private String resultGet;
    /** the node a button moves a flow to (id, title) */
    private InfoField nodeInfo;

    public InfoAppButtonBean() {
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public InfoLinkApp getLinkApp() {
        return linkApp;
    }

    public void setLinkApp(InfoLinkApp linkApp) {
        this.linkApp = linkApp;
    }

    public InfoLinkTable getLinkTable() {
        return linkTable;
    }

    public void setLinkTable(InfoLinkTable linkTable) {
        this.linkTable = linkTable;
    }

    public TableInfo getCurrent_table() {
        return current_table;
    }

    public void setCurrent_table(TableInfo current_table) {
        this.current_table = current_table;
    }

    public List<InfoFieldGroup> getFieldGroup() {
        return fieldGroup;
    }

    public void setFieldGroup(List<InfoFieldGroup> fieldGroup) {
        this.fieldGroup = fieldGroup;
    }

    public String getBtn_sup_mul() {
        return btn_sup_mul;
    }

    public void setBtn_sup_mul(String btn_sup_mul) {
        this.btn_sup_mul = btn_sup_mul;
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getResultGet() {
        return resultGet;
    }

    public void setResultGet(String resultGet) {
        this.resultGet = resultGet;
    }

    public InfoField getNodeInfo() {
        return nodeInfo;
    }

    public void setNodeInfo(InfoField nodeInfo) {
        this.nodeInfo = nodeInfo;
    }

    /**
     * readParcelable uses each class's loader to resolve the class name that writeParcelable
     * recorded, then calls that class's CREATOR; a null written there comes back as null.
     */
    protected InfoAppButtonBean(Parcel in) {
        link = in.readString();
        linkApp = in.readParcelable(InfoLinkApp.class.getClassLoader());
        linkTable = in.readParcelable(InfoLinkTable.class.getClassLoader());
        current_table = in.readParcelable(TableInfo.class.getClassLoader());
        // A null fieldGroup and an empty one stay distinct after a round trip.
        fieldGroup = in.createTypedArrayList(InfoFieldGroup.CREATOR);
        btn_sup_mul = in.readString();
        money = in.readString();
        merchant = in.readString();
        merchantName = in.readString();
        resultGet = in.readString();
        nodeInfo = in.readParcelable(InfoField.class.getClassLoader());
    }

    /**
     * Must match the read order exactly; flags is handed on to each nested writeParcelable.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(link);
        dest.writeParcelable(linkApp, flags);
        dest.writeParcelable(linkTable, flags);
        dest.writeParcelable(current_table, flags);
        dest.writeTypedList(fieldGroup);
        dest.writeString(btn_sup_mul);
        dest.writeString(money);
        dest.writeString(merchant);
        dest.writeString(merchantName);
        dest.writeString(resultGet);
        dest.writeParcelable(nodeInfo, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform looks this field up by name, for example when an Operate reads its detail from
     * a Parcel.
     */
    public static final Creator<InfoAppButtonBean> CREATOR = new Creator<InfoAppButtonBean>() {
        @Override
        public InfoAppButtonBean createFromParcel(Parcel in) {
            return new InfoAppButtonBean(in);
        }

        @Override
        public InfoAppButtonBean[] newArray(int size) {
            return new InfoAppButtonBean[size];
        }
    };
}
