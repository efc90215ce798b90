/*
 * Stand-in for the CRM web API (CRM.WebApi) that the CRM Mobile app talks to. It is not the real
 * server: it exists so the app and its tests can run without it. Everything here was derived from
 * the app's own requests and parsers (ConstUtils, KbsFilterParameters, Page*Activity.setFilters,
 * entity/*.java).
 *
 * Data: loaded at start from stubs/crm-data.json (relative to the working directory), or from the
 * file named by the system property crmstub.data, and then kept in memory. Changes (favourites,
 * history, closed activities, tokens) are lost when the server stops.
 *
 * Endpoints under http://127.0.0.1:PORT/CRM.WebApi/ :
 *   POST Token                                   form grant_type=password&username=..&password=..
 *   GET  api/KbsConfiguration/GetModules
 *   POST api/{controller}/Page                   body: Gson of KbsFilterParameters
 *   GET  api/{controller}/GetRecord?kbs_Guid=    (records it in the user's history)
 *        controller = AssAnagraficaImpresa, AssAnagraficaRuoli, Offerte, CrmContratti,
 *                     Crm_Helpdesk, AssAnagraficaAttivita, Kgc_Consuntivazioni
 *   GET|POST api/Log_Entita/GetFavorites, GetHistory   (paged like Page)
 *   GET  api/Log_Entita/CheckFavorite?itemGuid=  and  SetFavorite?module=&itemGuid= (toggle)
 *   GET  api/Kgc_Consuntivazioni/GetNewItem[?recordGuid=]
 *   GET  api/AssAnagraficaAttivita/CloseActivity?ActivityGuid=&ExecutionNotes=
 * Every api/ call needs the header "Authorization: bearer <access_token>". A query or form
 * parameter given more than once is refused with 400.
 * Page filters: a key naming a record field filters it (eq, ne, lk, gt, ge, lt, le); special keys
 * are UserFilter, RegistryOpen, HelpdeskAperti, RangeDate, RagioneSocialePulito, CompanyGuid,
 * CompanyGuidDsc and Nominativo (see predicate()).
 *
 * Start (from the project folder, port default 8089):
 *   java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar stubs/src/crmstub/CrmWebApiStub.java 8089
 *   mvn -q test-compile org.codehaus.mojo:exec-maven-plugin:3.5.0:java -Dexec.classpathScope=test -Dexec.mainClass=crmstub.CrmWebApiStub -Dexec.args=8089
 */
