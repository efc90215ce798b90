/*
 * Holds a company record parsed from a JSONObject: a UUID, an Integer code, and several strings.
 * Only getCompanyFromJsonObject fills the fields, through private setters, and callers read them
 * through the getters. Each field is parsed inside its own try block, so one bad or missing value
 * nulls only that field. The copy constructor duplicates every field reference from another
 * instance.
 */
package com.evlano.crmmobile.entity;

import java.util.UUID;

import org.json.JSONObject;

public class Company {

    //#region Private field
    private UUID Kbs_Guid = null;
    /**
     * Boxed Integer, so null marks a code that was missing or unreadable instead of defaulting to
     * 0.
     */
    private Integer CodiceAnagrafica = null;
    private String RagioneSociale = null;
    private String IdStatoAssociativoDsc = null;
    private String Email = null;
    private String PhoneNumber = null;
    private String Address = null;
    private String DomAddress = null;
    private String CodiceErp = null;
    //#endregion

    //#region Constructor
    public Company() {
    }

    /**
     * Copies each field reference. A null model throws NullPointerException.
     */
    public Company(Company model) {
        this.Kbs_Guid = model.Kbs_Guid;
        this.CodiceAnagrafica = model.CodiceAnagrafica;
        this.RagioneSociale = model.RagioneSociale;
        this.IdStatoAssociativoDsc = model.IdStatoAssociativoDsc;

        this.Email = model.Email;
        this.PhoneNumber = model.PhoneNumber;
        this.Address = model.Address;
        this.DomAddress = model.DomAddress;
        this.CodiceErp = model.CodiceErp;
    }
    //#endregion

    //#region Setter
    private void setKbs_Guid(UUID Kbs_Guid) {
        // Private setters, so outside code cannot change a parsed Company.
        this.Kbs_Guid = Kbs_Guid;
    }

    private void setCodiceAnagrafica(Integer CodiceAnagrafica) {
        this.CodiceAnagrafica = CodiceAnagrafica;
    }

    private void setRagioneSociale(String RagioneSociale) {
        this.RagioneSociale = RagioneSociale;
    }

    private void setIdStatoAssociativoDsc(String IdStatoAssociativoDsc) {
        this.IdStatoAssociativoDsc = IdStatoAssociativoDsc;
    }

    private void setEmail(String Email) {
        this.Email = Email;
    }

    private void setPhoneNumber(String PhoneNumber) {
        this.PhoneNumber = PhoneNumber;
    }

    private void setAddress(String Address) {
        this.Address = Address;
    }

    private void setDomAddress(String DomAddress) {
        this.DomAddress = DomAddress;
    }

    private void setCodiceErp(String CodiceErp) {
        this.CodiceErp = CodiceErp;
    }
    //#endregion

    //#region Getter
    public UUID getKbs_Guid() {
        // Getters return the stored values directly and may return null for any field.
        return Kbs_Guid;
    }

    public Integer getCodiceAnagrafica() {
        return CodiceAnagrafica;
    }

    public String getRagioneSociale() {
        return RagioneSociale;
    }

    public String getIdStatoAssociativoDsc() {
        return IdStatoAssociativoDsc;
    }

    public String getEmail() {
        return Email;
    }

    public String getPhoneNumber() {
        return PhoneNumber;
    }

    public String getAddress() {
        return Address;
    }

    public String getDomAddress() {
        return DomAddress;
    }

    public String getCodiceErp() {
        return CodiceErp;
    }
    //#endregion

    //#region Public method
    public Company getCompanyFromJsonObject(JSONObject jsonObject) {
        // Builds a new Company and never reads or modifies the receiver, so any instance can call
        // it.
        Company company = new Company();

        try {
            // A malformed string, such as "abc", makes UUID.fromString throw, which leaves
            // Kbs_Guid null.
            company.setKbs_Guid(UUID.fromString(jsonObject.getString("Kbs_Guid")));
        } catch (Exception ex) {
            company.setKbs_Guid(null);
        }

        try {
            // getInt throws on a missing key or a non-numeric value, and the code then stays null.
            company.setCodiceAnagrafica(jsonObject.getInt("CodiceAnagrafica"));
        } catch (Exception ex) {
            company.setCodiceAnagrafica(null);
        }

        try {
            // isNull covers both an absent key and a JSON null, so both produce null without
            // calling getString.
            company.setRagioneSociale(jsonObject.isNull("RagioneSociale") ? null : jsonObject.getString("RagioneSociale"));
        } catch (Exception ex) {
            company.setRagioneSociale(null);
        }

        try {
            company.setIdStatoAssociativoDsc(jsonObject.isNull("IdStatoAssociativoDsc") ? null : jsonObject.getString("IdStatoAssociativoDsc"));
        } catch (Exception ex) {
            company.setIdStatoAssociativoDsc(null);
        }

        try {
            // Email, phone, address, and the remaining strings follow the same null check and
            // fallback.
            company.setEmail(jsonObject.isNull("Email") ? null : jsonObject.getString("Email"));
        } catch (Exception ex) {
            company.setEmail(null);
        }

        try {
            company.setPhoneNumber(jsonObject.isNull("PhoneNumber") ? null : jsonObject.getString("PhoneNumber"));
        } catch (Exception ex) {
            company.setPhoneNumber(null);
        }

        try {
            company.setAddress(jsonObject.isNull("Address") ? null : jsonObject.getString("Address"));
        } catch (Exception ex) {
            company.setAddress(null);
        }

        try {
            company.setDomAddress(jsonObject.isNull("DomAddress") ? null : jsonObject.getString("DomAddress"));
        } catch (Exception ex) {
            company.setDomAddress(null);
        }

        try {
            company.setCodiceErp(jsonObject.isNull("CodiceErp") ? null : jsonObject.getString("CodiceErp"));
        } catch (Exception ex) {
            company.setCodiceErp(null);
        }

        // Always returns an object. Given an empty JSONObject, all nine fields are null.
        return company;
    }
    //#endregion
}
