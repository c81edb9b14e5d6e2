/*
 * Holds one item record with type and status codes, and converts it to a JSON string or an Android
 * Parcel. toJSONString, writeToParcel and the Parcel constructor all handle the same nine fields:
 * tid, type, name, pic, desc, valdate0, valdate1, address and icon. The other fields, such as
 * code, status and checked, are neither written to JSON nor parcelled, so they return to their
 * defaults after a parcel round trip.
 */
package com.ixremex.cc.digg;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 礼券.
 */
public class TreasureItem implements Parcelable {
	
	/**
	 * Values for status. The pending states 10 and 11 are kept apart from the 0 to 4 range.
	 */
	public static final int T_STATUS_UNKNOWN   = 0;
	public static final int T_STATUS_NORMAL    = 1;
	public static final int T_STATUS_USED      = 2;
	public static final int T_STATUS_SHARED    = 3;
	public static final int T_STATUS_OVERTIME  = 4;

	public static final int T_STATUS_PENDINGSHARE   = 10;
	public static final int T_STATUS_PENDINGFILLBAG = 11;
	
	/**
	 * Values for type.
	 */
	public static final int T_TYPE_DUIHUAN = 1;
	public static final int T_TYPE_ZHEKOU  = 2;

	// 钱包内乐券字段
	public static final String BB_TID = "tid";
	/**
	 * These keys equal the JSON names that toJSONString writes for tid, type, name and pic.
	 */
	public static final String BB_TYPE = "type";
	public static final String BB_NAME = "name";
	public static final String BB_PIC = "pic";
	
	public int tid;				// 乐券ID
	public int type;			// 乐券类型
	public String name;			// 乐券名称
	public String pic;			// 乐券图片
	public String desc;         // 乐券描叙.
	public String treasureid;   // 乐券ID
	public String transaction;
	public String timestamp;
	public String code;			// 使用码
	public long valdate0;
	public long valdate1;
	public String address;
	public String icon;
	public int  status;			// 乐券状态，取值见 T_STATUS_*
	public boolean checked;
	
	public TreasureItem() {
		super();
	}

	/**
	 * Returns null when JSONObject.put throws JSONException, so callers must handle a null result.
	 */
	public String toJSONString() {

		String jsonString = null;
		try {
			JSONObject obj = new JSONObject();
			obj.put("tid",      this.tid);
			obj.put("type",     this.type);
			obj.put("name",     this.name);
			obj.put("pic",      this.pic);
			obj.put("desc",     this.desc);
			obj.put("valdate0", this.valdate0);
			obj.put("valdate1", this.valdate1);
			obj.put("address",  this.address);
			obj.put("icon",     this.icon);
			jsonString = obj.toString();
		} catch (JSONException e) {
		}
		return jsonString;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the reads in TreasureItem(Parcel) exactly. A new field has to
		// be added at the same position in both places, or later fields are read into the wrong
		// members.
		dest.writeInt(this.tid);
		dest.writeInt(this.type);
		dest.writeString(this.name);
		dest.writeString(this.pic);
		dest.writeString(this.desc);
		dest.writeLong(this.valdate0);
		dest.writeLong(this.valdate1);
		dest.writeString(this.address);
		dest.writeString(this.icon);
	}
	
	/**
	 * Android uses this to rebuild instances, and it delegates to the Parcel constructor.
	 */
	public static final Parcelable.Creator<TreasureItem> CREATOR = new Parcelable.Creator<TreasureItem>() {  
        @Override
        public TreasureItem[] newArray(int size) {  
            return new TreasureItem[size];  
        }  
  
        @Override
        public TreasureItem createFromParcel(Parcel source) {  
            return new TreasureItem(source);  
        }  
    };
	
	public TreasureItem(Parcel in) {
		this.tid = in.readInt();
		this.type = in.readInt();
		this.name = in.readString();
		this.pic = in.readString();
		this.desc = in.readString();
		this.valdate0 = in.readLong();
		this.valdate1 = in.readLong();
		this.address = in.readString();
		this.icon = in.readString();
	}
}
