/*
 * Stores one download's progress as an ORMLite row in the "downloading_state" table, keyed by a
 * generated id and unique by URL. The same record can also travel between Android components as a
 * Parcelable or through Java serialization. Callers fill the URL, target path, byte counts and an
 * integer state code through the setters. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.quavodor.parent.application.downloader.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * Contains (database) details about progress of each file download.
 */
@DatabaseTable(tableName = "downloading_state")
public class DownloadState implements Serializable, Parcelable {

    /**
     * The database assigns this key on insert. No getter exposes it, but it is still carried
     * through the parcel.
     */
    @DatabaseField(generatedId = true)
    private int _id;
    /**
     * The unique constraint makes the database reject a second row with the same URL, so there is
     * at most one progress record per URL.
     */
    @DatabaseField(unique = true)
    private String downloadUrl;
    @DatabaseField
    private String downloadFilePath;
    @DatabaseField
    private long downloadedBytesSoFar = 0L;
    @DatabaseField
    private long totalBytes = 0L;
    @DatabaseField
    private int downloadState;

    /**
     * ORMLite builds rows read from the table through this no-argument constructor.
     */
    public DownloadState() {
    }

    public String getDownloadUrl() {
        return this.downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getDownloadFilePath() {
        return this.downloadFilePath;
    }

    public void setDownloadFilePath(String downloadFilePath) {
        this.downloadFilePath = downloadFilePath;
    }

    public long getDownloadedBytesSoFar() {
        return downloadedBytesSoFar;
    }

    public void setDownloadedBytesSoFar(long downloadedBytesSoFar) {
        this.downloadedBytesSoFar = downloadedBytesSoFar;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The writes go in the order id, URL, path, downloaded bytes, total bytes, state, and the
        // Parcel constructor reads them back in that same order.
        dest.writeInt(this._id);
        dest.writeString(this.downloadUrl);
        dest.writeString(this.downloadFilePath);
        dest.writeLong(this.downloadedBytesSoFar);
        dest.writeLong(this.totalBytes);
        dest.writeInt(this.downloadState);
    }

    protected DownloadState(Parcel in) {
        this._id = in.readInt();
        this.downloadUrl = in.readString();
        this.downloadFilePath = in.readString();
        this.downloadedBytesSoFar = in.readLong();
        this.totalBytes = in.readLong();
        this.downloadState = in.readInt();
    }

    /**
     * Android rebuilds parceled instances through this static CREATOR field.
     */
    public static final Parcelable.Creator<DownloadState> CREATOR = new Parcelable.Creator<DownloadState>() {
        @Override
        public DownloadState createFromParcel(Parcel source) {
            return new DownloadState(source);
        }

        @Override
        public DownloadState[] newArray(int size) {
            return new DownloadState[size];
        }
    };
}
