/*
 * Central holder of the app's fixed values: log message formats and levels, database settings,
 * paging and timeout numbers, date patterns, module and workflow codes, filter keys, and web API
 * endpoint addresses. Every endpoint URL is built by string concatenation once, when the class is
 * initialised, from a base that a Java system property may override. The values are read directly
 * as static fields; the class has no methods.
 */
package com.evlano.crmmobile.utils;

import java.util.UUID;

public final class ConstUtils {

    //COSTANTI
    static final String KbsLogTag = "CRM.MOBILE";
    /**
     * Format strings used with String.format in LogUtils. Start and end take the class and method
     * name, and error also takes the exception message. For example, "EmailService" and
     * "Intent.getEmailIntent" give "Start EmailService - Intent.getEmailIntent".
     */
    public static final String KbsLogTagStart = "Start %s - %s";
    public static final String KbsLogTagEnd = "End %s - %s";
    public static final String KbsLogTagError = "Error in %s - %s : %s";
    public static final String KbsDatabaseName = "CRM.Mobile.db";
    public static final int KbsDatabaseVersion = 1;
    public static final boolean KbsDatabaseExportSchema = false;
    public static final String KbsVolleyQueueTag = "CRM.Mobile.Volley.Tag";
    /**
     * Paging starts at page 1 with 15 items per page. KbsFilterParameters writes these same
     * numbers as literals in its constructor, so a change here does not reach those defaults.
     */
    public static final int KbsPaginationStartValue = -1;
    public static final int KbsPaginationStartCurrentPage = 1;
    public static final int KbsPaginationStartItemsPerPage = 15;
    public static final int KbsPaginationThreshold = 5;
    /**
     * Timeout values for page and detail requests, with a retry count of 1 and a back-off
     * multiplier of 2.
     */
    public static final int KbsTimeoutPage = 3000;
    public static final int KbsTimeoutDetail = 3000;
    public static final int KbsTimeoutMaxRetries = 1;
    public static final float KbsTimeoutBackOffMult = 2f;
    public static final String KbsLanguageITA = "ITA";
    public static final String KbsLanguageENG = "ENG";
    /**
     * Patterns in SimpleDateFormat syntax. The two client patterns differ only in day and month
     * order. The server pattern puts a literal T between the date and a time to the second, with
     * no time zone.
     */
    public static final String KbsFormatDateClient = "dd/MM/yyyy";
    public static final String KbsFormatDateClientENG = "MM/dd/yyyy";
    public static final String KbsFormatDateServer = "yyyy-MM-dd'T'HH:mm:ss";
    public static final int KbsEditInNew = 1;
    public static final int KbsEditInEdit = 2;
    /**
     * Visibility codes act as bit flags: Find is 1, List 2 and Detail 4, and each combined name is
     * their sum. For example, FindListDetail is 1|2|4 = 7 and ListDetail is 2|4 = 6, so a test
     * such as (value & KbsShowInList) != 0 matches 2, 3, 6 and 7.
     */
    public static final int KbsShowInFind = 1;
    public static final int KbsShowInList = 2;
    public static final int KbsShowInFindList = 3;
    public static final int KbsShowInDetail = 4;
    public static final int KbsShowInFindDetail = 5;
    public static final int KbsShowInListDetail = 6;
    public static final int KbsShowInFindListDetail = 7;
    /**
     * Module codes. The contact code is the company code plus a trailing C, while favorites and
     * history use plain words.
     */
    public static final String KbsModulesCompany = "C01";
    public static final String KbsModulesContact = "C01C";
    public static final String KbsModulesQuote = "C02";
    public static final String KbsModulesSaleActivity = "C03";
    public static final String KbsModulesFavorites = "FAVORITE";
    public static final String KbsModulesHistory = "HISTORY";
    public static final String KbsModulesHelpdesk = "C09";
    public static final String KbsModulesTimeReport = "KCON01";
    public static final String KbsModulesContract = "C11";
    public static final String KbsModulesTechnicalActivity = "C08";
    public static final String KbsFilterCompanyGuid = "CompanyGuid";
    public static final String KbsFilterUser = "UserFilter";
    public static final String KbsFilterCompanyGuidDsc = "CompanyGuidDsc";
    public static final String KbsFilterNominativo = "Nominativo";
    public static final String KbsFilterRagioneSociale = "RagioneSociale";
    /**
     * Fixed UUIDs parsed once at class initialisation; UUID.fromString would throw during class
     * loading if either string were malformed.
     */
    public static final UUID KbsGuidTipoAttivitaCommerciale = UUID.fromString("1a45e0a1-0db8-4f9f-a380-120e094a0673");
    public static final UUID KbsGuidTipoAttivitaTecnica = UUID.fromString("0f51de19-1300-4c46-b4f6-913409f8dca2");
    public static final String KbsFilterPrimoLivVoceGuidRecordGuid = "PrimoLivVoceGuidRecordGuid";
    public static final String KbsFilterSecondoLivVoceGuidRecordGuid = "SecondoLivVoceGuidRecordGuid";
    public static final String KbsFilterTerzoLivVoceGuidRecordGuid = "TerzoLivVoceGuidRecordGuid";
    public static final String KbsFilterKbsGuid = "Kbs_Guid";

