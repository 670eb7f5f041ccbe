package com.garlavo.media.control;

import java.util.HashMap;
import java.util.Map;

/**
 * A request to play one media: its data source, start position and extra parameters.
 */
public class PlayerInfo {

    /**
     * Stream type of media stored on the device.
     */
    public static final int STREAM_TYPE_LOCAL = 3;

    private final String dataSource;
    private final Map<String, Object> params = new HashMap<>();
    private String id;
    private long startPosition;
    private int vcidState;

    public PlayerInfo(String url) {
        this.dataSource = url;
    }

    public String getDataSource() {
        return dataSource;
    }

    public int getStreamType() {
        boolean local = dataSource != null && (dataSource.startsWith("/") || dataSource.startsWith("file:")
                || dataSource.startsWith("content:"));
        return local ? STREAM_TYPE_LOCAL : 0;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getStartPosition() {
        return startPosition;
    }

    public void setStartPosition(long startPosition) {
        this.startPosition = startPosition;
    }

    /**
     * 1 when the stream carries VCID tags in its timed metadata.
     */
    public int getVcidState() {
        return vcidState;
    }

    public void setVcidState(int vcidState) {
        this.vcidState = vcidState;
    }

    public void putParam(String key, Object value) {
        params.put(key, value);
    }

    public Object getProperty(String key) {
        return params.get(key);
    }
}
