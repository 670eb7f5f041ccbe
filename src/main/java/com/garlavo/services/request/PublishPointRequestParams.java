/*
 * Builds the params of a publish-point call in the base request's map and parses the JSON answer
 * into a path and tokens. The constructor fixes type and id, and each optional setter writes one
 * key, with later calls replacing earlier values. getDefaultParams returns that same live map, so
 * anything set afterwards still reaches the request.
 */
package com.garlavo.services.request;

import android.content.Context;

import com.garlavo.common.parser.exception.ParserException;
import com.garlavo.services.NLSBaseRequest;
import com.garlavo.services.response.NLSPublishPointResponse;
import com.garlavo.services.util.ResponseParser;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Asks the service for the stream of one item. Times and the DVR window are epoch milliseconds.
 */
public class PublishPointRequestParams extends NLSBaseRequest<NLSPublishPointResponse> {

    public enum PublishPointType {
        VIDEO
    }

    public interface MediaType {
        PublishPointType VIDEO = PublishPointType.VIDEO;
    }

    private final PublishPointType publishPointType;

    public PublishPointRequestParams(Context context, PublishPointType type, String id) {
        publishPointType = type;
        putParam("type", type.name().toLowerCase(Locale.US));
        putParam("id", id);
    }

    public PublishPointType getPublishPointType() {
        return publishPointType;
    }

    public void setDrm(boolean drm) {
        putParam("drm", String.valueOf(drm));
    }

    public void setDrmEnabled(boolean drm) {
        setDrm(drm);
    }

    public void setDeviceId(String deviceId) {
        putParam("deviceid", deviceId);
    }

    public void setStartTime(String startTime) {
        putParam("startTime", startTime);
    }

    public void setDvrWindow(String dvrWindow) {
        // The DVR window goes out under the key duration, the same key setDuration writes, so
        // whichever runs last wins.
        putParam("duration", dvrWindow);
    }

    public void setDuration(String duration) {
        setDvrWindow(duration);
    }

    public void setPcmParams(Map<String, String> pcmParams) {
        // Entries of the given map overwrite any earlier param of the same name, type and id
        // included.
        putParams(pcmParams);
    }

    public Map<String, String> getDefaultParams() {
        return getRequestParams();
    }

    public JSONObject getTrackingData() {
        return new JSONObject(getRequestParams());
    }

    @Override
    public String getMethodName() {
        return "/publishpoint";
    }

    @Override
    public NLSPublishPointResponse parseResponse(String contentString) throws ParserException {
        return ResponseParser.parse(contentString, NLSPublishPointResponse.class);
    }
}
