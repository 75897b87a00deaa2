/*
 * Holds one header entry (id, session id, id code, name, type, format and an isId flag), with each
 * field marked as a JSATypedDbBase database column. It can be written to a Parcel or through Java
 * serialization. The Parcel constructor must read fields in the same order that writeToParcel
 * writes them.
 */
package com.galdavik.screenlink.eo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

import nz.co.meldavia.android.database.JSATypedDbBase;

public class TRUHeader implements Parcelable, Serializable {
	
	private static final long serialVersionUID = 5204709376285890024L;

	public TRUHeader() {}

	@JSATypedDbBase.DatabaseColumn
	public Integer id;

	@JSATypedDbBase.DatabaseColumn
	private boolean mIsId;

	@JSATypedDbBase.DatabaseColumn
	public String mSessionId;

	// Header Fields
	@JSATypedDbBase.DatabaseColumn
	private String mIdCode;

	@JSATypedDbBase.DatabaseColumn
	private String mName;

	@JSATypedDbBase.DatabaseColumn
	private String mType;

	@JSATypedDbBase.DatabaseColumn
	private String mFormat;

	@Override
	public String toString() {
		// Joins id code and type when present, then name, so code "A1", type "T" and name "N" give
		// "A1TN"; a null name shows as "null".
		StringBuilder sb = new StringBuilder();

		if (this.mIdCode != null)
			sb.append(this.mIdCode);
		if (this.mType != null)
			sb.append(this.mType);
		sb.append(this.mName);

		return sb.toString();
	}

	protected TRUHeader(Parcel in) {
		// readValue restores a null id, matching writeValue.
		this.id = (Integer) in.readValue(Integer.class.getClassLoader());
		this.mSessionId = in.readString();
		this.mIdCode = in.readString();
		this.mName = in.readString();
		this.mType = in.readString();
		this.mFormat = in.readString();
		// The flag is read last as one byte, with non-zero meaning true, because writeToParcel
		// writes it last.
		this.mIsId = in.readByte() != 0;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeValue(this.id);
		dest.writeString(this.mSessionId);
		dest.writeString(this.mIdCode);
		dest.writeString(this.mName);
		dest.writeString(this.mType);
		dest.writeString(this.mFormat);
		dest.writeByte((byte) (this.mIsId ? 1 : 0));
	}

	public static final Parcelable.Creator<TRUHeader> CREATOR = new Parcelable.Creator<TRUHeader>() {
		@Override
		public final TRUHeader createFromParcel(Parcel in) {
			return new TRUHeader(in);
		}

		@Override
		public final TRUHeader[] newArray(int size) {
			return new TRUHeader[size];
		}
	};

}