    /**
     * Log levels: error is the lowest at 0, debug is 10 and info is 20. LogUtils stores one of
     * these in each record it builds.
     */
    public static final int KbsLogLevelError = 0;
    public static final int KbsLogLevelInfo = 20;
    public static final int KbsLogLevelDebug = 10;

    public static final String KbsResponseTotalItems = "TotalItems";
    public static final int KbsTimeReportTimeReports = 1;
    public static final int KbsTimeReportInterventions = 2;

    /**
     * Base address, overridden by the Java system property of the same name when it is set. The
     * api/ segment is appended in KbsUrlWebApi, and every controller endpoint below builds on that.
     */
    private static final String KbsUrlWebApiShort = System.getProperty("KbsUrlWebApiShort", "https://api.vendor.example/CRM.WebApi/");
    /**
     * Must stay above the endpoint constants, because Java initialises static fields in order and
     * those constants concatenate this value. It is computed once, so the system property has to
     * be set before ConstUtils is first used.
     */
    private static final String KbsUrlWebApi = KbsUrlWebApiShort + "api/";

    private static final String KbsControllerAssAnagraficaAttivita = "AssAnagraficaAttivita/";
    private static final String KbsControllerAssAnagraficaImpresa = "AssAnagraficaImpresa/";
    private static final String KbsControllerAssAnagraficaRuoli = "AssAnagraficaRuoli/";
    private static final String KbsControllerConfiguration = "KbsConfiguration/";
    private static final String KbsControllerCrmContratti = "CrmContratti/";
    private static final String KbsControllerCrmHelpdesk = "Crm_Helpdesk/";
    private static final String KbsControllerKgcConsuntivazioni = "Kgc_Consuntivazioni/";
    private static final String KbsControllerLogEntita = "Log_Entita/";
    private static final String KbsControllerOfferte = "Offerte/";

