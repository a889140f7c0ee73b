/*
 * Opens the app's OrmLite SQLite database, creates one table per stored entity when the database
 * is first created, and hands out one DAO per entity. Each DAO is fetched once and cached in a
 * field. onUpgrade is empty, so raising DATABASE_VERSION alone changes no table. close releases
 * the connection and drops some of the cached DAOs. The two clear methods empty the session and
 * subject tables without dropping them.
 */
package com.quavodor.parent.application.model.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.quavodor.parent.Progress.model.data.LiveClassDetails;
import com.quavodor.parent.Progress.model.data.SessionData;
import com.quavodor.parent.Progress.model.data.StudyDetails;
import com.quavodor.parent.Progress.model.data.TestDetails;
import com.quavodor.parent.Progress.model.data.subjectData;
import com.quavodor.parent.application.analytics.mnAnalytics.data.TrackingData;
import com.quavodor.parent.application.downloader.data.DownloadState;

import java.sql.SQLException;

public class ORMDatabaseHelper extends OrmLiteSqliteOpenHelper {

    // name of the database file for your application. It will be stored in
    // internal storage on your device.
    private static final String DATABASE_NAME = "quavodor-db";

    // any time you make changes to your database objects, you may have to increase the database version
    //database version should not be < 1
    private static final int DATABASE_VERSION = 1;

    // cached DAO objects, created lazily
    private Dao<DownloadState, Integer> downloadStatesDao = null;
    /**
     * Cached DAOs stay null until their getter is first called.
     */
    private Dao<TrackingData, Integer> trackingDataDao = null;
    private Dao<SessionData, Integer> sessionDao = null;
    private Dao<subjectData, Integer> subjectDao = null;
    private Dao<LiveClassDetails, Integer> liveClassDao = null;
    private Dao<StudyDetails, Integer> studyDetailsDao = null;
    private Dao<TestDetails, Integer> testDetailsDao = null;

    public ORMDatabaseHelper(Context context) {
        // A null cursor factory makes SQLite use its default cursors.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table alone, so running these lines again
            // neither fails nor wipes rows.
            TableUtils.createTableIfNotExists(connectionSource, DownloadState.class);
            TableUtils.createTableIfNotExists(connectionSource, TrackingData.class);
            TableUtils.createTableIfNotExists(connectionSource, SessionData.class);
            TableUtils.createTableIfNotExists(connectionSource, subjectData.class);
            TableUtils.createTableIfNotExists(connectionSource, LiveClassDetails.class);
            TableUtils.createTableIfNotExists(connectionSource, StudyDetails.class);
            TableUtils.createTableIfNotExists(connectionSource, TestDetails.class);
        } catch (SQLException e) {
        	e.printStackTrace();
            Log.e(ORMDatabaseHelper.class.getName(), "Can't create database", e);
            // Rethrown unchecked because onCreate cannot declare SQLException, so the failure
            // reaches whoever opened the database.
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource, int i, int i1) {
    }

    /******************************
     *            DAOs            *
     ******************************/

    /**
     * Returns the Database Access Object (DAO) for our DownloadState class. It will create it or just give the cached
     * copy.
     */
    public Dao<DownloadState, Integer> getDownloadStatesDao() throws SQLException {
        // getDao is called only the first time; later calls return the cached DAO until close
        // resets the field.
        if (downloadStatesDao == null) {
            downloadStatesDao = getDao(DownloadState.class);
        }
        return downloadStatesDao;
    }

    public Dao<TrackingData, Integer> getTrackingDataDao() throws SQLException {
        if (trackingDataDao == null) {
            trackingDataDao = getDao(TrackingData.class);
        }
        return trackingDataDao;
    }

    public Dao<SessionData, Integer> getSessionDao() throws SQLException {
        if (sessionDao == null) {
            sessionDao = getDao(SessionData.class);
        }
        return sessionDao;
    }
    public Dao<subjectData, Integer> getSubjectDao() throws SQLException {
        if (subjectDao == null) {
            subjectDao = getDao(subjectData.class);
        }
        return subjectDao;
    }
    public Dao<LiveClassDetails, Integer> getLiveClassDao() throws SQLException {
        if (liveClassDao == null) {
            liveClassDao = getDao(LiveClassDetails.class);
        }
        return liveClassDao;
    }
    public Dao<StudyDetails, Integer> getStudyDetailsDao() throws SQLException {
        if (studyDetailsDao == null) {
        	studyDetailsDao = getDao(StudyDetails.class);
        }
        return studyDetailsDao;
    }
    
    public Dao<TestDetails, Integer> getTestDetailsDao() throws SQLException {
        if (testDetailsDao == null) {
        	testDetailsDao = getDao(TestDetails.class);
        }
        return testDetailsDao;
    }

    // Close the database connections and clear cached DAOs.
    @Override
    public void close() {
        // Only the download, tracking, session and subject DAOs are reset here; the live class,
        // study and test DAOs stay cached across a close.
        super.close();
        downloadStatesDao = null;
        trackingDataDao = null;
        sessionDao = null;
        subjectDao = null;
    }
    
    public void clearSessionData()
    {
    	try {
			// Deletes every SessionData row but keeps the table. Any failure is only printed, so
			// the caller gets no sign of whether the rows were removed.
			TableUtils.clearTable(getConnectionSource(), SessionData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
    public void clearSubjectData()
    {
    	try {
			// Works like clearSessionData, but for the subjectData table.
			TableUtils.clearTable(getConnectionSource(), subjectData.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
}
