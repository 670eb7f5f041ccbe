package com.garlavo.media.control.assist;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;

/**
 * Tags kept in an XML resource instead of on the views:
 * &lt;tags label="..."&gt;&lt;view id="@id/..." tag="visible=playback"/&gt;&lt;/tags&gt;.
 */
public class TagsConfig {

    private static final SparseArray<TagsConfig> cache = new SparseArray<>();

    private String label;
    private final SparseArray<String> builtInTags = new SparseArray<>();

    /**
     * @param mode 1 reads the resource every time, 2 keeps what was read
     * @return the config, or null when the resource cannot be read
     */
    public static TagsConfig load(Context context, int xmlRes, int mode) {
        TagsConfig config = mode == 2 ? cache.get(xmlRes) : null;
        if (config != null) {
            return config;
        }
        XmlResourceParser parser = context.getResources().getXml(xmlRes);
        try {
            config = new TagsConfig();
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                if ("tags".equals(parser.getName())) {
                    config.label = parser.getAttributeValue(null, "label");
                } else if ("view".equals(parser.getName())) {
                    config.builtInTags.put(parser.getAttributeResourceValue(null, "id", 0),
                            parser.getAttributeValue(null, "tag"));
                }
            }
        } catch (Exception e) {
            return null;
        } finally {
            parser.close();
        }
        if (mode == 2) {
            cache.put(xmlRes, config);
        }
        return config;
    }

    public String getLabel() {
        return label;
    }

    public SparseArray<String> getBuiltInTags() {
        return builtInTags;
    }
}
