/*
 * Inserts one log row; LogsDao_Impl binds its seven columns.
 */
package com.evlano.crmmobile.database.Dao;

import androidx.room.Dao;
import androidx.room.Insert;

import com.evlano.crmmobile.database.Entities.Logs;

@Dao
public interface LogsDao {

    @Insert
    void insertLog(Logs log);
}
