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
     * Each flag is kept only when it is true in both inputs. For example, modulesCustomer.C01
     * true and modulesUser.C01 false give C01 false. A null argument throws NullPointerException.
     */
    public Modules(Modules modulesCustomer, Modules modulesUser) {
        FAVORITE = modulesCustomer.FAVORITE && modulesUser.FAVORITE;
        HISTORY = modulesCustomer.HISTORY && modulesUser.HISTORY;
        C01 = modulesCustomer.C01  && modulesUser.C01;
        C01C = modulesCustomer.C01C && modulesUser.C01C;
        C02 = modulesCustomer.C02 && modulesUser.C02;
        C03 = modulesCustomer.C03 && modulesUser.C03;
        C08 = modulesCustomer.C08 && modulesUser.C08;
        C09 = modulesCustomer.C09 && modulesUser.C09;
        C11 = modulesCustomer.C11 && modulesUser.C11;
        KCON01 = modulesCustomer.KCON01 && modulesUser.KCON01;
    }
}
