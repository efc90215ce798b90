/*
 * Builds query URLs by appending one or two parameters to a base address, starting with ? or with
 * & when the address already contains a ?. An empty or null address, or any exception, yields
 * null.
 */
package com.evlano.crmmobile.utils;

import android.text.TextUtils;

import java.util.UUID;

public class Utils {

    /**
     * For example, Offerte/GetRecord becomes Offerte/GetRecord?kbs_Guid=<uuid>, and X?a=1 becomes
     * X?a=1&kbs_Guid=<uuid>. A null Guid throws inside the try and returns null.
     */
    public String buildUrlGetRecord(String url, UUID Guid){
        String result = null;
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                if (url.contains("?"))
                {
                    result = url + "&kbs_Guid=" + Guid.toString();
                } else
                {
                    result = url + "?kbs_Guid=" + Guid.toString();
                }
            }
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * Same pattern as buildUrlGetRecord, with the itemGuid parameter.
     */
    public String buildUrlCheckFavorite(String url, UUID Guid){
        String result = null;
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                if (url.contains("?"))
                {
                    result = url + "&itemGuid=" + Guid.toString();
                } else
                {
                    result = url + "?itemGuid=" + Guid.toString();
                }
            }
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * Module is inserted as is, with no URL encoding, before itemGuid.
     */
    public String buildUrlSetFavorite(String url, UUID Guid, String Module){
        String result = null;
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                if (url.contains("?"))
                {
                    result = url + "&module=" + Module + "&itemGuid=" + Guid.toString();
                } else
                {
                    result = url + "?module=" + Module + "&itemGuid=" + Guid.toString();
                }
            }
        }
        catch (Exception ex) { }
        return result;
    }

    /**
     * Unlike the other builders, this one allows a null Guid and then returns the address
     * unchanged, with no recordGuid parameter.
     */
    public String buildUrlGetNewItem(String url, UUID Guid){
        String result = null;
        try
        {
            if (!TextUtils.isEmpty(url))
            {
                if (Guid != null)
                {
                    if (url.contains("?"))
                    {
                        result = url + "&recordGuid=" + Guid.toString();
                    } else
                    {
                        result = url + "?recordGuid=" + Guid.toString();
                    }
                } else
                {
                    result = url;
                }
            }
        }
        catch (Exception ex) { }
        return result;
    }
}
