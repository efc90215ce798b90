package com.evlano.crmmobile.database.Dao;

import androidx.lifecycle.LiveData;
import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.Query;

import com.evlano.crmmobile.database.Entities.Users;

import java.util.List;

/**
 * The stored user of "save credentials". UsersDao_Impl holds the queries.
 */
@Dao
public interface UsersDao {

    @Insert
    void insertUser(Users user);

    @Query("DELETE FROM Users")
    void deleteAllUsers();

    @Query("SELECT * FROM Users")
    LiveData<List<Users>> getUsers();
}
