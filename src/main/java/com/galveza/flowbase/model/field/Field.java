/*
 * Holds one form field: its table identifiers, Value, Schema and display flags. It moves between
 * Android components as a Parcel, and writeToParcel and the Parcel constructor must handle the
 * same fields in the same order. The Schema drives two behaviours: its id keys the map of
 * registered ICall handlers, and its type string picks the WORKTYPE the field reports. Flags
 * marked serialize = false stay out of fastjson output but still travel in the Parcel.
 */
package com.galveza.flowbase.model.field;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.fastjson.annotation.JSONField;
import com.altano.appresource.entity.core.ICall;
import com.altano.appresource.entity.core.IProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Field implements Parcelable, IProvider, IWorkProvider {
	
	/**
	 * The table strings start empty rather than null, but the Parcel constructor overwrites them
	 * with whatever was written, null included.
	 */
	public  String table_id ="";
	public  String table_title ="";
	public  String table_type ="";
	public  Value  value;
	public  Schema schema;
	/**
	 * Unlike the annotated flags below, these two are written both by fastjson and into the
	 * Parcel.
	 */
	public  boolean isNeedSendRelationRequest = false;
	public  boolean showMagnifier = false;
	/**
	 * serialize = false only keeps a field out of fastjson's JSON output. Every annotated field
	 * here is still written to and read from the Parcel.
	 */
	@JSONField(serialize = false)
	public  boolean isNextStepRelation = false;
	@JSONField(serialize = false)
	public List<String> display = new ArrayList<String>();
	@JSONField(serialize = false)
	public List<String> required = new ArrayList<String>();
	@JSONField(serialize = false)
	public  boolean isCheck = true;
	/** Set by the field's view while it marks the field required; an empty value then fails the form's check. */
	@JSONField(serialize = false)
	public  boolean isRequired = false;
	@JSONField(serialize = false)
	public  boolean isDisplay = true;
	@JSONField(serialize = false)
	public  String errorMessage = "";
	@JSONField(serialize = false)
	public  boolean isReset = false;
	private boolean  isWrite = true;
	private int rankMode = 0;

	public String getLabelFieldId() {
		return labelFieldId;
	}

	public void setLabelFieldId(String labelFieldId) {
		this.labelFieldId = labelFieldId;
	}

	private String labelFieldId;

	/**
	 * Defaults to 2 and is carried through the Parcel as an int.
	 */
	public int  status = 2;

	private String formTitle;

	public StyleBean getStyle() {
		return style;
	}

	public void setStyle(StyleBean style) {
		this.style = style;
	}

	private StyleBean style;

	/**
	 * Nested font style holder. Its Parcel constructor reads fontFamily, color and fontSize in
	 * exactly the order writeToParcel writes them.
	 */
	public static class StyleBean implements Parcelable {
		private String fontFamily;
		private String color;
		private String fontSize;

		public String getFontFamily() {
			return fontFamily;
		}

		public void setFontFamily(String fontFamily) {
			this.fontFamily = fontFamily;
		}

		public String getColor() {
			return color;
		}

		public void setColor(String color) {
			this.color = color;
		}

		public String getFontSize() {
			return fontSize;
		}

		public void setFontSize(String fontSize) {
			this.fontSize = fontSize;
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeString(this.fontFamily);
			dest.writeString(this.color);
			dest.writeString(this.fontSize);
		}

		public StyleBean() {
		}

		protected StyleBean(Parcel in) {
			this.fontFamily = in.readString();
			this.color = in.readString();
			this.fontSize = in.readString();
		}

		public static final Creator<StyleBean> CREATOR = new Creator<StyleBean>() {
			@Override
			public StyleBean createFromParcel(Parcel source) {
				return new StyleBean(source);
			}

			@Override
			public StyleBean[] newArray(int size) {
				return new StyleBean[size];
			}
		};
	}

	public int getRankMode() {
		return rankMode;
	}

	public void setRankMode(int rankMode) {
		this.rankMode = rankMode;
	}


	public String getFormTitle() {
		return formTitle;
	}

	public void setFormTitle(String formTitle) {
		this.formTitle = formTitle;
	}


	/**
	 * Starts at -1 until setBindIndex is called, and keeps its value across a Parcel round trip.
	 */
	private int bindIndex = -1;
	private AttachSupportModel attachSupportModel;

	public Field() {
	}

	public String getTable_id() {
		return table_id;
	}

	public void setTable_id(String table_id) {
		this.table_id = table_id;
	}

	public String getTable_title() {
		return table_title;
	}

	public void setTable_title(String table_title) {
		this.table_title = table_title;
	}

	public String getTable_type() {
		return table_type;
	}

	public void setTable_type(String table_type) {
		this.table_type = table_type;
	}

	public Schema getSchema() {
		return schema;
	}

	public void setSchema(Schema schema) {
		this.schema = schema;
	}

	public Value getValue() {
		return value;
	}

	public void setValue(Value value) {
		this.value = value;
	}

	public int getBindIndex() {
		return bindIndex;
	}

	public void setBindIndex(int bindIndex) {
		this.bindIndex = bindIndex;
	}

	public AttachSupportModel getAttachSupportModel() {
		return attachSupportModel;
	}

	public void setAttachSupportModel(AttachSupportModel attachSupportModel) {
		this.attachSupportModel = attachSupportModel;
	}


	/**
	 * The write order is a contract: the Parcel constructor reads the same fields in the same
	 * sequence, so any field added here must be read at the matching position there. Booleans go
	 * out as one byte each, 1 or 0. labelFieldId, style, isWrite, rankMode and the registered
	 * calls are not written, so a Field rebuilt from a Parcel has them back at their declared
	 * initial values.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.table_id);
		dest.writeString(this.table_title);
		dest.writeString(this.table_type);
		dest.writeParcelable(this.value, flags);
		dest.writeParcelable(this.schema, flags);
		dest.writeByte(this.isNextStepRelation ? (byte) 1 : (byte) 0);
		dest.writeStringList(this.display);
		dest.writeStringList(this.required);
		dest.writeByte(this.isCheck ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isDisplay ? (byte) 1 : (byte) 0);
		dest.writeString(this.errorMessage);
		dest.writeByte(this.isReset ? (byte) 1 : (byte) 0);
		dest.writeByte(this.isNeedSendRelationRequest ? (byte) 1 : (byte) 0);
		dest.writeInt(this.status);
		dest.writeByte(this.showMagnifier ? (byte) 1 : (byte) 0);
		dest.writeString(this.formTitle);
		dest.writeInt(this.bindIndex);
		dest.writeParcelable(this.attachSupportModel, flags);
		dest.writeByte(this.isRequired ? (byte) 1 : (byte) 0);
	}

	/**
	 * Any nonzero byte reads back as true. Nested Parcelables are read with their own class's
	 * loader so that Value, Schema and AttachSupportModel can be resolved by the receiving side.
	 */
	protected Field(Parcel in) {
		this.table_id = in.readString();
		this.table_title = in.readString();
		this.table_type = in.readString();
		this.value = in.readParcelable(Value.class.getClassLoader());
		this.schema = in.readParcelable(Schema.class.getClassLoader());
		this.isNextStepRelation = in.readByte() != 0;
		this.display = in.createStringArrayList();
		this.required = in.createStringArrayList();
		this.isCheck = in.readByte() != 0;
		this.isDisplay = in.readByte() != 0;
		this.errorMessage = in.readString();
		this.isReset = in.readByte() != 0;
		this.isNeedSendRelationRequest = in.readByte() != 0;
		this.status = in.readInt();
		this.showMagnifier = in.readByte() != 0;
		this.formTitle = in.readString();
		this.bindIndex = in.readInt();
		this.attachSupportModel = in.readParcelable(AttachSupportModel.class.getClassLoader());
		this.isRequired = in.readByte() != 0;
	}

	public static final Creator<Field> CREATOR = new Creator<Field>() {
		@Override
		public Field createFromParcel(Parcel source) {return new Field(source);}

		@Override
		public Field[] newArray(int size) {return new Field[size];}
	};

	/**
	 * Registered ICall handlers keyed by schema id. Each id holds one slot, so a second register
	 * under the same id replaces the first.
	 */
	private Map<String, ICall> list = new HashMap<>();

	@Override
	public void register(ICall call) {
		// Requires a non-null Schema; if getSchema() returns null, this line throws a
		// NullPointerException.
		list.put(getSchema().getId(), call);

	}

	@Override
	public <T extends ICall> T getCall(Class<T> tClass) {
		// The lookup uses only the current schema id, and tClass is never consulted; the stored
		// call is cast to T unchecked. If nothing was registered under this id, or the schema id
		// changed after register, the result is null.
		return (T) list.get(getSchema().getId());
	}

	/*
	 *  表单节点级别业务提供者的类型
	 */

	@Override
	public WORKTYPE getWorkProviderType() {
		// Matching is exact and case-sensitive: only "String" is capitalised, and the other names
		// are lowercase. For example, "number" gives NUMBER, but "Number" matches nothing and
		// falls through to STRING. A null schema, an empty type or an unknown type all give
		// STRING.
		Schema schema = getSchema();
		if (schema != null && !TextUtils.isEmpty(schema.getType())) {
			if (schema.getType().equals("String")) { return WORKTYPE.STRING; }
			if (schema.getType().equals("number")) { return WORKTYPE.NUMBER; }
			if (schema.getType().equals("identifier")) {
				return WORKTYPE.IDENTIFIER;
			}
			if (schema.getType().equals("text")) { return WORKTYPE.TEXT; }
			if (schema.getType().equals("zone")) { return WORKTYPE.ZONE; }
			if (schema.getType().equals("radio")) { return WORKTYPE.RADIO; }
			if (schema.getType().equals("multiple")) { return WORKTYPE.MULTIPLE; }
			if (schema.getType().equals("attach")) { return WORKTYPE.ATTACH; }
			if (schema.getType().equals("datetime")) { return WORKTYPE.DATETIME; }
			if (schema.getType().equals("org")) { return WORKTYPE.ORG; }
			if (schema.getType().equals("loc")) { return WORKTYPE.LOC; }
			if (schema.getType().equals("userinfo")) { return WORKTYPE.USERINFO; }
			if (schema.getType().equals("label")) { return WORKTYPE.LABEL; }
			return WORKTYPE.STRING;
		} else {
			return WORKTYPE.STRING;
		}
	}

	@Override
	public int describeContents() {
		return 0;
	}

}
