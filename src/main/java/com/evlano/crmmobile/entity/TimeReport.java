/*
 * Holds one time entry in nullable boxed fields and builds it from a JSONObject. The entry refers
 * to four levels of items, each with a parallel group of fields: Guid, GuidDsc, GuidWorkflow and
 * GuidRecordGuid. Alongside these are a date, three hour amounts, a user id and free-text fields.
 * getTimeReportFromJsonObject fills a new instance key by key through private setters, and turns
 * any missing, null or unreadable value into null for that field only. The copy constructor and
 * the getters are the rest of the public surface, so outside code never assigns fields directly.
 */
package com.evlano.crmmobile.entity;

import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class TimeReport {
    private UUID Kbs_Guid;
    private Integer IdConsuntivazione;
    /**
     * The four level Guids are read separately, so a lower level can be set while a higher one is
     * null. Nothing in this class checks that the levels are consistent.
     */
    private UUID PrimoLivVoceGuid;
    private UUID SecondoLivVoceGuid;
    private UUID TerzoLivVoceGuid;
    private UUID QuartoLivVoceGuid;
    private Date Data;
    /**
     * Ore, ViaggioOre and OreEffettive come from separate keys. This class never derives one from
     * another or checks that they add up.
     */
    private Double Ore;
    private Integer UtenteId;
    private String Note;
    private Double ViaggioOre;
    private String Text1;
    private Double OreEffettive;
    /**
     * Each level's Dsc, Workflow and RecordGuid are stored as received. They are never
     * cross-checked against that level's Guid.
     */
    private String PrimoLivVoceGuidDsc;
    private String PrimoLivVoceGuidWorkflow;
    private UUID PrimoLivVoceGuidRecordGuid;
    private String SecondoLivVoceGuidDsc;
    private String SecondoLivVoceGuidWorkflow;
    private UUID SecondoLivVoceGuidRecordGuid;
    private String TerzoLivVoceGuidDsc;
    private String TerzoLivVoceGuidWorkflow;
    private UUID TerzoLivVoceGuidRecordGuid;
    private String QuartoLivVoceGuidDsc;
    private String QuartoLivVoceGuidWorkflow;
    private UUID QuartoLivVoceGuidRecordGuid;
    private String UtenteIdDsc;

    /**
     * Every field starts null. The parser depends on this for any key it fails to read.
     */
    public TimeReport(){
        this.Kbs_Guid = null;
        this.IdConsuntivazione = null;
        this.PrimoLivVoceGuid = null;
        this.SecondoLivVoceGuid = null;
        this.TerzoLivVoceGuid = null;
        this.QuartoLivVoceGuid = null;
        this.Data = null;
        this.Ore = null;
        this.UtenteId = null;
        this.Note = null;
        this.ViaggioOre = null;
        this.Text1 = null;
        this.OreEffettive = null;
        this.PrimoLivVoceGuidDsc = null;
        this.PrimoLivVoceGuidWorkflow = null;
        this.PrimoLivVoceGuidRecordGuid = null;
        this.SecondoLivVoceGuidDsc = null;
        this.SecondoLivVoceGuidWorkflow = null;
        this.SecondoLivVoceGuidRecordGuid = null;
        this.TerzoLivVoceGuidDsc = null;
        this.TerzoLivVoceGuidWorkflow = null;
        this.TerzoLivVoceGuidRecordGuid = null;
        this.QuartoLivVoceGuidDsc = null;
        this.QuartoLivVoceGuidWorkflow = null;
        this.QuartoLivVoceGuidRecordGuid = null;
        this.UtenteIdDsc = null;
    }

    //letter-for-letter copy constructor
    public TimeReport(TimeReport tr){
        // The copy is shallow. UUIDs and Strings are immutable, but the Data Date object is
        // shared, so changing it through one instance's getter also changes the copy. A null tr
        // throws NullPointerException here.
        this.Kbs_Guid = tr.Kbs_Guid;
        this.IdConsuntivazione = tr.IdConsuntivazione;
        this.PrimoLivVoceGuid = tr.PrimoLivVoceGuid;
        this.SecondoLivVoceGuid = tr.SecondoLivVoceGuid;
        this.TerzoLivVoceGuid = tr.TerzoLivVoceGuid;
        this.QuartoLivVoceGuid = tr.QuartoLivVoceGuid;
        this.Data = tr.Data;
        this.Ore = tr.Ore;
        this.UtenteId = tr.UtenteId;
        this.Note = tr.Note;
        this.ViaggioOre = tr.ViaggioOre;
        this.Text1 = tr.Text1;
        this.OreEffettive = tr.OreEffettive;
        this.PrimoLivVoceGuidDsc = tr.PrimoLivVoceGuidDsc;
        this.PrimoLivVoceGuidWorkflow = tr.PrimoLivVoceGuidWorkflow;
        this.PrimoLivVoceGuidRecordGuid = tr.PrimoLivVoceGuidRecordGuid;
        this.SecondoLivVoceGuidDsc = tr.SecondoLivVoceGuidDsc;
        this.SecondoLivVoceGuidWorkflow = tr.SecondoLivVoceGuidWorkflow;
        this.SecondoLivVoceGuidRecordGuid = tr.SecondoLivVoceGuidRecordGuid;
        this.TerzoLivVoceGuidDsc = tr.TerzoLivVoceGuidDsc;
        this.TerzoLivVoceGuidWorkflow = tr.TerzoLivVoceGuidWorkflow;
        this.TerzoLivVoceGuidRecordGuid = tr.TerzoLivVoceGuidRecordGuid;
        this.QuartoLivVoceGuidDsc = tr.QuartoLivVoceGuidDsc;
        this.QuartoLivVoceGuidWorkflow = tr.QuartoLivVoceGuidWorkflow;
        this.QuartoLivVoceGuidRecordGuid = tr.QuartoLivVoceGuidRecordGuid;
        this.UtenteIdDsc = tr.UtenteIdDsc;
    }

    //setters
    private void setKbs_Guid(UUID g){this.Kbs_Guid = g;}

    /**
     * The setters are private and are only called from getTimeReportFromJsonObject on the instance
     * it is building. This is allowed because that instance belongs to the same class.
     */
    private void setIdConsuntivazione(Integer i){this.IdConsuntivazione = i;}

    private void setPrimoLivVoceGuid(UUID g){this.PrimoLivVoceGuid = g;}

    private void setSecondoLivVoceGuid(UUID g){this.SecondoLivVoceGuid = g;}

    private void setTerzoLivVoceGuid(UUID g){this.TerzoLivVoceGuid = g;}

    private void setQuartoLivVoceGuid(UUID g){this.QuartoLivVoceGuid = g;}

    private void setData(Date d){this.Data = d;}

    private void setOre(Double o){this.Ore = o;}

    private void setUtenteId(Integer i){this.UtenteId = i;}

    private void setNote(String s){this.Note = s;}

    private void setViaggioOre(Double o){this.ViaggioOre = o;}

    private void setText1(String t){this.Text1 = t;}

    private void setOreEffettive(Double o){this.OreEffettive = o;}

    private void setPrimoLivVoceGuidDsc(String s){this.PrimoLivVoceGuidDsc = s;}

    private void setPrimoLivVoceGuidWorkflow(String s){this.PrimoLivVoceGuidWorkflow = s;}

    private void setPrimoLivVoceGuidRecordGuid(UUID g){this.PrimoLivVoceGuidRecordGuid = g;}

    private void setSecondoLivVoceGuidDsc(String s){this.SecondoLivVoceGuidDsc = s;}

    private void setSecondoLivVoceGuidWorkflow(String s){this.SecondoLivVoceGuidWorkflow = s;}

    private void setSecondoLivVoceGuidRecordGuid(UUID g){this.SecondoLivVoceGuidRecordGuid = g;}

    private void setTerzoLivVoceGuidDsc(String s){this.TerzoLivVoceGuidDsc = s;}

    private void setTerzoLivVoceGuidWorkflow(String s){this.TerzoLivVoceGuidWorkflow = s;}

    private void setTerzoLivVoceGuidRecordGuid(UUID g){this.TerzoLivVoceGuidRecordGuid = g;}

    private void setQuartoLivVoceGuidDsc(String s){this.QuartoLivVoceGuidDsc = s;}

    private void setQuartoLivVoceGuidWorkflow(String s){this.QuartoLivVoceGuidWorkflow = s;}

    private void setQuartoLivVoceGuidRecordGuid(UUID g){this.QuartoLivVoceGuidRecordGuid = g;}

    private void setUtenteIdDsc(String s){this.UtenteIdDsc = s;}

    //getters
    public UUID getKbs_Guid(){return this.Kbs_Guid;}

    /**
     * Every getter may return null. Assigning getOre(), getUtenteId() or another boxed value to a
     * primitive throws NullPointerException when the JSON lacked that key, so null-check first.
     */
    public Integer getIdConsuntivazione(){return this.IdConsuntivazione;}

    public UUID getPrimoLivVoceGuid(){return this.PrimoLivVoceGuid;}

    public UUID getSecondoLivVoceGuid(){return this.SecondoLivVoceGuid;}

    public UUID getTerzoLivVoceGuid(){return this.TerzoLivVoceGuid;}

    public UUID getQuartoLivVoceGuid(){return this.QuartoLivVoceGuid;}

    public Date getData(){return this.Data;}

    public Double getOre(){return this.Ore;}

    public Integer getUtenteId(){return this.UtenteId;}

    public String getNote(){return this.Note;}

    public Double getViaggioOre(){return this.ViaggioOre;}

    public String getText1(){return this.Text1;}

    public Double getOreEffettive(){return this.OreEffettive;}

    public String getPrimoLivVoceGuidDsc(){return this.PrimoLivVoceGuidDsc;}

    public String getPrimoLivVoceGuidWorkflow(){return this.PrimoLivVoceGuidWorkflow;}

    public UUID getPrimoLivVoceGuidRecordGuid(){return this.PrimoLivVoceGuidRecordGuid;}

    public String getSecondoLivVoceGuidDsc(){return this.SecondoLivVoceGuidDsc;}

    public String getSecondoLivVoceGuidWorkflow(){return this.SecondoLivVoceGuidWorkflow;}

    public UUID getSecondoLivVoceGuidRecordGuid(){return this.SecondoLivVoceGuidRecordGuid;}

    public String getTerzoLivVoceGuidDsc(){return this.TerzoLivVoceGuidDsc;}

    public String getTerzoLivVoceGuidWorkflow(){return this.TerzoLivVoceGuidWorkflow;}

    public UUID getTerzoLivVoceGuidRecordGuid(){return this.TerzoLivVoceGuidRecordGuid;}

    public String getQuartoLivVoceGuidDsc(){return this.QuartoLivVoceGuidDsc;}

    public String getQuartoLivVoceGuidWorkflow(){return this.QuartoLivVoceGuidWorkflow;}

    public UUID getQuartoLivVoceGuidRecordGuid(){return this.QuartoLivVoceGuidRecordGuid;}

    public String getUtenteIdDsc(){return this.UtenteIdDsc;}

    //facilities
    public TimeReport getTimeReportFromJsonObject(JSONObject jo){
        // This works as a factory. It ignores the receiver's own fields and returns a fresh
        // TimeReport. If jo is null, each read throws inside its own try and is caught, so the
        // method returns an all-null entry instead of throwing.
        TimeReport tr = new TimeReport();

        // This instance serves only the Data field. Whatever stringToDate throws is caught by that
        // field's try block.
        KbsUtils kbsUtils = new KbsUtils();

        try {
            // Each key sits in its own try block, so one bad value never stops the rest. For
            // example, a garbled Kbs_Guid leaves only Kbs_Guid null while IdConsuntivazione and
            // the later keys still load.
            tr.setKbs_Guid(UUID.fromString(jo.getString("Kbs_Guid")));
        } catch (Exception e) {
            tr.setKbs_Guid(null);
        }
        try {
            // getInt converts a JSON number with a fractional part by dropping it, so 12.8 becomes
            // 12. A missing or null key throws and leaves the field null.
            tr.setIdConsuntivazione(jo.getInt("IdConsuntivazione"));
        } catch (Exception e) {
            tr.setIdConsuntivazione(null);
        }
        try {
            // A missing key, a JSON null or text that is not a UUID all end in an exception. The
            // level Guid then stays null.
            tr.setPrimoLivVoceGuid(UUID.fromString(jo.getString("PrimoLivVoceGuid")));
        } catch (Exception e) {
            tr.setPrimoLivVoceGuid(null);
        }
        try {
            tr.setSecondoLivVoceGuid(UUID.fromString(jo.getString("SecondoLivVoceGuid")));
        } catch (Exception e) {
            tr.setSecondoLivVoceGuid(null);
        }
        try {
            tr.setTerzoLivVoceGuid(UUID.fromString(jo.getString("TerzoLivVoceGuid")));
        } catch (Exception e) {
            tr.setTerzoLivVoceGuid(null);
        }
        try {
            tr.setQuartoLivVoceGuid(UUID.fromString(jo.getString("QuartoLivVoceGuid")));
        } catch (Exception e) {
            tr.setQuartoLivVoceGuid(null);
        }
        try {
            // The format accepted is whatever KbsUtils.stringToDate parses. If either getString or
            // the conversion throws, Data stays null.
            tr.setData(kbsUtils.stringToDate(jo.getString("Data")));
        } catch (Exception e) {
            tr.setData(null);
        }
        try {
            // The double is autoboxed. A missing Ore stays null instead of becoming 0.0, so
            // callers can tell "no hours given" from zero hours.
            tr.setOre(jo.getDouble("Ore"));
        } catch (Exception e) {
            tr.setOre(null);
        }
        try {
            tr.setUtenteId(jo.getInt("UtenteId"));
        } catch (Exception e) {
            tr.setUtenteId(null);
        }
        try {
            // isNull runs before getString, so a missing key or a JSON null becomes a Java null
            // rather than reaching getString.
            tr.setNote(jo.isNull("Note") ? null : jo.getString("Note"));
        } catch (Exception e) {
            tr.setNote(null);
        }
        try {
            // This uses the same rule as Ore: an absent ViaggioOre is null, distinct from 0.0
            // travel hours.
            tr.setViaggioOre(jo.getDouble("ViaggioOre"));
        } catch (Exception e) {
            tr.setViaggioOre(null);
        }
        try {
            tr.setText1(jo.isNull("Text1") ? null : jo.getString("Text1"));
        } catch (Exception e) {
            tr.setText1(null);
        }
        try {
            // OreEffettive is read on its own key. It is not computed from Ore or ViaggioOre.
            tr.setOreEffettive(jo.getDouble("OreEffettive"));
        } catch (Exception e) {
            tr.setOreEffettive(null);
        }
        try {
            tr.setPrimoLivVoceGuidDsc(jo.isNull("PrimoLivVoceGuidDsc") ? null : jo.getString("PrimoLivVoceGuidDsc"));
        } catch (Exception e) {
            tr.setPrimoLivVoceGuidDsc(null);
        }
        try {
            // The Workflow text is kept verbatim, or null when absent. No parsing or validation is
            // applied.
            tr.setPrimoLivVoceGuidWorkflow(jo.isNull("PrimoLivVoceGuidWorkflow") ? null : jo.getString("PrimoLivVoceGuidWorkflow"));
        } catch (Exception e) {
            tr.setPrimoLivVoceGuidWorkflow(null);
        }
        try {
            // Unlike its Dsc and Workflow siblings, RecordGuid is parsed as a UUID. A malformed
            // value nulls only this field while the level's text fields still load.
            tr.setPrimoLivVoceGuidRecordGuid(UUID.fromString(jo.getString("PrimoLivVoceGuidRecordGuid")));
        } catch (Exception e) {
            tr.setPrimoLivVoceGuidRecordGuid(null);
        }
        try {
            tr.setSecondoLivVoceGuidDsc(jo.isNull("SecondoLivVoceGuidDsc") ? null : jo.getString("SecondoLivVoceGuidDsc"));
        } catch (Exception e) {
            tr.setSecondoLivVoceGuidDsc(null);
        }
        try {
            tr.setSecondoLivVoceGuidWorkflow(jo.isNull("SecondoLivVoceGuidWorkflow") ? null : jo.getString("SecondoLivVoceGuidWorkflow"));
        } catch (Exception e) {
            tr.setSecondoLivVoceGuidWorkflow(null);
        }
        try {
            tr.setSecondoLivVoceGuidRecordGuid(UUID.fromString(jo.getString("SecondoLivVoceGuidRecordGuid")));
        } catch (Exception e) {
            tr.setSecondoLivVoceGuidRecordGuid(null);
        }
        try {
            tr.setTerzoLivVoceGuidDsc(jo.isNull("TerzoLivVoceGuidDsc") ? null : jo.getString("TerzoLivVoceGuidDsc"));
        } catch (Exception e) {
            tr.setTerzoLivVoceGuidDsc(null);
        }
        try {
            tr.setTerzoLivVoceGuidWorkflow(jo.isNull("TerzoLivVoceGuidWorkflow") ? null : jo.getString("TerzoLivVoceGuidWorkflow"));
        } catch (Exception e) {
            tr.setTerzoLivVoceGuidWorkflow(null);
        }
        try {
            tr.setTerzoLivVoceGuidRecordGuid(UUID.fromString(jo.getString("TerzoLivVoceGuidRecordGuid")));
        } catch (Exception e) {
            tr.setTerzoLivVoceGuidRecordGuid(null);
        }
        try {
            tr.setQuartoLivVoceGuidDsc(jo.isNull("QuartoLivVoceGuidDsc") ? null : jo.getString("QuartoLivVoceGuidDsc"));
        } catch (Exception e) {
            tr.setQuartoLivVoceGuidDsc(null);
        }
        try {
            tr.setQuartoLivVoceGuidWorkflow(jo.isNull("QuartoLivVoceGuidWorkflow") ? null : jo.getString("QuartoLivVoceGuidWorkflow"));
        } catch (Exception e) {
            tr.setQuartoLivVoceGuidWorkflow(null);
        }
        try {
            tr.setQuartoLivVoceGuidRecordGuid(UUID.fromString(jo.getString("QuartoLivVoceGuidRecordGuid")));
        } catch (Exception e) {
            tr.setQuartoLivVoceGuidRecordGuid(null);
        }
        try {
            // UtenteIdDsc is read independently of UtenteId, so either can be null while the other
            // is set.
            tr.setUtenteIdDsc(jo.isNull("UtenteIdDsc") ? null : jo.getString("UtenteIdDsc"));
        } catch (Exception e) {
            tr.setUtenteIdDsc(null);
        }

        // The returned TimeReport is never null, whatever jo contains.
        return tr;
    }
}
