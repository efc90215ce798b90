package com.evlano.crmmobile.database.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * This table stores customized informations about fields
 */
@Entity
public class Kbs_Field_Definition {

    /**
     * With autoGenerate, an Id of 0 is taken as unset and SQLite assigns the next key on insert.
     */
    @PrimaryKey(autoGenerate = true)
    public int Id;

    /**
     * Unique name identifying the record
     */
    public String Fld_Name;


    /**
     * Fld_Table is the name of the table / view / module
     */
    public String Fld_Table;

    /**
     * Field specific data, such as displayed widget / label
     */
    public String Fld_Label;

    /**
     * The type of that field, eg. what type (text, integer, date)
     * integer, varchar, bool etc...
     */
    public String Fld_Type;

    /**
     * Int columns left unset are stored as 0, not NULL.
     */
    public int Fld_ShowIn;

    public int Fld_EditIn;

    public int Fld_Length;
}
