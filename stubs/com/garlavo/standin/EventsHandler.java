/*
 * Stand-in for the service's event endpoints: /events?seoname=X answers the programs of the category X, or the
 * program whose SEO name is X, from events.json beside this file; times there are minutes from the stand-in's
 * start, so live and upcoming states hold whenever it runs. /events/images/NAME.png answers a plain PNG.
 */
package com.garlavo.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import javax.imageio.ImageIO;

final class EventsHandler implements HttpHandler {
    private static final String DATA_FILE = "stubs/com/garlavo/standin/events.json";

    final long startTime = System.currentTimeMillis();
    final JSONObject data;

    EventsHandler() throws IOException {
        try {
            data = new JSONObject(new String(Files.readAllBytes(Paths.get(DATA_FILE)), "UTF-8"));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/events/images/")) {
            ServiceStandIn.send(exchange, 200, "image/png", image(path));
            return;
        }
        String seoName = ServiceStandIn.params(exchange).get("seoname");
        try {
            ServiceStandIn.sendJson(exchange, 200, new JSONObject().put("programs", programs(seoName)).toString());
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private JSONArray programs(String seoName) throws JSONException {
        JSONArray category = data.getJSONObject("categories").optJSONArray(seoName);
        JSONArray all = data.getJSONArray("programs");
        JSONArray result = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject program = all.getJSONObject(i);
            String name = program.getString("seoName");
            boolean member = false;
            for (int j = 0; category != null && j < category.length(); j++) {
                member |= name.equals(category.getString(j));
            }
            if (member || name.equals(seoName)) {
                result.put(program(program));
            }
        }
        return result;
    }

    private JSONObject program(JSONObject source) throws JSONException {
        JSONObject program = new JSONObject(source.toString());
        long begin = startTime + program.getLong("startsInMinutes") * 60000L;
        long end = begin + program.getLong("lengthMinutes") * 60000L;
        program.remove("startsInMinutes");
        program.remove("lengthMinutes");
        long now = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        program.put("beginDateTimeGMT", format.format(new Date(begin)));
        program.put("endDateTimeGMT", format.format(new Date(end)));
        program.put("liveState", now < begin ? 0 : now < end ? 1 : 2);
        program.put("noAccess", !program.optString("purchaseTypeId").isEmpty());
        return program;
    }

    private static byte[] image(String path) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        int color = 0x404040 | (path.hashCode() & 0x7f7f7f);
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, color);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
