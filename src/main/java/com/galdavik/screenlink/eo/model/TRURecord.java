/*
 * Holds one record: id, eid, session id, a field count and an ordered map of named field values,
 * each marked as a database column. Equality and hashing cover all five fields. Parceling flattens
 * the map to a single string through TRUDbUtil and rebuilds it on read.
 */
package com.galdavik.screenlink.eo.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.galdavik.screenlink.eo.TRUDbUtil;

import java.io.Serializable;
import java.util.LinkedHashMap;

import nz.co.meldavia.android.database.JSATypedDbBase;

public class TRURecord implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 5430816316597504535L;

	public TRURecord() {}

	@JSATypedDbBase.DatabaseColumn
	public Integer id;

	@JSATypedDbBase.DatabaseColumn
	public String eid;

	@JSATypedDbBase.DatabaseColumn
	public String session_id;

    @JSATypedDbBase.DatabaseColumn
    public Integer fieldCount;

    @JSATypedDbBase.DatabaseColumn
    public LinkedHashMap<String,String> fields;

	@Override
	public int hashCode() {
		// Uses the same five fields as equals, so equal records hash alike; each step multiplies
		// by 31 and adds a field hash, or 0 for a null field.
		int hashCode = 1;
		hashCode = hashCode * 31 + (this.eid == null ? 0 : this.eid.hashCode());
		hashCode = hashCode * 31 + this.fieldCount;
		hashCode = hashCode * 31 + (this.fields == null ? 0 : this.fields.hashCode());
		hashCode = hashCode * 31 + (this.id == null ? 0 : this.id.hashCode());
		hashCode = hashCode * 31 + (this.session_id == null ? 0 : this.session_id.hashCode());
		return hashCode;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Requires the exact same class, so a subclass instance never equals a plain TRURecord.
		if (this.getClass() != obj.getClass())
			return false;
		TRURecord other = (TRURecord) obj;
		if (this.eid == null) {
			if (other.eid != null)
				return false;
		} else if (!this.eid.equals(other.eid))
			return false;
		if (this.fieldCount == null) {
			if (other.fieldCount != null)
				return false;
		} else if (!this.fieldCount.equals(other.fieldCount))
			return false;
		if (this.fields == null) {
			if (other.fields != null)
				return false;
		} else if (!this.fields.equals(other.fields))
			return false;
		if (this.id == null) {
			if (other.id != null)
				return false;
		} else if (!this.id.equals(other.id))
			return false;
		if (this.session_id == null) {
			if (other.session_id != null)
				return false;
		} else if (!this.session_id.equals(other.session_id))
			return false;
		return true;
	}

	protected TRURecord(Parcel in) {
		// Reads in write order: id, eid, session_id, fieldCount, then the serialized fields
		// string.
		this.id = in.readInt();
        this.eid = in.readString();
        this.session_id = in.readString();
        this.fieldCount = in.readInt();
        // A null map was written as "", which parseFields turns into an empty map, so null fields
        // come back empty rather than null.
        this.fields = TRUDbUtil.parseFields(in.readString());
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
		dest.writeString(this.eid);
		dest.writeString(this.session_id);
		dest.writeInt(this.fieldCount);
		// Example: a map holding w="12,5" is written as "w|12<!--ESCAPE_COMMA-->5".
		dest.writeString(TRUDbUtil.serializeFields(this.fields));
	}

	public static final Parcelable.Creator<TRURecord> CREATOR = new Parcelable.Creator<TRURecord>() {
		@Override
		public final TRURecord createFromParcel(Parcel in) {
			return new TRURecord(in);
		}

		@Override
		public final TRURecord[] newArray(int size) {
			return new TRURecord[size];
		}
	};
    
}
