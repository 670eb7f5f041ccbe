package com.garlavo.services.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.garlavo.services.NLSBaseRequest;
import com.garlavo.services.personalize.bean.RecUserRecord;
import com.garlavo.services.personalize.request.NLSPAnalyzeRecommendedRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPOrderFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPOrderPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPersonalizeRequest;
import com.garlavo.services.personalize.response.NLSPListContentResponse;
import com.garlavo.services.personalize.response.NLSPersonalizeResponse;
import com.garlavo.standin.ServiceStandIn;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;

public class PersonalizeStandInTest {

    private final ServiceStandIn standIn;
    private int status;

    public PersonalizeStandInTest() throws IOException {
        standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
    }

    @After
    public void stop() {
        standIn.stop();
    }

    /** Sends the request the way its flags say (GET with the params in the query) and parses the answer. */
    private <T extends NLSPersonalizeResponse> T execute(NLSPersonalizeRequest<T> request, String token) throws Exception {
        request.setToken(token);
        return request.parseResponse(get(request));
    }

    private String get(NLSBaseRequest<?> request) throws IOException {
        request.setBaseUrl(standIn.getBaseUrl() + "/personalize");
        StringBuilder url = new StringBuilder(request.getUrl()).append('?');
        for (Map.Entry<String, String> param : request.getRequestParams().entrySet()) {
            url.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8)).append('&');
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        status = connection.getResponseCode();
        try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void favoritesAndPlaylistReadBackPerUser() throws Exception {
        execute(new NLSPSetFavoriteRequest("program", new String[]{"1", "2"}), "alice");
        execute(new NLSPSetFavoriteRequest("game", new String[]{"7"}), "alice");
        execute(new NLSPOrderFavoriteRequest.Builder().addGame("7").addProgram("2").create(), "alice");
        execute(new NLSPOrderPlaylistRequest.Builder().addChannel("5").addProgram("1").setName("Weekend").create(), "alice");

        assertEquals(Arrays.asList("program-2", "game-7", "program-1"),
                execute(new NLSPListContentRequest("favorite", null), "alice").getTypeIds());
        NLSPListContentResponse playlist = execute(new NLSPListContentRequest("playlist", null), "alice");
        assertEquals("Weekend", playlist.getName());
        assertEquals(Arrays.asList("program-1", "channel-5"), playlist.getTypeIds());
        assertEquals(Collections.emptyList(), execute(new NLSPListContentRequest("favorite", null), "bob").getTypeIds());

        NLSPAnalyzeRecommendedRequest analyze = new NLSPAnalyzeRecommendedRequest("program");
        analyze.setId("2");
        List<RecUserRecord> records = execute(analyze, "alice").getRecords();
        assertEquals(1, records.size());
        assertEquals("1", records.get(0).getId());
    }

    @Test
    public void requestWithoutTokenIsRefused() throws Exception {
        String body = get(new NLSPListContentRequest("favorite", null));
        assertEquals(401, status);
        assertTrue(body, body.contains("token"));
    }
}
