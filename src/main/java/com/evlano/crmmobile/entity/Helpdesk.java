/*
 * Holds one helpdesk record: UUID references, Integer numbers, a key, problem text, and strings
 * whose names end in Dsc. Instances are created empty, as a copy of another instance, or by
 * getHelpdeskFromJsonObject. That parser reads each key in its own try block and stores null for
 * any key it cannot read. Its private setters are called only by the parser, so after construction
 * the fields can only be read through the getters, and any of them may return null.
 */
package com.evlano.crmmobile.entity;

import java.util.UUID;

import org.json.JSONObject;

public class Helpdesk {
	
	private UUID Kbs_Guid;
	private UUID GuidImpresa;
	private UUID GuidRuolo;
	private Integer Numero;
	private Integer ModStateId;
	private Integer Int1;
	private UUID GuidContratto;
	private String Hd_Key;
	private UUID GuidOfferta;
	private String Descr_Probl;
	private String GuidImpresaDsc;
	private String GuidRuoloDsc;
	private String Id_TecnicoIncaricatoDsc;
	private String Id_TecnicoAlternativoDsc;
	private String ModStateIdDsc;
	private String GuidContrattoDsc;
	private String GuidOffertaDsc;
	
	/**
	 * All seventeen fields start null, which is the state the parser fills in.
	 */
	public Helpdesk()
	{
		Kbs_Guid = null;
		GuidImpresa = null;
		GuidRuolo = null;
		Numero = null;
		ModStateId = null;
		Int1 = null;
		GuidContratto = null;
		Hd_Key = null;
		GuidOfferta = null;
		Descr_Probl = null;
		GuidImpresaDsc = null;
		GuidRuoloDsc = null;
		Id_TecnicoIncaricatoDsc = null;
		Id_TecnicoAlternativoDsc = null;
		ModStateIdDsc = null;
		GuidContrattoDsc = null;
		GuidOffertaDsc = null;
	}
	
	/**
	 * Copies every field reference. All field types here are immutable (UUID, Integer, String), so
	 * the two instances share no changeable state.
	 */
	public Helpdesk(Helpdesk helpdesk)
	{
		this.Kbs_Guid = helpdesk.Kbs_Guid;
		this.GuidImpresa = helpdesk.GuidImpresa;
		this.GuidRuolo = helpdesk.GuidRuolo;
		this.Numero = helpdesk.Numero;
		this.ModStateId = helpdesk.ModStateId;
		this.Int1 = helpdesk.Int1;
		this.GuidContratto = helpdesk.GuidContratto;
		this.Hd_Key = helpdesk.Hd_Key;
		this.GuidOfferta = helpdesk.GuidOfferta;
		this.Descr_Probl = helpdesk.Descr_Probl;
		this.GuidImpresaDsc = helpdesk.GuidImpresaDsc;
		this.GuidRuoloDsc = helpdesk.GuidRuoloDsc;
		this.Id_TecnicoIncaricatoDsc = helpdesk.Id_TecnicoIncaricatoDsc;
		this.Id_TecnicoAlternativoDsc = helpdesk.Id_TecnicoAlternativoDsc;
		this.ModStateIdDsc = helpdesk.ModStateIdDsc;
		this.GuidContrattoDsc = helpdesk.GuidContrattoDsc;
		this.GuidOffertaDsc = helpdesk.GuidOffertaDsc;
	}
	
	//Setters
	private void setKbs_Guid(UUID Kbs_Guid)
	{
		// Private setters, called only by getHelpdeskFromJsonObject on the instance it creates.
		this.Kbs_Guid = Kbs_Guid;
	}
	
	private void setGuidImpresa(UUID GuidImpresa)
	{
		this.GuidImpresa = GuidImpresa;
	}

	private void setGuidRuolo(UUID GuidRuolo)
	{
		this.GuidRuolo = GuidRuolo;
	}
	
	private void setNumero(Integer Numero)
	{
		this.Numero = Numero;
	}
	
