/*
 * Holds one contact record as eleven nullable fields: two UUIDs and the rest strings. An instance
 * is built empty, as a field-by-field copy of another instance, or by getContactFromJsonObject.
 * That parser is the only caller of the private setters, so outside code can read the fields
 * through the getters but cannot change them after construction. The parser reads each key in its
 * own try block, so a bad or missing key nulls only that field.
 */
package com.evlano.crmmobile.entity;

import java.util.UUID;

import org.json.JSONObject;

public class Contact {

	private UUID Kbs_Guid;
	private UUID CodAnagraficaAziende;
	private String CellRuolo;
	private String TelRuolo;
	private String Email;
	private String CodAnagraficaAziendeDsc;
	private String CodAnagraficaAziendeEmail;
	private String CodAnagraficaAziendePhoneNumber;
	private String CodAnagraficaAziendeDomAddress;
	private String CodAnagraficaIndividuoDsc;
	private String RuoloDsc;

	/**
	 * Gives the all-null starting state that getContactFromJsonObject builds on.
	 */
	public Contact()
	{
		Kbs_Guid = null;
		CodAnagraficaAziende = null;
		CellRuolo = null;
		TelRuolo = null;
		Email = null;
		CodAnagraficaAziendeDsc = null;
		CodAnagraficaAziendeEmail = null;
		CodAnagraficaAziendePhoneNumber = null;
		CodAnagraficaAziendeDomAddress = null;
		CodAnagraficaIndividuoDsc = null;
		RuoloDsc = null;
	}

	/**
	 * Copies each field reference from contact; UUID and String are immutable, so the copy and its
	 * source cannot affect each other through these values. A null contact throws
	 * NullPointerException on the first field read.
	 */
	public Contact(Contact contact)
	{
		this.Kbs_Guid = contact.Kbs_Guid;
		this.CodAnagraficaAziende = contact.CodAnagraficaAziende;
		this.CellRuolo = contact.CellRuolo;
		this.TelRuolo = contact.TelRuolo;
		this.Email = contact.Email;
		this.CodAnagraficaAziendeDsc = contact.CodAnagraficaAziendeDsc;
		this.CodAnagraficaAziendeEmail = contact.CodAnagraficaAziendeEmail;
		this.CodAnagraficaAziendePhoneNumber = contact.CodAnagraficaAziendePhoneNumber;
		this.CodAnagraficaAziendeDomAddress = contact.CodAnagraficaAziendeDomAddress;
		this.CodAnagraficaIndividuoDsc = contact.CodAnagraficaIndividuoDsc;
		this.RuoloDsc = contact.RuoloDsc;
	}

	//Setters
	private void setKbs_Guid(UUID Kbs_Guid)
	{
		// The setters are private and are reached only from getContactFromJsonObject, which calls
		// them on the new instance it creates, never on the receiver.
		this.Kbs_Guid = Kbs_Guid;
	}

	private void setCodAnagraficaAziende(UUID CodAnagraficaAziende)
	{
		this.CodAnagraficaAziende = CodAnagraficaAziende;
	}

	private void setCellRuolo(String CellRuolo)
	{
		this.CellRuolo = CellRuolo;
	}

	private void setTelRuolo(String TelRuolo)
	{
		this.TelRuolo = TelRuolo;
	}

	private void setEmail(String Email)
	{
		this.Email = Email;
	}

	private void setCodAnagraficaAziendeDsc(String CodAnagraficaAziendeDsc)
	{
		this.CodAnagraficaAziendeDsc = CodAnagraficaAziendeDsc;
	}

	private void setCodAnagraficaAziendeEmail(String CodAnagraficaAziendeEmail)
	{
		this.CodAnagraficaAziendeEmail = CodAnagraficaAziendeEmail;
	}

	private void setCodAnagraficaAziendePhoneNumber(String CodAnagraficaAziendePhoneNumber)
	{
		this.CodAnagraficaAziendePhoneNumber = CodAnagraficaAziendePhoneNumber;
	}

	private void setCodAnagraficaAziendeDomAddress(String CodAnagraficaAziendeDomAddress)
	{
		this.CodAnagraficaAziendeDomAddress = CodAnagraficaAziendeDomAddress;
	}

	private void setCodAnagraficaIndividuoDsc(String CodAnagraficaIndividuoDsc)
	{
		this.CodAnagraficaIndividuoDsc = CodAnagraficaIndividuoDsc;
	}

	private void setRuoloDsc(String RuoloDsc)
	{
		this.RuoloDsc = RuoloDsc;
	}

