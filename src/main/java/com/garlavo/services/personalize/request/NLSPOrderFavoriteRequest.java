/*
 * Request that sends one ordered list of favorites as a single type-ids parameter. The nested
 * Builder collects program, game and channel ids separately and drops duplicates within each kind.
 * Its create method then prefixes each id with its kind and joins them, with programs first, games
 * next and channels last.
 */
package com.garlavo.services.personalize.request;

import android.text.TextUtils;

import com.garlavo.services.util.ParamUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NLSPOrderFavoriteRequest extends NLSPersonalizeOperationRequest {

    private String typeIds;

    public NLSPOrderFavoriteRequest(String typeIds) {
        this.typeIds = typeIds;
    }

    @Override
    public Map<String, String> getDefaultParams() {
        Map<String, String> params = new HashMap<>();
        if (!TextUtils.isEmpty(typeIds)) {
            params.put("type-ids", typeIds);
        }
        return params;
    }

    @Override
    public String toString() {
        return "NLSPOrderFavoriteRequest{" +
                "typeIds='" + typeIds + '\'' +
                '}';
    }

    @Override
    public String getCode() {
        return "70065";
    }

    @Override
    public String getMethodName() {
        return "/favorite/order";
    }

    /**
     * Each list is created on the first add of its kind, so an unused kind stays null and create
     * skips it.
     */
    public static class Builder {
        private List<String> programs;
        private List<String> games;
        private List<String> channels;

        /**
         * Returns the same builder so that calls can be chained.
         */
        public Builder addProgram(String programId) {
            if (programs == null) {
                programs = new ArrayList<>();
            }
            // A duplicate within one kind is ignored and keeps its first position, while the same
            // id under a different kind is kept for each.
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

        // Returns null when nothing was added.
        public NLSPOrderFavoriteRequest create() {
            // Example: addProgram a, addGame b, addProgram a, addChannel c gives program-a,
            // game-b, channel-c in that order before joining.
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
                return new NLSPOrderFavoriteRequest(ParamUtil.joinList(typeIds));
            }
            return null;
        }
    }
}