package crmstub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class CrmWebApiStub {

    private static final String SALE_ACTIVITY_TYPE = "1a45e0a1-0db8-4f9f-a380-120e094a0673";
    private static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss");
    private static final String DATE_REGEX = "\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}:\\d{2}";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * Per controller: module code, the fields shown as a favourite's Identifier and Description,
     * the company guid/name fields (for the CompanyGuid/CompanyGuidDsc keys) and the field holding
     * the id of the user the record belongs to (for UserFilter; null = no owner).
     */
    private record Ctl(String module, String identifier, String description, String company, String companyDsc, String owner) { }

    private static final Map<String, Ctl> CONTROLLERS = new LinkedHashMap<>();

    static {
        CONTROLLERS.put("assanagraficaimpresa", new Ctl("C01", "CodiceAnagrafica", "RagioneSociale", "Kbs_Guid", "RagioneSociale", null));
        CONTROLLERS.put("assanagraficaruoli", new Ctl("C01C", "CodAnagraficaIndividuoDsc", "CodAnagraficaAziendeDsc", "CodAnagraficaAziende", "CodAnagraficaAziendeDsc", null));
        CONTROLLERS.put("offerte", new Ctl("C02", "IdOfferta", "Descrizione", "GuidImpresa", "GuidImpresaDsc", null));
        CONTROLLERS.put("crmcontratti", new Ctl("C11", "IdContratto", "Descrizione", "GuidImpresa", "GuidImpresaDsc", null));
        CONTROLLERS.put("crm_helpdesk", new Ctl("C09", "Numero", "Descr_Probl", "GuidImpresa", "GuidImpresaDsc", "Id_TecnicoIncaricato"));
        // C03 (sale) or C08 (technical) by the record's TipoAttivita, see moduleOf
        CONTROLLERS.put("assanagraficaattivita", new Ctl("C08", "IdAttivita", "NoteAttivita", "CodiceAnagraficaAziende", "CodiceAnagraficaAziendeDsc", "UtenteIncaricato"));
        CONTROLLERS.put("kgc_consuntivazioni", new Ctl("KCON01", "IdConsuntivazione", "Note", "PrimoLivVoceGuidRecordGuid", "PrimoLivVoceGuidDsc", "UtenteId"));
    }

    /** Ends a request with an HTTP error status and a JSON body ({"Message": ...} unless given). */
    private static final class HttpError extends RuntimeException {
        final int status;
        final String body;

        HttpError(int status, String message) {
            this(status, json("Message", message));
        }

        HttpError(int status, JsonObject body) {
            super(body.toString());
            this.status = status;
            this.body = GSON.toJson(body);
        }
    }

    private final JsonObject customerModules;
    private final Map<String, JsonObject> users = new HashMap<>();              // lower-case username -> user
    private final Map<String, List<JsonObject>> records = new HashMap<>();      // controller -> records
    private final Map<String, JsonObject> byGuid = new HashMap<>();             // lower-case guid -> record
    private final Map<String, String> controllerOf = new HashMap<>();           // lower-case guid -> controller
    private final Map<String, JsonObject> tokens = new HashMap<>();             // access token -> user
    private final Map<String, List<String>> favorites = new HashMap<>();        // username -> guids, newest first
    private final Map<String, List<String>> history = new HashMap<>();          // username -> guids, newest first
    private HttpServer server;
    private ExecutorService executor;

    private CrmWebApiStub(JsonObject data) {
        customerModules = data.getAsJsonObject("customerModules");
        long shift = data.has("referenceDate")
                ? ChronoUnit.DAYS.between(LocalDate.parse(data.get("referenceDate").getAsString()), LocalDate.now()) : 0;
        for (String ctl : CONTROLLERS.keySet()) {
            List<JsonObject> list = new ArrayList<>();
            JsonElement array = field(data, ctl);
            if (array != null) {
                for (JsonElement e : array.getAsJsonArray()) {
                    JsonObject r = e.getAsJsonObject();
                    shiftDates(r, shift);
                    String guid = r.get("Kbs_Guid").getAsString().toLowerCase(Locale.ROOT);
                    if (byGuid.put(guid, r) != null) throw new IllegalStateException("Duplicate Kbs_Guid " + guid);
                    controllerOf.put(guid, ctl);
                    list.add(r);
                }
            }
            records.put(ctl, list);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            String name = u.get("username").getAsString();
            users.put(name.toLowerCase(Locale.ROOT), u);
            List<String> favs = new ArrayList<>();
            if (u.has("favorites")) {
                for (JsonElement f : u.getAsJsonArray("favorites")) {
                    String guid = f.getAsString().toLowerCase(Locale.ROOT);
                    if (!byGuid.containsKey(guid)) throw new IllegalStateException("Unknown favourite " + guid + " of " + name);
                    favs.add(guid);
                }
            }
            favorites.put(name, favs);
            history.put(name, new ArrayList<>());
        }
    }

    /** Moves every date of the record by the given days, so the sample data stays around today. */
    private static void shiftDates(JsonObject r, long days) {
        if (days == 0) return;
        for (Map.Entry<String, JsonElement> e : r.entrySet()) {
            String s = str(e.getValue());
            if (s != null && e.getValue().isJsonPrimitive() && s.matches(DATE_REGEX)) {
                e.setValue(GSON.toJsonTree(LocalDateTime.parse(s, DATE).plusDays(days).format(DATE)));
            }
        }
    }

    // ---------------------------------------------------------------- lifecycle

    /** Loads the data file and starts listening on 127.0.0.1:port (0 = any free port). */
    public static CrmWebApiStub start(int port) {
        Path file = Path.of(System.getProperty("crmstub.data", "stubs/crm-data.json"));
        try {
            CrmWebApiStub stub = new CrmWebApiStub(JsonParser.parseString(Files.readString(file, UTF_8)).getAsJsonObject());
            stub.executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "crm-web-api-stub");
                t.setDaemon(true);
                return t;
            });
            stub.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            stub.server.createContext("/", stub::handle);
            stub.server.setExecutor(stub.executor);
            stub.server.start();
            return stub;
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot start the CRM web API stand-in with data " + file.toAbsolutePath(), e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        CrmWebApiStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("CRM web API stand-in listening on http://127.0.0.1:" + stub.port() + "/CRM.WebApi/");
    }

    // ---------------------------------------------------------------- routing

    private synchronized void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String body;
        try {
            String[] p = ex.getRequestURI().getPath().replaceAll("/+$", "").split("/");
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            String content = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            if (p.length == 3 && p[1].equalsIgnoreCase("CRM.WebApi") && p[2].equalsIgnoreCase("Token")) {
                body = token(ex.getRequestMethod(), form(content));
            } else if (p.length == 5 && p[1].equalsIgnoreCase("CRM.WebApi") && p[2].equalsIgnoreCase("api")) {
                JsonObject user = authorize(ex.getRequestHeaders().getFirst("Authorization"));
                if (user == null) throw new HttpError(401, "Authorization has been denied for this request.");
                body = api(p[3], p[4], query, content, user);
            } else {
                throw new HttpError(404, "No HTTP resource was found that matches the request URI '" + ex.getRequestURI() + "'.");
            }
        } catch (HttpError e) {
            status = e.status;
            body = e.body;
        } catch (JsonParseException | IllegalArgumentException | IllegalStateException | UnsupportedOperationException e) {
            status = 400;
            body = GSON.toJson(json("Message", "The request is invalid: " + e.getMessage()));
        } catch (RuntimeException e) {
            status = 500;
            body = GSON.toJson(json("Message", "An error has occurred: " + e));
        }
        byte[] bytes = body.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private String api(String controller, String actionName, Map<String, String> q, String content, JsonObject user) {
        String ctl = controller.toLowerCase(Locale.ROOT);
        String action = actionName.toLowerCase(Locale.ROOT);
        String name = user.get("username").getAsString();
        switch (ctl + "/" + action) {
            case "kbsconfiguration/getmodules": {
                JsonObject o = new JsonObject();
                o.add("ModulesCustomer", customerModules);
                o.add("ModulesUser", user.getAsJsonObject("modules"));
                return GSON.toJson(o);
            }
            case "log_entita/getfavorites":
                return GSON.toJson(page(items(favorites.get(name)), null, content, user));
            case "log_entita/gethistory":
                return GSON.toJson(page(items(history.get(name)), null, content, user));
            case "log_entita/checkfavorite": {
                String guid = lower(q.get("itemguid"));
                return favorites.get(name).contains(guid) ? GSON.toJson(item(guid)) : "null";
            }
            case "log_entita/setfavorite": {
                String guid = lower(q.get("itemguid"));
                if (!byGuid.containsKey(guid)) throw new HttpError(404, "No record found with guid '" + q.get("itemguid") + "'.");
                List<String> favs = favorites.get(name);
                boolean nowFavorite = !favs.remove(guid);
                if (nowFavorite) favs.add(0, guid);
                JsonObject o = item(guid);
                o.addProperty("IsFavorite", nowFavorite);
                return GSON.toJson(o);
            }
            case "kgc_consuntivazioni/getnewitem":
                return GSON.toJson(newTimeReport(q.get("recordguid"), user));
            case "assanagraficaattivita/closeactivity": {
                JsonObject a = find("assanagraficaattivita", q.get("activityguid"));
                a.addProperty("DataEsecuzioneAttivita", LocalDateTime.now().format(DATE));
                a.addProperty("NoteEsecuzione", q.getOrDefault("executionnotes", ""));
                a.add("UtenteEsecutore", user.get("id"));
                a.add("UtenteEsecutoreDsc", user.get("fullname"));
                return "true";
            }
            default:
                if (CONTROLLERS.containsKey(ctl) && action.equals("page")) {
                    return GSON.toJson(page(records.get(ctl), CONTROLLERS.get(ctl), content, user));
                }
                if (CONTROLLERS.containsKey(ctl) && action.equals("getrecord")) {
                    JsonObject r = find(ctl, q.get("kbs_guid"));
                    List<String> h = history.get(name);
                    String guid = lower(r.get("Kbs_Guid").getAsString());
                    h.remove(guid);
                    h.add(0, guid);
                    return GSON.toJson(r);
                }
                throw new HttpError(404, "No action was found on the controller '" + controller + "' that matches the name '" + actionName + "'.");
        }
    }

    private JsonObject find(String ctl, String guid) {
        String g = lower(guid);
        if (g == null || !ctl.equals(controllerOf.get(g))) throw new HttpError(404, "No record found with guid '" + (guid == null ? "" : guid) + "'.");
        return byGuid.get(g);
    }

    // ---------------------------------------------------------------- authentication

    private String token(String method, Map<String, String> form) {
        if (!method.equals("POST")) throw new HttpError(405, "The requested resource does not support http method '" + method + "'.");
        if (!"password".equals(form.get("grant_type"))) throw refused("unsupported_grant_type", "The grant type is not supported.");
        JsonObject u = users.get(lower(form.getOrDefault("username", "")));
        if (u == null || !u.get("password").getAsString().equals(form.get("password"))) {
            throw refused("invalid_grant", "The user name or password is incorrect.");
        }
        String token = randomToken();
        tokens.put(token, u);
        JsonObject o = new JsonObject();
        o.addProperty("access_token", token);
        o.addProperty("token_type", "bearer");
        o.addProperty("expires_in", 86399);
        o.addProperty("refresh_token", randomToken());
        for (String key : new String[] {"id", "username", "fullname", "email", "kbs_guid", "kbs_ssoc", "language"}) o.add(key, u.get(key));
        return GSON.toJson(o);
    }

    private static HttpError refused(String error, String description) {
        JsonObject o = json("error", error);
        o.addProperty("error_description", description);
        return new HttpError(400, o);
    }

    private JsonObject authorize(String header) {
        if (header == null) return null;
        String[] parts = header.trim().split("\\s+", 2);
        return parts.length == 2 && parts[0].equalsIgnoreCase("bearer") ? tokens.get(parts[1]) : null;
    }

    private static String randomToken() {
        byte[] b = new byte[32];
        RANDOM.nextBytes(b);
        return Base64.getUrlEncoder().withoutPadding().encodeToString(b);
    }

    // ---------------------------------------------------------------- favourites, history, new item

    private static String moduleOf(String ctl, JsonObject r) {
        if (!ctl.equals("assanagraficaattivita")) return CONTROLLERS.get(ctl).module();
        return SALE_ACTIVITY_TYPE.equalsIgnoreCase(str(r.get("TipoAttivita"))) ? "C03" : "C08";
    }

    /** A favourite/history row as Favorite.getFavoriteFromJsonObject and the pages read it. */
    private JsonObject item(String guid) {
        JsonObject r = byGuid.get(guid);
        String ctl = controllerOf.get(guid);
        Ctl c = CONTROLLERS.get(ctl);
        JsonObject o = new JsonObject();
        o.addProperty("ItemGuid", guid);
        o.addProperty("Modulo", moduleOf(ctl, r));
        o.addProperty("Identifier", str(r.get(c.identifier())));
        o.addProperty("Description", str(r.get(c.description())));
        return o;
    }

    private List<JsonObject> items(List<String> guids) {
        return guids.stream().map(this::item).collect(Collectors.toList());
    }

    /**
     * An unsaved time report for the user. With recordGuid naming a company, quote, contract or
     * helpdesk ticket, the levels point at it: company on level 1, quote/contract on level 2,
     * ticket on level 3 (with its company and contract or quote above it).
     */
    private JsonObject newTimeReport(String recordGuid, JsonObject user) {
        JsonObject t = new JsonObject();
        t.addProperty("Kbs_Guid", UUID.randomUUID().toString());
        t.addProperty("IdConsuntivazione", 0);
        t.addProperty("Type", 1);
        t.addProperty("Data", LocalDate.now().atStartOfDay().format(DATE));
        t.add("UtenteId", user.get("id"));
        t.add("UtenteIdDsc", user.get("fullname"));
        t.addProperty("Ore", 0);
        t.addProperty("ViaggioOre", 0);
        t.addProperty("OreEffettive", 0);
        if (recordGuid == null || recordGuid.isEmpty()) return t;
        String g = lower(recordGuid);
        String ctl = controllerOf.get(g);
        if (ctl == null) throw new HttpError(404, "No record found with guid '" + recordGuid + "'.");
        JsonObject r = byGuid.get(g);
        switch (ctl) {
            case "assanagraficaimpresa" -> level(t, "Primo", g);
            case "offerte", "crmcontratti" -> {
                level(t, "Primo", str(r.get("GuidImpresa")));
                level(t, "Secondo", g);
            }
            case "crm_helpdesk" -> {
                level(t, "Primo", str(r.get("GuidImpresa")));
                level(t, "Secondo", str(r.has("GuidContratto") ? r.get("GuidContratto") : r.get("GuidOfferta")));
                level(t, "Terzo", g);
            }
            default -> throw new HttpError(400, "recordGuid must name a company, quote, contract or helpdesk ticket.");
        }
        return t;
    }

    /** Fills one level (Primo/Secondo/Terzo) of a time report with the record it points at. */
    private void level(JsonObject t, String prefix, String guid) {
        JsonObject r = guid == null ? null : byGuid.get(lower(guid));
        if (r == null) return;
        String workflow;
        String dsc;
        switch (controllerOf.get(lower(guid))) {
            case "assanagraficaimpresa" -> { workflow = "AZIENDA"; dsc = str(r.get("RagioneSociale")); }
            case "offerte" -> { workflow = "OFFERTA"; dsc = str(r.get("IdOfferta")) + " - " + str(r.get("Descrizione")); }
            case "crmcontratti" -> { workflow = "CONTRATTO"; dsc = str(r.get("IdContratto")) + " - " + str(r.get("Descrizione")); }
            default -> { workflow = "ASSISTENZA"; dsc = "HD " + str(r.get("Numero")) + " - " + str(r.get("Descr_Probl")); }
        }
        // the level's voice guid is derived from the record, as in the data file
        t.addProperty(prefix + "LivVoceGuid", UUID.nameUUIDFromBytes(("voce:" + lower(guid)).getBytes(UTF_8)).toString());
        t.addProperty(prefix + "LivVoceGuidDsc", dsc);
        t.addProperty(prefix + "LivVoceGuidWorkflow", workflow);
        t.addProperty(prefix + "LivVoceGuidRecordGuid", lower(guid));
    }

    // ---------------------------------------------------------------- paging, filters, orders

    /** Filters, sorts and pages rows as asked by a KbsFilterParameters body (empty body = page 1 of 15). */
    private JsonObject page(List<JsonObject> rows, Ctl ctl, String content, JsonObject user) {
        JsonObject params = content.isBlank() ? new JsonObject() : JsonParser.parseString(content).getAsJsonObject();
        int page = params.has("page") ? Math.max(1, params.get("page").getAsInt()) : 1;
        int perPage = params.has("itemsPerPage") && params.get("itemsPerPage").getAsInt() > 0 ? params.get("itemsPerPage").getAsInt() : 15;
        List<JsonObject> result = filter(rows, ctl, obj(params, "filters"), user);
        Comparator<JsonObject> order = null;
        for (Map.Entry<String, JsonElement> o : obj(params, "orders").entrySet()) {
            String key = o.getKey();
            Comparator<JsonObject> one = (a, b) -> compare(str(field(a, key)), str(field(b, key)));
            if ("DESC".equalsIgnoreCase(str(field(o.getValue().getAsJsonObject(), "ascDesc")))) one = one.reversed();
            order = order == null ? one : order.thenComparing(one);
        }
        if (order != null) result.sort(order);
        JsonObject o = new JsonObject();
        o.addProperty("CurrentPage", page);
        o.addProperty("ItemsPerPage", perPage);
        o.addProperty("TotalItems", result.size());
        o.addProperty("TotalPages", (result.size() + perPage - 1) / perPage);
        JsonArray array = new JsonArray();
        result.stream().skip((long) (page - 1) * perPage).limit(perPage).forEach(array::add);
        o.add("Items", array);
        return o;
    }

    /** AND filters must all match; if there are OR filters, at least one of them must match too. */
    private List<JsonObject> filter(List<JsonObject> rows, Ctl ctl, JsonObject filters, JsonObject user) {
        Set<String> fields = new HashSet<>();
        rows.forEach(r -> r.keySet().forEach(k -> fields.add(k.toLowerCase(Locale.ROOT))));
        List<Predicate<JsonObject>> and = new ArrayList<>();
        List<Predicate<JsonObject>> or = new ArrayList<>();
        for (Map.Entry<String, JsonElement> f : filters.entrySet()) {
            JsonObject kf = f.getValue().getAsJsonObject();
            String op = str(kf.get("operatorCode")) == null ? "eq" : str(kf.get("operatorCode")).toLowerCase(Locale.ROOT);
            Predicate<JsonObject> p = predicate(f.getKey(), op, kf.get("value"), ctl, user, fields);
            if (p != null) ("OR".equalsIgnoreCase(str(kf.get("andOr"))) ? or : and).add(p);
        }
        return rows.stream()
                .filter(r -> and.stream().allMatch(p -> p.test(r)) && (or.isEmpty() || or.stream().anyMatch(p -> p.test(r))))
                .collect(Collectors.toList());
    }

    /** The predicate for one filter key; null when the filter does not restrict anything. */
    private Predicate<JsonObject> predicate(String key, String op, JsonElement value, Ctl ctl, JsonObject user, Set<String> fields) {
        if (!Set.of("eq", "ne", "lk", "gt", "ge", "lt", "le").contains(op)) throw new HttpError(400, "Unsupported operator '" + op + "'.");
        boolean on = "true".equalsIgnoreCase(str(value));
        String field = key;
        switch (key.toLowerCase(Locale.ROOT)) {
            case "userfilter":      // true: only the signed-in user's records; false: everybody's
                if (!on || ctl == null || ctl.owner() == null) return null;
                return r -> compare(str(r.get(ctl.owner())), str(user.get("id"))) == 0;
            case "registryopen":    // true: only companies whose registry is open; false: all
                return on ? r -> "true".equalsIgnoreCase(str(r.get("AnagraficaAperta"))) : null;
            case "helpdeskaperti":  // true: only open tickets; false: all
                return on ? r -> "true".equalsIgnoreCase(str(r.get("Aperto"))) : null;
            case "rangedate":       // N > 0: due from today to N days on; otherwise: expired and not executed
                return rangeDate(Integer.parseInt(str(value)));
            case "ragionesocialepulito": {  // company name search ignoring case, spaces and punctuation
                String needle = clean(str(value));
                return r -> clean(str(r.get("RagioneSociale"))).contains(needle);
            }
            case "companyguid":
                if (ctl != null) field = ctl.company();
                break;
            case "companyguiddsc":
                if (ctl != null) field = ctl.companyDsc();
                break;
            case "nominativo":
                field = "CodAnagraficaIndividuoDsc";
                break;
            default:
                break;
        }
        // a key must name a record field (checked when there are rows to check it against)
        if (!fields.isEmpty() && !fields.contains(field.toLowerCase(Locale.ROOT))) throw new HttpError(400, "Unknown filter '" + key + "'.");
        String f = field;
        return r -> test(str(field(r, f)), op, str(value));
    }

    private static Predicate<JsonObject> rangeDate(int days) {
        LocalDateTime now = LocalDateTime.now();
        LocalDateTime from = now.toLocalDate().atStartOfDay();
        return r -> {
            String due = str(r.get("DataScadenzaAttivita"));
            if (due == null) return false;
            LocalDateTime d = LocalDateTime.parse(due, DATE);
            if (days > 0) return !d.isBefore(from) && d.isBefore(from.plusDays(days));
            return d.isBefore(now) && str(r.get("DataEsecuzioneAttivita")) == null;
        };
    }

    private static boolean test(String field, String op, String value) {
        switch (op) {
            case "lk":
                return field != null && value != null && field.toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
            case "eq":
                return compare(field, value) == 0;
            case "ne":
                return compare(field, value) != 0;
            default:
                if (field == null || value == null) return false;
                int c = compare(field, value);
                return op.equals("gt") ? c > 0 : op.equals("ge") ? c >= 0 : op.equals("lt") ? c < 0 : c <= 0;
        }
    }

    /** Numbers by value, everything else (text, guids, booleans, dates) as text ignoring case; null first. */
    private static int compare(String a, String b) {
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    // ---------------------------------------------------------------- small helpers

    /** The member named key, matching the name case-insensitively. */
    private static JsonElement field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        if (e != null) return e;
        for (Map.Entry<String, JsonElement> m : o.entrySet()) {
            if (m.getKey().equalsIgnoreCase(key)) return m.getValue();
        }
        return null;
    }

    private static JsonObject obj(JsonElement parent, String key) {
        JsonElement e = parent != null && parent.isJsonObject() ? field(parent.getAsJsonObject(), key) : null;
        return e != null && e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
    }

    private static String str(JsonElement e) {
        if (e == null || e.isJsonNull()) return null;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    private static String lower(String s) {
        return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
    }

    private static String clean(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT).replaceAll("[^\\p{L}\\p{N}]", "");
    }

    private static JsonObject json(String key, String value) {
        JsonObject o = new JsonObject();
        o.addProperty(key, value);
        return o;
    }

    /** Query string or form body; names lower-cased; a repeated name keeps its first value. */
    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int i = pair.indexOf('=');
            String name = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8);
            if (m.putIfAbsent(name.toLowerCase(Locale.ROOT), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8)) != null) {
                throw new HttpError(400, "Parameter '" + name + "' is given more than once.");
            }
        }
        return m;
    }
}