	//Getters
	public UUID getKbs_Guid()
	{
		// Any getter may return null, because the parser stores null for any key that is missing,
		// JSON null or unreadable.
		return Kbs_Guid;
	}

	public UUID getCodAnagraficaAziende()
	{
		return CodAnagraficaAziende;
	}

	public String getCellRuolo()
	{
		return CellRuolo;
	}

	public String getTelRuolo()
	{
		return TelRuolo;
	}

	public String getEmail()
	{
		return Email;
	}

	public String getCodAnagraficaAziendeDsc()
	{
		return CodAnagraficaAziendeDsc;
	}

	public String getCodAnagraficaAziendeEmail()
	{
		return CodAnagraficaAziendeEmail;
	}

	public String getCodAnagraficaAziendePhoneNumber()
	{
		return CodAnagraficaAziendePhoneNumber;
	}

	public String getCodAnagraficaAziendeDomAddress()
	{
		return CodAnagraficaAziendeDomAddress;
	}

	public String getCodAnagraficaIndividuoDsc()
	{
		return CodAnagraficaIndividuoDsc;
	}

	public String getRuoloDsc()
	{
		return RuoloDsc;
	}

	/**
	 * Builds and returns a new Contact from json and never touches the receiver, so any instance,
	 * even an empty one, can serve as the parser. A null json makes every call on it throw inside
	 * its try block, so the result is an all-null Contact rather than an exception.
	 */
	public Contact getContactFromJsonObject(JSONObject json)
	{
		Contact contact = new Contact();

		try
		{
			// UUID keys skip the isNull check. A JSON null comes back from getString as the text
			// "null", which UUID.fromString rejects, and a missing key makes getString throw, so
			// both end in the catch and store null.
			contact.setKbs_Guid(UUID.fromString(json.getString("Kbs_Guid")));
		} 
		catch(Exception e)
		{
			contact.setKbs_Guid(null);
		}

		try
		{
			contact.setCodAnagraficaAziende(UUID.fromString(json.getString("CodAnagraficaAziende")));
		} 
		catch(Exception e)
		{
			contact.setCodAnagraficaAziende(null);
		}

		try
		{
			// isNull is true both for a missing key and for a JSON null, so either case stores
			// Java null; if getString throws on any other value, the catch also stores null.
			contact.setCellRuolo(json.isNull("CellRuolo") ? null : json.getString("CellRuolo"));
		} 
		catch(Exception e)
		{
			contact.setCellRuolo(null);
		}

		try
		{
			contact.setTelRuolo(json.isNull("TelRuolo") ? null : json.getString("TelRuolo"));
		} 
		catch(Exception e)
		{
			contact.setTelRuolo(null);
		}

		try
		{
			contact.setEmail(json.isNull("Email") ? null : json.getString("Email"));
		} 
		catch(Exception e)
		{
			contact.setEmail(null);
		}
		
		try
		{
			contact.setCodAnagraficaAziendeDsc(json.isNull("CodAnagraficaAziendeDsc") ? null : json.getString("CodAnagraficaAziendeDsc"));
		} 
		catch(Exception e)
		{
			contact.setCodAnagraficaAziendeDsc(null);
		}
		
		try
		{
			contact.setCodAnagraficaAziendeEmail(json.isNull("CodAnagraficaAziendeEmail") ? null : json.getString("CodAnagraficaAziendeEmail"));
		} 
		catch(Exception e)
		{
			contact.setCodAnagraficaAziendeEmail(null);
		}
		
		try
		{
			contact.setCodAnagraficaAziendePhoneNumber(json.isNull("CodAnagraficaAziendePhoneNumber") ? null : json.getString("CodAnagraficaAziendePhoneNumber"));
		} 
		catch(Exception e)
		{
			contact.setCodAnagraficaAziendePhoneNumber(null);
		}
		
		try
		{
			contact.setCodAnagraficaAziendeDomAddress(json.isNull("CodAnagraficaAziendeDomAddress") ? null : json.getString("CodAnagraficaAziendeDomAddress"));
		} 
		catch(Exception e)
		{
			contact.setCodAnagraficaAziendeDomAddress(null);
		}
		
		try
		{
			contact.setCodAnagraficaIndividuoDsc(json.isNull("CodAnagraficaIndividuoDsc") ? null : json.getString("CodAnagraficaIndividuoDsc"));
		} 
		catch(Exception e)
		{
			contact.setCodAnagraficaIndividuoDsc(null);
		}
		
		try
		{
			contact.setRuoloDsc(json.isNull("RuoloDsc") ? null : json.getString("RuoloDsc"));
		} 
		catch(Exception e)
		{
			contact.setRuoloDsc(null);
		}
		
		return contact;
	}
}
