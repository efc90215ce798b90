package com.evlano.crmmobile.database.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.Date;

@Entity
public class Logs {

    @PrimaryKey(autoGenerate = true)
    public int Id;

    public String ClassName;
    public String MethodName;
   
    public String Description;
    public int Level;

    /**
     * Room has no built-in Date column, so storing this depends on a registered type converter.
     */
    public Date Date;
    public String JsonObject;
}
