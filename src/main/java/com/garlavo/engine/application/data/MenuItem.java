package com.garlavo.engine.application.data;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A menu entry of the configuration: {"id", "title", "link", "default", "children"}.
 * Two items are equal when their ids are.
 */
public class MenuItem implements Serializable {

    private final String id;
    private final String title;
    private final String link;
    private final boolean isDefault;
    private final List<MenuItem> children = new ArrayList<>();

    public MenuItem(JSONObject json) {
        id = json.optString("id");
        title = json.optString("title");
        link = json.optString("link", null);
        isDefault = json.optBoolean("default");
        JSONArray items = json.optJSONArray("children");
        for (int i = 0; items != null && i < items.length(); i++) {
            children.add(new MenuItem(items.optJSONObject(i)));
        }
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /**
     * The web address a link item opens; null for other items.
     */
    public String getLink() {
        return link;
    }

    public List<MenuItem> getChildren() {
        return children;
    }

    /**
     * The child marked default, else the first child, else null.
     */
    public MenuItem getDefaultChild() {
        for (MenuItem child : children) {
            if (child.isDefault) {
                return child;
            }
        }
        return children.isEmpty() ? null : children.get(0);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MenuItem && id.equals(((MenuItem) o).id);
    }

    @Override
    public int hashCode() {
        return id.hashCode();
    }

    public static class Finder {

        /**
         * The item under root (root included) equal to item, or null.
         */
        public static MenuItem find(MenuItem root, MenuItem item) {
            if (root == null || item == null) {
                return null;
            }
            if (root.equals(item)) {
                return root;
            }
            for (MenuItem child : root.children) {
                MenuItem found = find(child, item);
                if (found != null) {
                    return found;
                }
            }
            return null;
        }
    }

    public static class Matcher {

        /**
         * False when either side is null; with deep, b may also be found under a.
         */
        public static boolean matches(MenuItem a, MenuItem b, boolean deep) {
            if (a == null || b == null) {
                return false;
            }
            return a.equals(b) || (deep && Finder.find(a, b) != null);
        }
    }
}
