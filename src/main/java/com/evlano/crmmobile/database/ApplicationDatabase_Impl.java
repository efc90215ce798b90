/*
 * Builds the SQLite open helper for the Room database. The helper's callback creates, drops and
 * opens the Users and Logs tables, and usersDao and logsDao each create one data access object
 * over this database, built on first use.
 */
package com.evlano.crmmobile.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomMasterTable;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.evlano.crmmobile.database.Dao.LogsDao;
import com.evlano.crmmobile.database.Dao.LogsDao_Impl;
import com.evlano.crmmobile.database.Dao.UsersDao;
import com.evlano.crmmobile.database.Dao.UsersDao_Impl;

import java.util.HashMap;

/**
 * Written by hand in the form room-compiler generates, which can't run here: it would generate the
 * checked-in UsersDao_Impl a second time. Table and column names match what the DAOs write and read.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ApplicationDatabase_Impl extends ApplicationDatabase {
  private static final String IDENTITY_HASH = "c6f1a0a2d1f44b8b9e2f3a7c5d9e8b10";

  private volatile UsersDao _usersDao;

  private volatile LogsDao _logsDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In Users the Id is a plain primary key that the caller supplies. In Logs the Id is
        // AUTOINCREMENT, so SQLite assigns it when LogsDao_Impl binds NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Users` (`Id` INTEGER NOT NULL, `Cod_Utente` TEXT, `Nominativo` TEXT, `Email` TEXT, `Kbs_Guid` TEXT, `Kbs_Ssoc` TEXT, `Token` TEXT, `Language` TEXT, `TokenType` TEXT, `RefreshToken` TEXT, PRIMARY KEY(`Id`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Logs` (`Id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `ClassName` TEXT, `MethodName` TEXT, `Description` TEXT, `Level` INTEGER NOT NULL, `Date` INTEGER, `JsonObject` TEXT)");
        // Room's master table stores IDENTITY_HASH, which is also passed as both hashes to
        // RoomOpenHelper below.
        _db.execSQL(RoomMasterTable.CREATE_QUERY);
        _db.execSQL(RoomMasterTable.createInsertQuery(IDENTITY_HASH));
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `Users`");
        _db.execSQL("DROP TABLE IF EXISTS `Logs`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The opened database is kept in mDatabase, and the invalidation tracker is started on it
        // so that queries observing Users or Logs get notified of writes.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, IDENTITY_HASH, IDENTITY_HASH);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // The tracker watches both tables; the empty maps declare no shadow tables and no views.
    return new InvalidationTracker(this, new HashMap<String, String>(0), new HashMap<String, java.util.Set<String>>(0), "Users", "Logs");
  }

  @Override
  public void clearAllTables() {
    // clearAllTables must not run on the main thread. Both deletes share one transaction, so
    // either both tables are emptied or neither is.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Users`");
      _db.execSQL("DELETE FROM `Logs`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public UsersDao usersDao() {
    // Double-checked creation: the volatile field plus the lock on this database ensure only one
    // UsersDao_Impl is built even when threads race on the first call.
    if (_usersDao == null) {
      synchronized (this) {
        if (_usersDao == null) {
          _usersDao = new UsersDao_Impl(this);
        }
      }
    }
    return _usersDao;
  }

  @Override
  public LogsDao logsDao() {
    // Same lazy, locked creation as usersDao, giving at most one LogsDao_Impl per database.
    if (_logsDao == null) {
      synchronized (this) {
        if (_logsDao == null) {
          _logsDao = new LogsDao_Impl(this);
        }
      }
    }
    return _logsDao;
  }
}