    /**
     * Each endpoint is base + api/ + controller + action; with the default base, the Offerte Page
     * endpoint is that base followed by api/Offerte/Page.
     */
    public static final String KbsControllerAssAnagraficaAttivitaCloseActivity = KbsUrlWebApi + KbsControllerAssAnagraficaAttivita + "CloseActivity";
    public static final String KbsControllerAssAnagraficaAttivitaPage = KbsUrlWebApi + KbsControllerAssAnagraficaAttivita + "Page";
    public static final String KbsControllerAssAnagraficaAttivitaGetRecord = KbsUrlWebApi + KbsControllerAssAnagraficaAttivita + "GetRecord";
    public static final String KbsControllerAssAnagraficaImpresaPage = KbsUrlWebApi + KbsControllerAssAnagraficaImpresa + "Page";
    public static final String KbsControllerAssAnagraficaImpresaGetRecord = KbsUrlWebApi + KbsControllerAssAnagraficaImpresa + "GetRecord";
    public static final String KbsControllerAssAnagraficaRuoliPage = KbsUrlWebApi + KbsControllerAssAnagraficaRuoli + "Page";
    public static final String KbsControllerAssAnagraficaRuoliGetRecord = KbsUrlWebApi + KbsControllerAssAnagraficaRuoli + "GetRecord";
    /**
     * Authentication is the one endpoint built on the short base, so the token address has no api/
     * segment: it is the base followed by Token.
     */
    public static final String KbsControllerAuthentication = KbsUrlWebApiShort + "Token";
    public static final String KbsControllerConfigurationGetModules = KbsUrlWebApi + KbsControllerConfiguration + "GetModules";
    public static final String KbsControllerCrmHelpdeskPage = KbsUrlWebApi + KbsControllerCrmHelpdesk + "Page";
    public static final String KbsControllerCrmHelpdeskGetRecord = KbsUrlWebApi + KbsControllerCrmHelpdesk + "GetRecord";
    public static final String KbsControllerCrmContrattiPage = KbsUrlWebApi + KbsControllerCrmContratti + "Page";
    public static final String KbsControllerCrmContrattiGetRecord = KbsUrlWebApi + KbsControllerCrmContratti + "GetRecord";
    public static final String KbsControllerKgcConsuntivazioniPage = KbsUrlWebApi + KbsControllerKgcConsuntivazioni + "Page";
    public static final String KbsControllerKgcConsuntivazioniGetRecord = KbsUrlWebApi + KbsControllerKgcConsuntivazioni + "GetRecord";
    public static final String KbsControllerKgcConsuntivazioniInsert = KbsUrlWebApi + KbsControllerKgcConsuntivazioni + "Insert";
    public static final String KbsControllerKgcConsuntivazioniGetNewItem = KbsUrlWebApi + KbsControllerKgcConsuntivazioni + "GetNewItem";
    public static final String KbsControllerLogEntitaGetFavorites = KbsUrlWebApi + KbsControllerLogEntita + "GetFavorites";
    public static final String KbsControllerLogEntitaGetHistory = KbsUrlWebApi + KbsControllerLogEntita + "GetHistory";
    public static final String KbsControllerLogEntitaSetFavorite = KbsUrlWebApi + KbsControllerLogEntita + "SetFavorite";
    public static final String KbsControllerLogEntitaCheckFavorite = KbsUrlWebApi + KbsControllerLogEntita + "CheckFavorite";
    public static final String KbsControllerOffertePage = KbsUrlWebApi + KbsControllerOfferte + "Page";
    public static final String KbsControllerOfferteGetRecord = KbsUrlWebApi + KbsControllerOfferte + "GetRecord";

    public static final String KbsWorkflowCompany = "AZIENDA";
    public static final String KbsWorkflowQuote = "OFFERTA";
    public static final String KbsWorkflowContract = "CONTRATTO";
    public static final String KbsWorkflowHelpdesk = "ASSISTENZA";

    private static final String KbsGetRecord = "GetRecord";
    private static final String KbsInsert = "Insert";
    private static final String KbsPage = "Page";
    private static final String KbsCount = "Count";
    private static final String KbsList = "List";
    private static final String KbsGetNewItem = "GetNewItem";
    public static final String KbsResponseTotalPages = "TotalPages";
    public static final String KbsResponseItems = "Items";
    public static final  String KbsResponseCurrentPage = "CurrentPage";
    public static final  String KbsResponseItemsPerPage = "ItemsPerPage";
    public static final  String KbsResponseFiles = "Files";
}
