/*
 * Plain JUnit tests for the personalize service requests: how each request turns its arguments
 * into request parameters, and how responses are parsed into beans or rejected with
 * ParserException. They also check how an NLSProgram parsed by ResponseParser survives Java
 * serialization.
 */
package com.garlavo.services.personalize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.bean.NLSProgram;
import com.garlavo.services.personalize.request.NLSPAnalyzeRecommendedRequest;
import com.garlavo.services.personalize.request.NLSPContentScoreRatingRequest;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPOrderFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPOrderPlaylistRequest;
import com.garlavo.services.personalize.request.NLSPScoreRatingRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.services.personalize.response.NLSPAnalyzeRecommendedResponse;
import com.garlavo.services.util.ResponseParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class PersonalizeRequestsTest {

    /**
     * Pairs arguments as key, value, key, value; an odd count throws
     * ArrayIndexOutOfBoundsException on the last key, and a repeated key keeps its last value.
     */
    private static Map<String, String> map(String... keysAndValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    @Test
    public void requestsBuildTheirParams() {
        // Ids are joined with commas, and the token appears as its own parameter once set.
        NLSPSetFavoriteRequest set = new NLSPSetFavoriteRequest("program", new String[]{"1", "2"});
        set.setToken("t1");
        assertEquals(map("token", "t1", "type", "program", "ids", "1,2"), set.getRequestParams());
        // An empty id array leaves out the ids parameter altogether.
        assertEquals(map("type", "favorite"), new NLSPListContentRequest("favorite", new String[0]).getRequestParams());
        assertEquals(map("ids", "4,5"), new NLSPScoreRatingRequest(new String[]{"4", "5"}).getRequestParams());

        NLSPAnalyzeRecommendedRequest analyze = new NLSPAnalyzeRecommendedRequest("program");
        analyze.setId("9");
        assertEquals(map("type", "program", "id", "9"), analyze.getRequestParams());

        // Entries are expected in program, game, channel order whatever the add order, with the
        // repeated program 3 sent once; a builder with nothing added creates null.
        NLSPOrderFavoriteRequest order = new NLSPOrderFavoriteRequest.Builder()
                .addChannel("5").addGame("7").addProgram("3").addProgram("3").create();
        assertEquals(map("type-ids", "program-3,game-7,channel-5"), order.getRequestParams());
        assertNull(new NLSPOrderFavoriteRequest.Builder().create());

        // A named playlist with no entries also creates null.
        assertNull(new NLSPOrderPlaylistRequest.Builder().setName("Weekend").create());
        NLSPOrderPlaylistRequest playlist = new NLSPOrderPlaylistRequest.Builder()
                .addGame("7").setName("Weekend").create();
        assertEquals(map("type-ids", "game-7", "name", "Weekend"), playlist.getRequestParams());
    }

    @Test
    public void contentScoreSendsEndTimeOnlyWhenNotBeforeStartTime() {
        // endTime is sent only when it is not before startTime: 999 against 1000 is dropped, 1000
        // is kept.
        NLSPContentScoreRatingRequest request = new NLSPContentScoreRatingRequest(1000);
        assertEquals(map("startTime", "1000"), request.getDefaultParams());
        request.setEndTime(999);
        assertEquals(map("startTime", "1000"), request.getDefaultParams());
        request.setEndTime(1000);
        assertEquals(map("startTime", "1000", "endTime", "1000"), request.getDefaultParams());
    }

    @Test
    public void responsesAreParsed() throws Exception {
        // Numbers and strings in the array both come back as strings, and so do number values in
        // the object below.
        assertEquals(Arrays.asList("4", "5"), new NLSPScoreRatingRequest(null).parseResponse("[4,\"5\"]").getScores());
        assertEquals(map("a", "4", "b", "5"),
                new NLSPContentScoreRatingRequest(0).parseResponse("{\"a\":\"4\",\"b\":5}").getScores());

        NLSPAnalyzeRecommendedResponse recommended = new NLSPAnalyzeRecommendedRequest("program")
                .parseResponse("[{\"type\":\"program\",\"id\":\"1\"},\"\"]");
        assertEquals(1, recommended.getRecords().size());
        assertEquals("1", recommended.getRecords().get(0).getId());
        assertEquals("program", recommended.getRecords().get(0).getType());

        assertEquals(Arrays.asList("program-1", "game-7"), new NLSPListContentRequest("favorite", null)
                .parseResponse("{\"name\":null,\"typeIds\":[\"program-1\",\"game-7\"]}").getTypeIds());

        // The score list expects a JSON array, so an object and non-JSON text both throw; the
        // content score expects an object, so an array throws.
        for (String body : new String[]{"{}", "not json"}) {
            try {
                new NLSPScoreRatingRequest(null).parseResponse(body);
                fail(body);
            } catch (ParserException expected) {
            }
        }
        try {
            new NLSPContentScoreRatingRequest(0).parseResponse("[]");
            fail();
        } catch (ParserException expected) {
        }
    }

    @Test
    public void programIsParsedWithItsBeansAndSerializes() throws Exception {
        // Quoted values such as "true" for drm and "2" for liveState are accepted, the unknown key
        // other is ignored, and the empty nested objects still parse.
        NLSProgram program = ResponseParser.parse("{\"id\":\"7\",\"liveState\":\"2\",\"drm\":\"true\",\"other\":1,"
                + "\"blackout\":{\"deny\":true},\"tags\":[\"a\"],\"eventPrograms\":[{\"id\":\"8\",\"liveState\":1}],"
                + "\"programPurchases\":[{}],\"bundlePurchases\":[{}],\"categories\":[{}]}", NLSProgram.class);
        // liveState 2 is expected to mean DVR, and the nested program's numeric liveState 1 to
        // mean live.
        assertTrue(program.isDVR());
        assertTrue(program.isDRM());
        assertTrue(program.getBlackout().isDeny());
        assertEquals(Arrays.asList("a"), program.getTags());
        assertTrue(program.getEventPrograms().get(0).isLive());
        // An empty object is not live, and an empty body parses to null rather than throwing.
        assertFalse(ResponseParser.parse("{}", NLSProgram.class).isLive());
        assertNull(ResponseParser.parse("", NLSProgram.class));

        // A round trip through Java serialization keeps the nested event programs.
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(program);
        NLSProgram copy = (NLSProgram) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals("8", copy.getEventPrograms().get(0).getId());

        try {
            // A liveState that is not a number is rejected with ParserException.
            ResponseParser.parse("{\"liveState\":\"soon\"}", NLSProgram.class);
            fail();
        } catch (ParserException expected) {
        }
    }
}
