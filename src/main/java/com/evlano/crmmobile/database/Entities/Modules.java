package com.evlano.crmmobile.database.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity
public class Modules {

    @PrimaryKey(autoGenerate = true)
    public int Id;

    /**
     * Every flag starts false, so a new Modules has nothing switched on.
     */
    public boolean FAVORITE = false;
    public boolean HISTORY = false;

    public boolean C01 = false;
    public boolean C01C = false;
    public boolean C02 = false;
    public boolean C03 = false;
    public boolean C08 = false;
    public boolean C09 = false;
    public boolean C11 = false;
    public boolean KCON01 = false;

    public Modules() {
    }

    /**
     * Each flag is kept only when it is true in both inputs. For example, Mp.C01 true and Mm.C01
     * false give C01 false. A null argument throws NullPointerException.
     */
    public Modules(Modules Mp, Modules Mm) {
        FAVORITE = Mp.FAVORITE && Mm.FAVORITE;
        HISTORY = Mp.HISTORY && Mm.HISTORY;
        C01 = Mp.C01  && Mm.C01;
        C01C = Mp.C01C && Mm.C01C;
        C02 = Mp.C02 && Mm.C02;
        C03 = Mp.C03 && Mm.C03;
        C08 = Mp.C08 && Mm.C08;
        C09 = Mp.C09 && Mm.C09;
        C11 = Mp.C11 && Mm.C11;
        KCON01 = Mp.KCON01 && Mm.KCON01;
    }
}
