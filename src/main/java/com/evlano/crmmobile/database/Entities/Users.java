package com.evlano.crmmobile.database.Entities;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import java.util.UUID;

@Entity
public class Users {

    @PrimaryKey
    public int Id;

    public String Cod_Utente;
    public String Nominativo;
    public String Email;

    public UUID Kbs_Guid;
    public String Kbs_Ssoc;

    public String Token;
    public String Language;
    public String TokenType;
    public String RefreshToken;
}
