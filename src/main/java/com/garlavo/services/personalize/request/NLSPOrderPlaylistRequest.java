/*
 * Request that sends the ordered contents of a playlist as one type-ids parameter plus an optional
 * name. Its Builder gathers program, game and channel ids per kind without duplicates. Its create
 * method prefixes each id with its kind, joins them in a fixed kind order, and carries the name
 * along.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLSPOrderPlaylistRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;
    private String name;

    public NLSPOrderPlaylistRequest(String typeIds) {
        // The single-argument form leaves the name null, so no name parameter is sent unless
        // setName is called.
        this(typeIds, null);
    }

    public NLSPOrderPlaylistRequest(String typeIds, String name) {
        this.typeIds = typeIds;
        this.name = name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(typeIds)) {
            params.put("type-ids", typeIds);
        }
        if (!TextUtils.isEmpty(name)) {
            // The name is sent only when non-empty, so both an empty string and null leave it out.
            params.put("name", name);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPOrderPlaylistRequest{" +
                "typeIds='" + typeIds + '\'' +
                ", name='" + name + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70066";
    }

    @Override
    public String getMethodName() {
        return "/playlist/order";
    }

    public static class Builder {
        private List<String> programs;
        private List<String> games;
        private List<String> channels;
        /**
         * The name is passed through unchanged and is discarded when create returns null.
         */
        private String name;

        public Builder addProgram(String programId) {
            if (programs == null) {
                programs = new ArrayList<>();
            }
            // A repeated id of the same kind keeps its first position, and later adds of it do
            // nothing.
            if (!programs.contains(programId)) {
                programs.add(programId);
            }
            return this;
        }

        public Builder addGame(String gameId) {
            if (games == null) {
                games = new ArrayList<>();
            }
            if (!games.contains(gameId)) {
                games.add(gameId);
            }
            return this;
        }

        public Builder addChannel(String channelId) {
            if (channels == null) {
                channels = new ArrayList<>();
            }
            if (!channels.contains(channelId)) {
                channels.add(channelId);
            }
            return this;
        }

        /**
         * Can be called at any point before create; the last value set wins.
         */
        public Builder setName(String name) {
            this.name = name;
            return this;
        }

        // Returns null when nothing was added.
        public NLSPOrderPlaylistRequest create() {
            // Kind order is fixed regardless of call order: adding channel x and then program y
            // still yields program-y before channel-x.
            List<String> typeIds = new ArrayList<>();
            if (programs != null) {
                for (String s : programs) {
                    typeIds.add("program-" + s);
                }
            }
            if (games != null) {
                for (String s : games) {
                    typeIds.add("game-" + s);
                }
            }
            if (channels != null) {
                for (String s : channels) {
                    typeIds.add("channel-" + s);
                }
            }
            if (typeIds.size() > 0) {
                return new NLSPOrderPlaylistRequest(ParamUtil.joinList(typeIds), name);
            }
            return null;
        }
    }
}
