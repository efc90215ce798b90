package com.evlano.crmmobile.database.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Kbs_WorkflowActions {

    @PrimaryKey(autoGenerate = true)
    public int Id;

    public String Workflow;
    public String Fld_Key;
    public int Azione;

    /**
     * Room stores booleans as integer 0 or 1, so unset flags are stored as false.
     */
    public boolean Visible;
    public boolean Required;
    public boolean Enabled;
}