	private void setModStateId(Integer ModStateId)
	{
		this.ModStateId = ModStateId;
	}
	
	private void setInt1(Integer Int1)
	{
		this.Int1 = Int1;
	}
	
	private void setGuidContratto(UUID GuidContratto)
	{
		this.GuidContratto = GuidContratto;
	}
	
	private void setHd_Key(String Hd_Key)
	{
		this.Hd_Key = Hd_Key;
	}
	
	private void setGuidOfferta(UUID GuidOfferta)
	{
		this.GuidOfferta = GuidOfferta;
	}
	
	private void setDescr_Probl(String Descr_Probl)
	{
		this.Descr_Probl = Descr_Probl;
	}
	
	private void setGuidImpresaDsc(String GuidImpresaDsc)
	{
		this.GuidImpresaDsc = GuidImpresaDsc;
	}
	
	private void setGuidRuoloDsc(String GuidRuoloDsc)
	{
		this.GuidRuoloDsc = GuidRuoloDsc;
	}
	
	private void setId_TecnicoIncaricatoDsc(String Id_TecnicoIncaricatoDsc)
	{
		this.Id_TecnicoIncaricatoDsc = Id_TecnicoIncaricatoDsc;
	}
	
	private void setId_TecnicoAlternativoDsc(String Id_TecnicoAlternativoDsc)
	{
		this.Id_TecnicoAlternativoDsc = Id_TecnicoAlternativoDsc;
	}
	
	private void setModStateIdDsc(String ModStateIdDsc)
	{
		this.ModStateIdDsc = ModStateIdDsc;
	}
	
	private void setGuidContrattoDsc(String GuidContrattoDsc)
	{
		this.GuidContrattoDsc = GuidContrattoDsc;
	}
	
	private void setGuidOffertaDsc(String GuidOffertaDsc)
	{
		this.GuidOffertaDsc = GuidOffertaDsc;
	}
	
	//Getters
	public UUID getKbs_Guid()
	{
		return Kbs_Guid ;
	}
	
	public UUID getGuidImpresa()
	{
		return GuidImpresa ;
	}

	public UUID getGuidRuolo()
	{
		return GuidRuolo ;
	}
	
	public Integer getNumero()
	{
		return Numero ;
	}
	
	public Integer getModStateId()
	{
		return ModStateId ;
	}
	
	public Integer getInt1()
	{
		return Int1 ;
	}
	
	public UUID getGuidContratto()
	{
		return GuidContratto ;
	}
	
	public String getHd_Key()
	{
		return Hd_Key ;
	}
	
	public UUID getGuidOfferta()
	{
		return GuidOfferta ;
	}
	
	public String getDescr_Probl()
	{
		return Descr_Probl ;
	}
	
	public String getGuidImpresaDsc()
	{
		return GuidImpresaDsc ;
	}
	
	public String getGuidRuoloDsc()
	{
		return GuidRuoloDsc ;
	}
	
	public String getId_TecnicoIncaricatoDsc()
	{
		return Id_TecnicoIncaricatoDsc;
	}
	
	public String getId_TecnicoAlternativoDsc()
	{
		return Id_TecnicoAlternativoDsc;
	}
	
	public String getModStateIdDsc()
	{
		return ModStateIdDsc;
	}
	
	public String getGuidContrattoDsc()
	{
		return GuidContrattoDsc;
	}
	
	public String getGuidOffertaDsc()
	{
		return GuidOffertaDsc;
	}
	
