/*
 * Holds a favourite item: its UUID, a module id with that module's description, and an identifier
 * and description text. getFavoriteFromJsonObject reads three values from JSON and takes the
 * module id and its description from its arguments. It then builds the result through the
 * five-argument constructor. There are no setters, so the fields are fixed at construction.
 */
package com.evlano.crmmobile.entity;

import android.content.Context;

import com.evlano.crmmobile.utils.KbsUtils;

import java.util.UUID;

import org.json.JSONObject;

public class Favorite {

	private UUID ItemGuid;
	private String Modulo;
	private String ModuloDescription;
	private String Identifier;
	private String Description;

	public Favorite()
	{
		this.ItemGuid = null;
		this.Modulo = null;
		this.ModuloDescription = null;
		this.Identifier = null;
		this.Description = null;
	}
	
	public Favorite(UUID ItemGuid, String Modulo, String ModuloDescription, String Identifier , String Description)
	{
		this.ItemGuid = ItemGuid;
		this.Modulo = Modulo ;
		this.ModuloDescription = ModuloDescription;
		this.Identifier = Identifier;
		this.Description = Description;
	}

	public UUID getItemGuid()
	{
		return ItemGuid;
	}
	
	public String getModulo()
	{
		return Modulo;
	}
	
	public String getModuloDescription()
	{
		return ModuloDescription;
	}

	public String getIdentifier()
	{
		return Identifier;
	}

	public String getDescription()
	{
		return Description;
	}
	
	/**
	 * Modulo comes from moduleId, not from json. The description is looked up through kbsUtils
	 * before any parsing, so that call runs even when json is unreadable. A missing or malformed
	 * ItemGuid, and any missing or JSON-null text, becomes null.
	 */
	public Favorite getFavoriteFromJsonObject(JSONObject json, KbsUtils kbsUtils, Context context, String moduleId)
	{
		String ModuleDescription = kbsUtils.getModuleDescription(context, moduleId); 
		UUID ItemGuid;
		String Identifier;
		String Description;
		
		try
		{
			ItemGuid = UUID.fromString(json.getString("ItemGuid"));
		} 
		catch(Exception e)
		{
			ItemGuid = null;
		}
		
		try
		{
			Identifier = json.isNull("Identifier") ? null : json.getString("Identifier");
		} 
		catch(Exception e)
		{
			Identifier = null;
		}
		
		try
		{
			Description = json.isNull("Description") ? null : json.getString("Description");
		} 
		catch(Exception e)
		{
			Description = null;
		}
		
		return new Favorite(ItemGuid, moduleId, ModuleDescription, Identifier, Description);
	}
}
