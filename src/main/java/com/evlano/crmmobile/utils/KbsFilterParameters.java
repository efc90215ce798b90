/*
 * Paging and filtering settings for a request. They start at page 1 with 15 items and empty
 * HashMaps, so the iteration order of filters and orders is unspecified.
 */
package com.evlano.crmmobile.utils;

import java.util.HashMap;
import java.util.Map;

public class KbsFilterParameters {

    public int page;
    public int itemsPerPage;
    public Map<String, KbsFilter> filters;
    public Map<String, KbsOrder> orders;

    public KbsFilterParameters(){
        page = 1;
        itemsPerPage = 15;
        filters = new HashMap<>();
        orders = new HashMap<>();
    }
}
