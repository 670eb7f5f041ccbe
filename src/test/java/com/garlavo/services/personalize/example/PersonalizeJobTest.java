package com.garlavo.services.personalize.example;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.garlavo.app.core.application.CoreApplication;
import com.garlavo.services.personalize.request.NLSPListContentRequest;
import com.garlavo.services.personalize.request.NLSPOrderFavoriteRequest;
import com.garlavo.services.personalize.request.NLSPSetFavoriteRequest;
import com.garlavo.standin.ServiceStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = CoreApplication.class)
public class PersonalizeJobTest {

    private ServiceStandIn standIn;

    @Before
    public void setUp() throws IOException {
        standIn = new ServiceStandIn(ServiceStandIn.configuredPort()).start();
    }

    @After
    public void tearDown() {
        standIn.stop();
    }

    @Test
    public void favoritesSetAndOrderedReadBackAndARequestWithAnUnknownTokenIsRefused() {
        PersonalizeExample caller = new PersonalizeExample();
        // connect comes first because it stores the personalization URL that every send uses.
        String token = caller.connect();

        caller.send(new NLSPSetFavoriteRequest("program", new String[]{"1001", "1003"}), token);
        caller.send(new NLSPOrderFavoriteRequest.Builder().addProgram("1003").addProgram("1001").create(), token);
        // The expected order follows the order request (1003 before 1001), not the set request
        // (1001, 1003). Ids read back as type, hyphen, id.
        assertEquals(Arrays.asList("program-1003", "program-1001"),
                caller.send(new NLSPListContentRequest("favorite", null), token).getTypeIds());

        try {
            caller.send(new NLSPListContentRequest("favorite", null), token + "-unknown");
            fail("A request with a token sign-in never handed out was answered");
        } catch (PersonalizeExample.ServiceError e) {
            // The prefix holds only when the failure carried a network response, since
            // ServiceError then writes "HTTP " and the status first. The message is shown if the
            // check fails.
            assertTrue(e.getMessage(), e.getMessage().startsWith("HTTP 401"));
        }
    }
}
