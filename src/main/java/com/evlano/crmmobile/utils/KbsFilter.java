/*
 * Describes one filter condition: a value, an operator code from the constants below, and an
 * AND/OR joiner for combining it with other conditions. The constructors fill defaults from right
 * to left: with no joiner it is AND, and with only a value the operator is also EQUALS. The table
 * field is never set to anything but null.
 */
package com.evlano.crmmobile.utils;

public class KbsFilter {

    public static final String EQUALS = "eq";
    public static final String NOT_EQUALS = "ne";
    public static final String GREATER_THAN = "gt";
    public static final String GREATER_OR_EQUALS = "ge";
    public static final String LESS_THAN = "lt";
    public static final String LESS_OR_EQUALS = "le";
    public static final String BETWEEN = "between";
    public static final String LIKE = "lk";
    public static final String BITMASK = "bitmask";
    public static final String NOT_BITMASK = "nbitmask";
    public static final String MULTIPLE = "multiple";

    public static final String OR = "OR";
    public static final String AND = "AND";

    private String table;
    private Object value;
    private String operatorCode;
    private String andOr;

    public KbsFilter(Object value, String operatorCode, String andOr){
        table = null;
        this.value = value;
        this.operatorCode = operatorCode;
        this.andOr = andOr;
    }

    public KbsFilter(Object value, String operatorCode){
        table = null;
        this.value = value;
        this.operatorCode = operatorCode;
        this.andOr = AND;
    }

    public KbsFilter(Object value){
        table = null;
        this.value = value;
        this.operatorCode = EQUALS;
        this.andOr = AND;
    }

    /**
     * Leaves value, operator and joiner all null, unlike the other constructors.
     */
    public KbsFilter(){ }
}
