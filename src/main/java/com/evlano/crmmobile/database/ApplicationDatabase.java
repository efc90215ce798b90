/*
 * Declares the Room database over the Users and Logs tables, using Converters for its UUID and
 * Date columns. usersDao and logsDao give access to the tables, and ApplicationDatabase_Impl
 * returns their implementations.
 */
package com.evlano.crmmobile.database;

import androidx.room.Database;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.evlano.crmmobile.database.Dao.LogsDao;
import com.evlano.crmmobile.database.Dao.UsersDao;
import com.evlano.crmmobile.database.Entities.Logs;
import com.evlano.crmmobile.database.Entities.Users;
import com.evlano.crmmobile.utils.ConstUtils;

/**
 * The local database CRM.Mobile.db: the stored user for automatic login and the error logs.
 */
@Database(entities = {Users.class, Logs.class}, version = ConstUtils.KbsDatabaseVersion, exportSchema = ConstUtils.KbsDatabaseExportSchema)
@TypeConverters({Converters.class})
public abstract class ApplicationDatabase extends RoomDatabase {

    public abstract UsersDao usersDao();

    public abstract LogsDao logsDao();
}
