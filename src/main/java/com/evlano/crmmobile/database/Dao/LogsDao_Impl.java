/*
 * Implements LogsDao.insertLog with Room's insertion adapter. The constructor prepares an INSERT
 * whose seven placeholders bind matches column for column, and insertLog runs that insert inside a
 * transaction on the given database.
 */
package com.evlano.crmmobile.database.Dao;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlano.crmmobile.database.Converters;
import com.evlano.crmmobile.database.Entities.Logs;

/**
 * Written by hand in the form room-compiler generates, beside the checked-in UsersDao_Impl.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class LogsDao_Impl implements LogsDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Logs> __insertionAdapterOfLogs;

  public LogsDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfLogs = new EntityInsertionAdapter<Logs>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an Id of 0 into NULL, so a new Logs with Id 0 gets the next
        // AUTOINCREMENT value. OR ABORT makes an Id that already exists fail the insert.
        return "INSERT OR ABORT INTO `Logs` (`Id`,`ClassName`,`MethodName`,`Description`,`Level`,`Date`,`JsonObject`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Logs value) {
        stmt.bindLong(1, value.Id);
        bindString(stmt, 2, value.ClassName);
        bindString(stmt, 3, value.MethodName);
        bindString(stmt, 4, value.Description);
        stmt.bindLong(5, value.Level);
        // The Date goes through Converters as epoch milliseconds, and a null Date is stored as
        // NULL.
        final Long _tmp = Converters.dateToTimestamp(value.Date);
        if (_tmp == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, _tmp);
        }
        bindString(stmt, 7, value.JsonObject);
      }
    };
  }

  // Binds SQL NULL for a null string, so missing text columns are stored as NULL rather than as
  // text.
  private static void bindString(SupportSQLiteStatement stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  @Override
  public void insertLog(final Logs log) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfLogs.insert(log);
      __db.setTransactionSuccessful();
    } finally {
      // endTransaction in finally commits only if setTransactionSuccessful was reached; if the
      // insert throws, the row is rolled back.
      __db.endTransaction();
    }
  }
}
