package com.evlano.crmmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.evlano.crmmobile.activity.CRMMobile;
import com.evlano.crmmobile.utils.ConstUtils;
import com.evlano.crmmobile.utils.KbsFilter;
import com.evlano.crmmobile.utils.KbsFilterParameters;
import com.evlano.crmmobile.volley.VolleyJsonObjectRequest;
import com.evlano.crmmobile.volley.VolleyJsonPageRequest;
import com.evlano.crmmobile.volley.VolleyLoginRequest;
import com.evlano.crmmobile.volley.VolleySingleton;
import com.evlano.crmmobile.volley.VolleyUtils;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BiFunction;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's own Volley requests, queued on its one queue, reach the CRM web API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WebApiTest {

    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void startStub() {
        TestSupport.startStub();
    }

    @Test
    public void tokenModulesPageAndRecordComeBackFromTheStub() throws Exception {
        // A refused login would hand send a VolleyError, and this cast would then throw
        // ClassCastException.
        JSONObject token = (JSONObject) send((ok, ko) -> new VolleyLoginRequest(Request.Method.POST, ConstUtils.KbsControllerAuthentication, "mario", "password1", ok, ko));
        // The request classes read the session from these static fields, so they must be set
        // before the modules request.
        CRMMobile.userToken = token.getString("access_token");
        CRMMobile.userTokenType = token.getString("token_type");
        assertEquals("Mario Rossi", token.getString("fullname"));

        JSONObject modules = (JSONObject) send((ok, ko) -> new VolleyJsonObjectRequest(Request.Method.GET, ConstUtils.KbsControllerConfigurationGetModules, null, ok, ko));
        assertTrue(modules.getJSONObject("ModulesCustomer").getBoolean("C01"));
        assertTrue(modules.getJSONObject("ModulesUser").getBoolean("KCON01"));

        // The posted filter reaches the stub: only the 14 of 24 companies named "... Srl" come back.
        KbsFilterParameters parameters = new KbsFilterParameters();
        parameters.filters.put("RagioneSociale", new KbsFilter("Srl", KbsFilter.LIKE));
        JSONObject page = (JSONObject) send((ok, ko) -> new VolleyJsonPageRequest(Request.Method.POST, ConstUtils.KbsControllerAssAnagraficaImpresaPage, parameters, ok, ko));
        JSONArray items = page.getJSONArray("Items");
        // TotalItems equal to the item count shows that all 14 matches fit on the first page.
        assertEquals(1, page.getInt("CurrentPage"));
        assertEquals(14, page.getInt("TotalItems"));
        assertEquals(14, items.length());
        // The LIKE filter matches "Srl" anywhere in the name, so this stricter end-of-name check
        // also depends on the data file.
        for (int i = 0; i < items.length(); i++) {
            assertTrue(items.getJSONObject(i).getString("RagioneSociale").endsWith(" Srl"));
        }

        JSONObject first = items.getJSONObject(0);
        String url = CRMMobile.utils.buildUrlGetRecord(ConstUtils.KbsControllerAssAnagraficaImpresaGetRecord, UUID.fromString(first.getString("Kbs_Guid")));
        JSONObject record = (JSONObject) send((ok, ko) -> new VolleyJsonObjectRequest(Request.Method.GET, url, null, ok, ko));
        // A matching name shows that the guid from the page finds the same record.
        assertEquals(first.getString("RagioneSociale"), record.getString("RagioneSociale"));
    }

    @Test
    public void wrongPasswordAndWrongTokenAreRefused() {
        VolleyError login = (VolleyError) send((ok, ko) -> new VolleyLoginRequest(Request.Method.POST, ConstUtils.KbsControllerAuthentication, "mario", "wrong", ok, ko));
        assertEquals("The user name or password is incorrect.", new VolleyUtils().getResponseError(login, app));

        CRMMobile.userTokenType = "bearer";
        CRMMobile.userToken = "not-a-token";
        VolleyError modules = (VolleyError) send((ok, ko) -> new VolleyJsonObjectRequest(Request.Method.GET, ConstUtils.KbsControllerConfigurationGetModules, null, ok, ko));
        assertEquals(app.getString(R.string.error_network_authfailure), new VolleyUtils().getResponseError(modules, app));
    }

    /** Queues the request on the app's queue and returns what its listeners received (answer or error). */
    private Object send(BiFunction<Response.Listener<JSONObject>, Response.ErrorListener, Request<JSONObject>> request) {
        // Both listeners write the same holder, so the first answer or error ends the wait; the
        // lambdas need an effectively final holder.
        AtomicReference<Object> answer = new AtomicReference<>();
        VolleySingleton.getInstance(app).addToRequestQueue(request.apply(answer::set, answer::set));
        // A listener given null would leave this waiting until the 15-second timeout.
        TestSupport.waitFor(() -> answer.get() != null);
        return answer.get();
    }
}
