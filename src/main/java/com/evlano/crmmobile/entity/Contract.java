/*
 * Holds one contract record with UUID, string, Date and Double fields, created empty, by copying
 * another instance, or by parsing a JSONObject in getContractFromJsonObject. The parser reads each
 * key in its own try block and stores null for any key it cannot read, so callers must expect any
 * getter to return null. Date strings are turned into Date values by KbsUtils.stringToDate. The
 * private setters are used only by that parser, so the fields stay fixed once the instance is
 * built.
 */
package com.evlano.crmmobile.entity;

import com.evlano.crmmobile.utils.KbsUtils;

import java.util.Date;
import java.util.UUID;

import org.json.JSONObject;

public class Contract {
	
	private UUID Kbs_Guid;
	private String Descrizione;
	private UUID GuidImpresa;
	private UUID GuidRuolo;
	private Date DataInizio;
	private Date DataFine;
	private Double Importo;
	private String Note;
	private String IdContratto;
	private String GuidImpresaDsc;
	private String GuidRuoloDsc;
	
	public Contract()
	{
		Kbs_Guid = null;
		Descrizione = null;
		GuidImpresa = null;
		GuidRuolo = null;
		DataInizio = null;
		DataFine = null;
		Importo = null;
		Note = null;
		IdContratto = null;
		GuidImpresaDsc = null;
		GuidRuoloDsc = null;
	}
	
	/**
	 * Copies field references, so DataInizio and DataFine end up as the same Date objects in both
	 * instances; Date is mutable and is not cloned here.
	 */
	public Contract(Contract contract)
	{
		this.Kbs_Guid = contract.Kbs_Guid;
		this.Descrizione = contract.Descrizione;
		this.GuidImpresa = contract.GuidImpresa;
		this.GuidRuolo = contract.GuidRuolo;
		this.DataInizio = contract.DataInizio;
		this.DataFine = contract.DataFine;
		this.Importo = contract.Importo;
		this.Note = contract.Note;
		this.IdContratto = contract.IdContratto;
		this.GuidImpresaDsc = contract.GuidImpresaDsc;
		this.GuidRuoloDsc = contract.GuidRuoloDsc;
	}
	
	//Setters
	private void setKbs_Guid(UUID Kbs_Guid)
	{
		// Private: only getContractFromJsonObject calls these, and only on the instance it
		// creates.
		this.Kbs_Guid = Kbs_Guid;
	}
	
	private void setDescrizione(String Descrizione)
	{
		this.Descrizione = Descrizione;
	}
	
	private void setGuidImpresa(UUID GuidImpresa)
	{
		this.GuidImpresa = GuidImpresa;
	}

	private void setGuidRuolo(UUID GuidRuolo)
	{
		this.GuidRuolo = GuidRuolo;
	}
	
	private void setDataInizio(Date DataInizio)
	{
		this.DataInizio = DataInizio;
	}
	
	private void setDataFine(Date DataFine)
	{
		this.DataFine = DataFine;
	}
	
	private void setImporto(Double Importo)
	{
		this.Importo = Importo;
	}
	
	private void setNote(String Note)
	{
		this.Note = Note;
	}
	
	private void setIdContratto(String IdContratto)
	{
		this.IdContratto = IdContratto;
	}
	
	private void setGuidImpresaDsc(String GuidImpresaDsc)
	{
		this.GuidImpresaDsc = GuidImpresaDsc;
	}

	private void setGuidRuoloDsc(String GuidRuoloDsc)
	{
		this.GuidRuoloDsc = GuidRuoloDsc;
	}
	
	//Getters
	public UUID getKbs_Guid()
	{
		return Kbs_Guid ;
	}
	
	public String getDescrizione()
	{
		return Descrizione;
	}
	
	public UUID getGuidImpresa()
	{
		return GuidImpresa ;
	}

	public UUID getGuidRuolo()
	{
		return GuidRuolo ;
	}
	
	public Date getDataInizio()
	{
		return DataInizio;
	}
	
	public Date getDataFine()
	{
		return DataFine;
	}
	
	public Double getImporto()
	{
		return Importo ;
	}
	
	public String getNote()
	{
		return Note;
	}
	
	public String getIdContratto()
	{
		return IdContratto;
	}
	
	public String getGuidImpresaDsc()
	{
		return GuidImpresaDsc ;
	}

	public String getGuidRuoloDsc()
	{
		return GuidRuoloDsc ;
	}
	
	/**
	 * Returns a new Contract built from json and leaves the receiver unchanged. A null json makes
	 * every block fail, giving an all-null result.
	 */
	public Contract getContractFromJsonObject(JSONObject json)
	{
		Contract contract = new Contract();
		// One KbsUtils instance serves both date fields in this call.
		KbsUtils kbsUtils = new KbsUtils();

		try
		{
			contract.setKbs_Guid(UUID.fromString(json.getString("Kbs_Guid")));
		} 
		catch(Exception e)
		{
			contract.setKbs_Guid(null);
		}

		try
		{
			contract.setDescrizione(json.isNull("Descrizione") ? null : json.getString("Descrizione"));
		} 
		catch(Exception e)
		{
			contract.setDescrizione(null);
		}
		
		try
		{
			contract.setGuidImpresa(UUID.fromString(json.getString("GuidImpresa")));
		} 
		catch(Exception e)
		{
			contract.setGuidImpresa(null);
		}
		
		try
		{
			contract.setGuidRuolo(UUID.fromString(json.getString("GuidRuolo")));
		} 
		catch(Exception e)
		{
			contract.setGuidRuolo(null);
		}
		
		try
		{
			// Any exception, whether from getString on a missing key or from stringToDate, leaves
			// the date null, and the failure is not reported.
			contract.setDataInizio(kbsUtils.stringToDate(json.getString("DataInizio")));
		} 
		catch(Exception e)
		{
			contract.setDataInizio(null);
		}
		
		try
		{
			contract.setDataFine(kbsUtils.stringToDate(json.getString("DataFine")));
		} 
		catch(Exception e)
		{
			contract.setDataFine(null);
		}
		
		try
		{
			// getDouble throws for a missing key, a JSON null or a value it cannot read as a
			// number, and each of these leaves Importo null. A number such as 1250.5 is boxed as a
			// Double.
			contract.setImporto(json.getDouble("Importo"));
		} 
		catch(Exception e)
		{
			contract.setImporto(null);
		}

		try
		{
			contract.setNote(json.isNull("Note") ? null : json.getString("Note"));
		} 
		catch(Exception e)
		{
			contract.setNote(null);
		}
		
		try
		{
			contract.setIdContratto(json.isNull("IdContratto") ? null : json.getString("IdContratto"));
		} 
		catch(Exception e)
		{
			contract.setIdContratto(null);
		}
		
		try
		{
			contract.setGuidImpresaDsc(json.isNull("GuidImpresaDsc") ? null : json.getString("GuidImpresaDsc"));
		} 
		catch(Exception e)
		{
			contract.setGuidImpresaDsc(null);
		}

		try
		{
			contract.setGuidRuoloDsc(json.isNull("GuidRuoloDsc") ? null : json.getString("GuidRuoloDsc"));
		} 
		catch(Exception e)
		{
			contract.setGuidRuoloDsc(null);
		}
		
		// A field that failed stays null without affecting the others.
		return contract;
	}
}
