/*
 * Holds an activity record parsed from a JSONObject into typed fields: UUIDs, an Integer id,
 * Dates, and description strings. Only getActivityFromJsonObject writes fields, through private
 * setters, and callers read them through the getters. Each field is parsed in its own try block. A
 * missing, malformed, or null value therefore leaves that single field null instead of failing the
 * whole object. The copy constructor duplicates every field reference from another instance.
 */
package com.evlano.crmmobile.entity;

import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class Activity {

    //#region Private field
    private UUID Kbs_Guid = null;
    /**
     * Boxed Integer, so null can mark an id that was absent or unparsable. A primitive int would
     * force 0.
     */
    private Integer IdAttivita = null;
    private UUID CodiceAnagraficaAziende = null;
    private UUID CodiceRuolo = null;
    /**
     * Filled by KbsUtils.stringToDate and stored as returned.
     */
    private Date DataScadenzaAttivita = null;
    private Date DataEsecuzioneAttivita = null;
    private String NoteAttivita = null;
    private String NoteEsecuzione = null;
    private String CodiceAnagraficaAziendeDsc = null;
    private String CodiceRuoloDsc = null;
    private String CodiceTipoAttivitaDsc = null;
    private String UtenteIncaricatoDsc = null;
    private String UtenteEsecutoreDsc = null;
    //#endregion

    //#region Constructor
    public Activity() {
    }

    /**
     * Copies references only, so both objects share the same Date instances and mutating one date
     * shows in both. A null model throws NullPointerException.
     */
    public Activity(Activity model) {
        Kbs_Guid = model.Kbs_Guid;
        IdAttivita = model.IdAttivita;
        CodiceAnagraficaAziende = model.CodiceAnagraficaAziende;
        CodiceRuolo = model.CodiceRuolo;
        DataScadenzaAttivita = model.DataScadenzaAttivita;
        DataEsecuzioneAttivita = model.DataEsecuzioneAttivita;
        NoteAttivita = model.NoteAttivita;
        NoteEsecuzione = model.NoteEsecuzione;
        CodiceAnagraficaAziendeDsc = model.CodiceAnagraficaAziendeDsc;
        CodiceRuoloDsc = model.CodiceRuoloDsc;
        CodiceTipoAttivitaDsc = model.CodiceTipoAttivitaDsc;
        UtenteIncaricatoDsc = model.UtenteIncaricatoDsc;
        UtenteEsecutoreDsc = model.UtenteEsecutoreDsc;
    }
    //#endregion

    //#region Setter
    private void setKbs_Guid(UUID Kbs_Guid) {
        // Setters are private, so after construction the fields change only inside
        // getActivityFromJsonObject.
        this.Kbs_Guid = Kbs_Guid;
    }

    private void setIdAttivita(Integer IdAttivita) {
        this.IdAttivita = IdAttivita;
    }

    private void setCodiceAnagraficaAziende(UUID CodiceAnagraficaAziende) {
        this.CodiceAnagraficaAziende = CodiceAnagraficaAziende;
    }

    private void setCodiceRuolo(UUID CodiceRuolo) {
        this.CodiceRuolo = CodiceRuolo;
    }

    private void setDataScadenzaAttivita(Date DataScadenzaAttivita) {
        this.DataScadenzaAttivita = DataScadenzaAttivita;
    }

    private void setDataEsecuzioneAttivita(Date DataEsecuzioneAttivita) {
        this.DataEsecuzioneAttivita = DataEsecuzioneAttivita;
    }

    private void setNoteAttivita(String NoteAttivita) {
        this.NoteAttivita = NoteAttivita;
    }

    private void setNoteEsecuzione(String NoteEsecuzione) {
        this.NoteEsecuzione = NoteEsecuzione;
    }

    private void setCodiceAnagraficaAziendeDsc(String CodiceAnagraficaAziendeDsc) {
        this.CodiceAnagraficaAziendeDsc = CodiceAnagraficaAziendeDsc;
    }

    private void setCodiceRuoloDsc(String CodiceRuoloDsc) {
        this.CodiceRuoloDsc = CodiceRuoloDsc;
    }

    private void setCodiceTipoAttivitaDsc(String CodiceTipoAttivitaDsc) {
        this.CodiceTipoAttivitaDsc = CodiceTipoAttivitaDsc;
    }

    private void setUtenteIncaricatoDsc(String UtenteIncaricatoDsc) {
        this.UtenteIncaricatoDsc = UtenteIncaricatoDsc;
    }

    private void setUtenteEsecutoreDsc(String UtenteEsecutoreDsc) {
        this.UtenteEsecutoreDsc = UtenteEsecutoreDsc;
    }
    //#endregion

    //#region Getter
    public UUID getKbs_Guid() {
        // Getters return the stored reference directly, including the mutable Date objects.
        return Kbs_Guid;
    }

    public Integer getIdAttivita() {
        return IdAttivita;
    }

    public UUID getCodiceAnagraficaAziende() {
        return CodiceAnagraficaAziende;
    }

    public UUID getCodiceRuolo() {
        return CodiceRuolo;
    }

    public Date getDataScadenzaAttivita() {
        return DataScadenzaAttivita;
    }

    public Date getDataEsecuzioneAttivita() {
        return DataEsecuzioneAttivita;
    }

    public String getNoteAttivita() {
        return NoteAttivita;
    }

    public String getNoteEsecuzione() {
        return NoteEsecuzione;
    }

    public String getCodiceAnagraficaAziendeDsc() {
        return CodiceAnagraficaAziendeDsc;
    }

    public String getCodiceRuoloDsc() {
        return CodiceRuoloDsc;
    }

    public String getCodiceTipoAttivitaDsc() {
        return CodiceTipoAttivitaDsc;
    }

    public String getUtenteIncaricatoDsc() {
        return UtenteIncaricatoDsc;
    }

    public String getUtenteEsecutoreDsc() {
        return UtenteEsecutoreDsc;
    }
    //#endregion

    //#region Public method
    public Activity getActivityFromJsonObject(JSONObject json) {
        // Builds and returns a new Activity. The receiver's own fields are neither read nor
        // changed, so any instance, even an empty one, can act as the parser.
        Activity activity = new Activity();
        // A new KbsUtils per call; it is used here only for the two date fields.
        KbsUtils utils = new KbsUtils();

        // If Kbs_Guid is "abc", UUID.fromString throws and the field stays null. Parsing then
        // continues with IdAttivita.
        try {
            activity.setKbs_Guid(UUID.fromString(json.getString("Kbs_Guid")));
        } catch (Exception ex) {
            activity.setKbs_Guid(null);
        }

        try {
            // getInt throws for a missing key or a value that cannot be read as a number, which
            // yields null instead of 0.
            activity.setIdAttivita(json.getInt("IdAttivita"));
        } catch (Exception ex) {
            activity.setIdAttivita(null);
        }

        try {
            // Same pattern as Kbs_Guid: any failure from getString or UUID.fromString leaves the
            // field null.
            activity.setCodiceAnagraficaAziende(UUID.fromString(json.getString("CodiceAnagraficaAziende")));
        } catch (Exception ex) {
            activity.setCodiceAnagraficaAziende(null);
        }

        try {
            activity.setCodiceRuolo(UUID.fromString(json.getString("CodiceRuolo")));
        } catch (Exception ex) {
            activity.setCodiceRuolo(null);
        }

        try {
            // Any exception from getString or stringToDate leaves the due date null; the other
            // fields are unaffected.
            activity.setDataScadenzaAttivita(utils.stringToDate(json.getString("DataScadenzaAttivita")));
        } catch (Exception ex) {
            activity.setDataScadenzaAttivita(null);
        }

        try {
            // Parsed the same way as the due date, with the same null fallback.
            activity.setDataEsecuzioneAttivita(utils.stringToDate(json.getString("DataEsecuzioneAttivita")));
        } catch (Exception ex) {
            activity.setDataEsecuzioneAttivita(null);
        }

        try {
            // isNull is true for both an absent key and a JSON null, and both give Java null
            // without reaching getString.
            activity.setNoteAttivita(json.isNull("NoteAttivita") ? null : json.getString("NoteAttivita"));
        } catch (Exception ex) {
            activity.setNoteAttivita(null);
        }

        try {
            activity.setNoteEsecuzione(json.isNull("NoteEsecuzione") ? null : json.getString("NoteEsecuzione"));
        } catch (Exception ex) {
            activity.setNoteEsecuzione(null);
        }

        try {
            // The remaining description strings repeat the same isNull check and null fallback.
            activity.setCodiceAnagraficaAziendeDsc(json.isNull("CodiceAnagraficaAziendeDsc") ? null : json.getString("CodiceAnagraficaAziendeDsc"));
        } catch (Exception ex) {
            activity.setCodiceAnagraficaAziendeDsc(null);
        }

        try {
            activity.setCodiceRuoloDsc(json.isNull("CodiceRuoloDsc") ? null : json.getString("CodiceRuoloDsc"));
        } catch (Exception ex) {
            activity.setCodiceRuoloDsc(null);
        }

        try {
            activity.setCodiceTipoAttivitaDsc(json.isNull("CodiceTipoAttivitaDsc") ? null : json.getString("CodiceTipoAttivitaDsc"));
        } catch (Exception ex) {
            activity.setCodiceTipoAttivitaDsc(null);
        }

        try {
            activity.setUtenteIncaricatoDsc(json.isNull("UtenteIncaricatoDsc") ? null : json.getString("UtenteIncaricatoDsc"));
        } catch (Exception ex) {
            activity.setUtenteIncaricatoDsc(null);
        }

        try {
            activity.setUtenteEsecutoreDsc(json.isNull("UtenteEsecutoreDsc") ? null : json.getString("UtenteEsecutoreDsc"));
        } catch (Exception ex) {
            activity.setUtenteEsecutoreDsc(null);
        }

        // Never null. Given an empty JSONObject, every field of the result is null.
        return activity;
    }
    //#endregion
}
