/*
 * Holds one session's id, name, creation date, type, session id, count, device name, record start
 * index and a looked-up list of TRUHeader objects, and writes them to and from a Parcel. The two
 * nullable parts, id and headers, are each preceded by a presence byte (0 absent, 1 present) so
 * the reader knows whether a value follows. The Parcel constructor mirrors writeToParcel field for
 * field.
 */
package com.galdavik.screenlink.eo.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.database.JSATypedDbBase;

public class TRUSession implements Parcelable, Serializable {

    private static final long serialVersionUID = -6210301087629668992L;

    public TRUSession() {
    }

    @JSATypedDbBase.DatabaseColumn
    public Integer id;

    @JSATypedDbBase.DatabaseColumn
    private String name;

    @JSATypedDbBase.DatabaseColumn
    private String dateCreated;

    @JSATypedDbBase.DatabaseColumn
    private String type;

    @JSATypedDbBase.DatabaseColumn
    private String sessionId;

    @JSATypedDbBase.DatabaseColumn
    private int count;

    @JSATypedDbBase.DatabaseColumn
    private String deviceName;

    @JSATypedDbBase.DatabaseColumn
    private int recordStartIndex;

    /**
     * Marked DatabaseLookup rather than DatabaseColumn, unlike every other persisted field here.
     */
    @JSATypedDbBase.DatabaseLookup
    private List<TRUHeader> headers;

    protected TRUSession(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readInt();
        }
        this.name = in.readString();
        this.dateCreated = in.readString();
        this.type = in.readString();
        this.sessionId = in.readString();
        this.count = in.readInt();
        this.deviceName = in.readString();
        this.recordStartIndex = in.readInt();
        // Any byte other than 0x01 leaves headers null; a present but empty list comes back as an
        // empty list.
        if (in.readByte() == 0x01) {
            headers = new ArrayList<TRUHeader>();
            // readList needs TRUHeader's class loader to rebuild each element through its CREATOR.
            in.readList(headers, TRUHeader.class.getClassLoader());
        } else {
            headers = null;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (this.id == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            // The int follows its presence byte only when id is non-null, e.g. id 7 writes 0x01
            // then 7, while a null id writes just 0x00.
            dest.writeInt(id);
        }
        dest.writeString(this.name);
        dest.writeString(this.dateCreated);
        dest.writeString(this.type);
        dest.writeString(this.sessionId);
        dest.writeInt(this.count);
        dest.writeString(this.deviceName);
        dest.writeInt(recordStartIndex);
        if (headers == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(headers);
        }
    }

    public static final Parcelable.Creator<TRUSession> CREATOR = new Parcelable.Creator<TRUSession>() {
        @Override
        public final TRUSession createFromParcel(Parcel in) {
            return new TRUSession(in);
        }

        @Override
        public final TRUSession[] newArray(int size) {
            return new TRUSession[size];
        }
    };

}
