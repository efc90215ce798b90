/*
 * Sort direction holder: the no-argument constructor defaults to ascending, and the other stores
 * any string unchecked.
 */
package com.evlano.crmmobile.utils;

public class KbsOrder {
    public static final String ASC = "ASC";
    public static final String DESC = "DESC";

    public String ascDesc;

    public KbsOrder(){ ascDesc = ASC; }
    public KbsOrder(String ascDesc){ this.ascDesc = ascDesc; }
}