	/**
	 * Returns a new Helpdesk parsed from json and never modifies the receiver. Each key has its
	 * own try block, so a bad GuidImpresa, for example, still lets Numero and the Dsc strings be
	 * read. A null json gives an all-null result.
	 */
	public Helpdesk getHelpdeskFromJsonObject(JSONObject json)
	{
		Helpdesk helpdesk = new Helpdesk();
		
		try
		{
			// UUID keys need no isNull check. A JSON null comes back as the text "null" and fails
			// UUID.fromString, and a missing key makes getString throw; both store null.
			helpdesk.setKbs_Guid(UUID.fromString(json.getString("Kbs_Guid")));
		} 
		catch(Exception e)
		{
			helpdesk.setKbs_Guid(null);
		}
		
		try
		{
			helpdesk.setGuidImpresa(UUID.fromString(json.getString("GuidImpresa")));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidImpresa(null);
		}
		
		try
		{
			helpdesk.setGuidRuolo(UUID.fromString(json.getString("GuidRuolo")));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidRuolo(null);
		}
		
		try
		{
			// getInt throws for a missing key, a JSON null or a value it cannot read as a number.
			// The field is then left null rather than 0, so callers can tell an absent number from
			// zero.
			helpdesk.setNumero(json.getInt("Numero"));
		} 
		catch(Exception e)
		{
			helpdesk.setNumero(null);
		}
		
		try
		{
			// ModStateId is read independently of ModStateIdDsc, so one can be null while the
			// other is set.
			helpdesk.setModStateId(json.getInt("ModStateId"));
		} 
		catch(Exception e)
		{
			helpdesk.setModStateId(null);
		}
		
		try
		{
			helpdesk.setInt1(json.getInt("Int1"));
		} 
		catch(Exception e)
		{
			helpdesk.setInt1(null);
		}
		
		try
		{
			// GuidContratto and GuidOfferta follow the same UUID rule, independently of
			// GuidContrattoDsc and GuidOffertaDsc, which are read below as plain strings.
			helpdesk.setGuidContratto(UUID.fromString(json.getString("GuidContratto")));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidContratto(null);
		}
		
		try
		{
			helpdesk.setHd_Key(json.isNull("Hd_Key") ? null : json.getString("Hd_Key"));
		} 
		catch(Exception e)
		{
			helpdesk.setHd_Key(null);
		}
		
		try
		{
			helpdesk.setGuidOfferta(UUID.fromString(json.getString("GuidOfferta")));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidOfferta(null);
		}
		
		try
		{
			// A JSON null is read as Java null, not as the text "null" that getString gives for it.
			helpdesk.setDescr_Probl(json.isNull("Descr_Probl") ? null : json.getString("Descr_Probl"));
		} 
		catch(Exception e)
		{
			helpdesk.setDescr_Probl(null);
		}
		
		try
		{
			helpdesk.setGuidImpresaDsc(json.isNull("GuidImpresaDsc") ? null : json.getString("GuidImpresaDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidImpresaDsc(null);
		}
		
		try
		{
			helpdesk.setGuidRuoloDsc(json.isNull("GuidRuoloDsc") ? null : json.getString("GuidRuoloDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidRuoloDsc(null);
		}
		
		try
		{
			helpdesk.setId_TecnicoIncaricatoDsc(json.isNull("Id_TecnicoIncaricatoDsc") ? null : json.getString("Id_TecnicoIncaricatoDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setId_TecnicoIncaricatoDsc(null);
		}
		
		try
		{
			helpdesk.setId_TecnicoAlternativoDsc(json.isNull("Id_TecnicoAlternativoDsc") ? null : json.getString("Id_TecnicoAlternativoDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setId_TecnicoAlternativoDsc(null);
		}
		
		try
		{
			helpdesk.setModStateIdDsc(json.isNull("ModStateIdDsc") ? null : json.getString("ModStateIdDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setModStateIdDsc(null);
		}
		
		try
		{
			helpdesk.setGuidContrattoDsc(json.isNull("GuidContrattoDsc") ? null : json.getString("GuidContrattoDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidContrattoDsc(null);
		}
		
		try
		{
			helpdesk.setGuidOffertaDsc(json.isNull("GuidOffertaDsc") ? null : json.getString("GuidOffertaDsc"));
		} 
		catch(Exception e)
		{
			helpdesk.setGuidOffertaDsc(null);
		}
		
		// Returns the instance with whatever fields could be read; nothing signals which keys
		// failed.
		return helpdesk;
	}
}
