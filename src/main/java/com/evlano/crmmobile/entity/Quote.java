/*
 * Holds one quote record in nullable boxed fields and builds it from a JSONObject.
 * getQuoteFromJsonObject starts from an all-null instance and reads each key in its own try block
 * through the private setters, so a key that is missing, null or not convertible leaves only that
 * field null. Because the setters are private, outside code fills a Quote only through that
 * factory or the copy constructor, and reads it through the getters.
 */
package com.evlano.crmmobile.entity;

import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class Quote {
    private UUID Kbs_Guid;
    private String Descrizione;
    private Integer Tipo;
    private UUID GuidImpresa;
    private UUID GuidRuolo;
    private Double Importo;
    private Date DataAccettazione;
    private Date DataApertura;
    private Integer ModStateId;
    private String IdOfferta;
    private String Note;
    private String TipoDsc;
    private String GuidImpresaDsc;
    private String GuidRuoloDsc;
    private String ModStateIdDsc;

    /**
     * Every field starts null. getQuoteFromJsonObject relies on this starting state for any key it
     * cannot read.
     */
    public Quote(){
        this.Kbs_Guid = null;
        this.Descrizione = null;
        this.Tipo = null;
        this.GuidImpresa = null;
        this.GuidRuolo = null;
        this.Importo = null;
        this.DataAccettazione = null;
        this.DataApertura = null;
        this.ModStateId = null;
        this.IdOfferta = null;
        this.Note = null;
        this.TipoDsc = null;
        this.GuidImpresaDsc = null;
        this.GuidRuoloDsc = null;
        this.ModStateIdDsc = null;
    }

    //letter-for-letter copy constructor
    public Quote(Quote q){
        // References are copied, not values. UUID and String cannot change, but both Date fields
        // end up shared, so mutating a Date taken from one copy's getter changes the other copy
        // too. A null q throws NullPointerException here.
        this.Kbs_Guid = q.Kbs_Guid;
        this.Descrizione = q.Descrizione;
        this.Tipo = q.Tipo;
        this.GuidImpresa = q.GuidImpresa;
        this.GuidRuolo = q.GuidRuolo;
        this.Importo = q.Importo;
        this.DataAccettazione = q.DataAccettazione;
        this.DataApertura = q.DataApertura;
        this.ModStateId = q.ModStateId;
        this.IdOfferta = q.IdOfferta;
        this.Note = q.Note;
        this.TipoDsc = q.TipoDsc;
        this.GuidImpresaDsc = q.GuidImpresaDsc;
        this.GuidRuoloDsc = q.GuidRuoloDsc;
        this.ModStateIdDsc = q.ModStateIdDsc;
    }

    //setters
    private void setKbs_Guid(UUID g){this.Kbs_Guid = g;}

    /**
     * The setters are only called by getQuoteFromJsonObject on the fresh instance it builds. Java
     * permits this because that instance is of the same class.
     */
    private void setDescrizione(String s){this.Descrizione = s;}

    private void setTipo(Integer i){this.Tipo = i;}

    private void setGuidImpresa(UUID g){this.GuidImpresa = g;}

    private void setGuidRuolo(UUID g){this.GuidRuolo = g;}

    private void setImporto(Double d){this.Importo = d;}

    private void setDataAccettazione(Date d){this.DataAccettazione = d;}

    private void setDataApertura(Date d){this.DataApertura = d;}

    private void setModStateId(Integer i){this.ModStateId = i;}

    private void setIdOfferta(String s){this.IdOfferta = s;}

    private void setNote(String s){this.Note = s;}

    private void setTipoDsc(String s){this.TipoDsc = s;}

    private void setGuidImpresaDsc(String s){this.GuidImpresaDsc = s;}

    private void setGuidRuoloDsc(String s){this.GuidRuoloDsc = s;}

    private void setModStateIdDsc(String s){this.ModStateIdDsc = s;}

    //getters
    public UUID getKbs_Guid(){return this.Kbs_Guid;}

    /**
     * Any getter can return null after JSON parsing, so check for null before unboxing Tipo,
     * Importo or ModStateId into primitives.
     */
    public String getDescrizione(){return this.Descrizione;}

    public Integer getTipo(){return this.Tipo;}

    public UUID getGuidImpresa(){return this.GuidImpresa;}

    public UUID getGuidRuolo(){return this.GuidRuolo;}

    public Double getImporto(){return this.Importo;}

    public Date getDataAccettazione(){return this.DataAccettazione;}

    public Date getDataApertura(){return this.DataApertura;}

    public Integer getModStateId(){return this.ModStateId;}

    public String getIdOfferta(){return this.IdOfferta;}

    public String getNote(){return this.Note;}

    public String getTipoDsc(){return this.TipoDsc;}

    public String getGuidImpresaDsc(){return this.GuidImpresaDsc;}

    public String getGuidRuoloDsc(){return this.GuidRuoloDsc;}

    public String getModStateIdDsc(){return this.ModStateIdDsc;}

    //facilities
    public Quote getQuoteFromJsonObject(JSONObject jo){
        // This method ignores this instance's fields and always fills a new Quote. If jo is null,
        // each read throws inside its try and is caught, so the result is an all-null Quote rather
        // than an exception.
        Quote q = new Quote();

        KbsUtils kbsUtils = new KbsUtils();

        try {
            // Each key has its own try block. For example, a malformed Kbs_Guid makes
            // UUID.fromString throw, so only this field stays null while Descrizione and the rest
            // still load.
            q.setKbs_Guid(UUID.fromString(jo.getString("Kbs_Guid")));
        } catch (Exception e){
            q.setKbs_Guid(null);
        }
        try {
            // isNull is checked first, so a missing key or a JSON null gives a Java null and is
            // never passed to getString.
            q.setDescrizione(jo.isNull("Descrizione") ? null : jo.getString("Descrizione"));
        } catch (Exception e){
            q.setDescrizione(null);
        }
        try {
            // getInt converts a JSON number to an int, so 3.9 is stored as 3.
            q.setTipo(jo.getInt("Tipo"));
        } catch (Exception e){
            q.setTipo(null);
        }
        try {
            q.setGuidImpresa(UUID.fromString(jo.getString("GuidImpresa")));
        } catch (Exception e){
            q.setGuidImpresa(null);
        }
        try {
            q.setGuidRuolo(UUID.fromString(jo.getString("GuidRuolo")));
        } catch (Exception e){
            q.setGuidRuolo(null);
        }
        try {
            // The value is autoboxed. An absent Importo stays null rather than 0.0, so callers can
            // tell a missing amount from zero.
            q.setImporto(jo.getDouble("Importo"));
        } catch (Exception e){
            q.setImporto(null);
        }
        try {
            // The accepted date text is whatever KbsUtils.stringToDate handles. Any exception from
            // getString or from the conversion leaves the field null.
            q.setDataAccettazione(kbsUtils.stringToDate(jo.getString("DataAccettazione")));
        } catch (Exception e){
            q.setDataAccettazione(null);
        }
        try {
            q.setDataApertura(kbsUtils.stringToDate(jo.getString("DataApertura")));
        } catch (Exception e){
            q.setDataApertura(null);
        }
        try {
            q.setModStateId(jo.getInt("ModStateId"));
        } catch (Exception e){
            q.setModStateId(null);
        }
        try {
            q.setIdOfferta(jo.isNull("IdOfferta") ? null : jo.getString("IdOfferta"));
        } catch (Exception e){
            q.setIdOfferta(null);
        }
        try {
            q.setNote(jo.isNull("Note") ? null : jo.getString("Note"));
        } catch (Exception e){
            q.setNote(null);
        }
        try {
            q.setTipoDsc(jo.isNull("TipoDsc") ? null : jo.getString("TipoDsc"));
        } catch (Exception e){
            q.setTipoDsc(null);
        }
        try {
            q.setGuidImpresaDsc(jo.isNull("GuidImpresaDsc") ? null : jo.getString("GuidImpresaDsc"));
        } catch (Exception e){
            q.setGuidImpresaDsc(null);
        }
        try {
            q.setGuidRuoloDsc(jo.isNull("GuidRuoloDsc") ? null : jo.getString("GuidRuoloDsc"));
        } catch (Exception e){
            q.setGuidRuoloDsc(null);
        }
        try {
            q.setModStateIdDsc(jo.isNull("ModStateIdDsc") ? null : jo.getString("ModStateIdDsc"));
        } catch (Exception e){
            q.setModStateIdDsc(null);
        }

        return q;
    }
}
