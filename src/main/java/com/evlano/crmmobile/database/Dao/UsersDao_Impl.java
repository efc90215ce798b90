/*
 * Implements Room data access for the Users table: it inserts one row, deletes every row, and
 * exposes all rows as observable LiveData. The constructor builds an insertion adapter and a
 * delete statement bound to the same RoomDatabase, and every later call reuses them. Each write
 * runs in its own transaction. The read query is re-run by the invalidation tracker whenever the
 * Users table changes, so insertUser and deleteAllUsers both push a fresh list to active
 * observers. Kbs_Guid passes through Converters in both directions, so the write and read
 * conversions must stay symmetrical.
 */
package com.evlano.crmmobile.database.Dao;

import android.database.Cursor;

import androidx.lifecycle.LiveData;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.evlano.crmmobile.database.Converters;
import com.evlano.crmmobile.database.Entities.Users;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings({"unchecked", "deprecation"})
public final class UsersDao_Impl implements UsersDao {
  private final RoomDatabase __db;

  // Compiles the INSERT once, then binds a fresh Users object on each insert call.
  private final EntityInsertionAdapter<Users> __insertionAdapterOfUsers;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllUsers;

  public UsersDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUsers = new EntityInsertionAdapter<Users>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT means an Id that already exists raises a constraint exception instead of
        // replacing the row. insertUser then ends its transaction without marking it successful,
        // so nothing is written.
        return "INSERT OR ABORT INTO `Users` (`Id`,`Cod_Utente`,`Nominativo`,`Email`,`Kbs_Guid`,`Kbs_Ssoc`,`Token`,`Language`,`TokenType`,`RefreshToken`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Users value) {
        // Placeholders 1 to 10 follow the column list in order. Id is a primitive and is always
        // bound as a number; every other field binds SQL NULL when it is null.
        stmt.bindLong(1, value.Id);
        if (value.Cod_Utente == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.Cod_Utente);
        }
        if (value.Nominativo == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.Nominativo);
        }
        if (value.Email == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.Email);
        }
        final String _tmp;
        // The UUID is stored as text from Converters.uuidToString, and getUsers reverses it with
        // stringToUUID. A null result binds NULL.
        _tmp = Converters.uuidToString(value.Kbs_Guid);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, _tmp);
        }
        if (value.Kbs_Ssoc == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.Kbs_Ssoc);
        }
        if (value.Token == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.Token);
        }
        if (value.Language == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.Language);
        }
        if (value.TokenType == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.TokenType);
        }
        if (value.RefreshToken == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.RefreshToken);
        }
      }
    };
    // The statement is compiled once; acquire hands it out and release returns it for reuse.
    this.__preparedStmtOfDeleteAllUsers = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Users";
        return _query;
      }
    };
  }

  @Override
  public void insertUser(final Users user) {
    // Room throws here if this is called from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfUsers.insert(user);
      // This line is reached only when insert did not throw. Without it, endTransaction rolls the
      // insert back.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAllUsers() {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllUsers.acquire();
    __db.beginTransaction();
    try {
      // There is no WHERE clause, so every row goes; on an empty table the statement simply
      // affects zero rows.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // The statement is released after the transaction ends, so the next deleteAllUsers call can
      // acquire it again.
      __preparedStmtOfDeleteAllUsers.release(_stmt);
    }
  }

  @Override
  public LiveData<List<Users>> getUsers() {
    final String _sql = "SELECT * FROM Users";
    // Takes a pooled query with zero bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // The Callable runs when the LiveData becomes active and again after each change to the Users
    // table. false means it runs outside a transaction.
    return __db.getInvalidationTracker().createLiveData(new String[]{"Users"}, false, new Callable<List<Users>>() {
      @Override
      public List<Users> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Each column index is resolved once by name before the loop. A column missing from the
          // result throws before any row is read.
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "Id");
          final int _cursorIndexOfCodUtente = CursorUtil.getColumnIndexOrThrow(_cursor, "Cod_Utente");
          final int _cursorIndexOfNominativo = CursorUtil.getColumnIndexOrThrow(_cursor, "Nominativo");
          final int _cursorIndexOfEmail = CursorUtil.getColumnIndexOrThrow(_cursor, "Email");
          final int _cursorIndexOfKbsGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "Kbs_Guid");
          final int _cursorIndexOfKbsSsoc = CursorUtil.getColumnIndexOrThrow(_cursor, "Kbs_Ssoc");
          final int _cursorIndexOfToken = CursorUtil.getColumnIndexOrThrow(_cursor, "Token");
          final int _cursorIndexOfLanguage = CursorUtil.getColumnIndexOrThrow(_cursor, "Language");
          final int _cursorIndexOfTokenType = CursorUtil.getColumnIndexOrThrow(_cursor, "TokenType");
          final int _cursorIndexOfRefreshToken = CursorUtil.getColumnIndexOrThrow(_cursor, "RefreshToken");
          // The capacity comes from the row count, so an empty table returns an empty list, never
          // null.
          final List<Users> _result = new ArrayList<Users>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Users _item;
            _item = new Users();
            _item.Id = _cursor.getInt(_cursorIndexOfId);
            _item.Cod_Utente = _cursor.getString(_cursorIndexOfCodUtente);
            _item.Nominativo = _cursor.getString(_cursorIndexOfNominativo);
            _item.Email = _cursor.getString(_cursorIndexOfEmail);
            final String _tmp;
            _tmp = _cursor.getString(_cursorIndexOfKbsGuid);
            // Inverse of the uuidToString call used in bind.
            _item.Kbs_Guid = Converters.stringToUUID(_tmp);
            _item.Kbs_Ssoc = _cursor.getString(_cursorIndexOfKbsSsoc);
            _item.Token = _cursor.getString(_cursorIndexOfToken);
            _item.Language = _cursor.getString(_cursorIndexOfLanguage);
            _item.TokenType = _cursor.getString(_cursorIndexOfTokenType);
            _item.RefreshToken = _cursor.getString(_cursorIndexOfRefreshToken);
            _result.add(_item);
          }
          return _result;
        } finally {
          // Closing in finally releases the cursor even if a column read or conversion throws.
          _cursor.close();
        }
      }

      @Override
      protected void finalize() {
        // The pooled query is returned only when the Callable is collected, because the LiveData
        // may run call many times.
        _statement.release();
      }
    });
  }
}
