/*
 * Checks how ContentItem reads a JSON array whose cells are found through a key-to-index map,
 * including defaults for unmapped keys and fallbacks for missing or malformed cells. It also
 * checks that IsEventRecord round-trips its fields through its JSON string. format builds the map
 * from the order of the keys given, and item pairs that map with the parsed array. Each case
 * therefore lists only the keys it needs, with the cells in that same order.
 */
package com.dorlebex.sdk.api.structure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.dorlebex.sdk.api.general.enums.ContentType;
import com.dorlebex.sdk.api.general.enums.HtmlType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** ContentItem's positional parsing and IsEventRecord's fields. */
@RunWith(RobolectricTestRunner.class)
public class ContentItemTest {
    /**
     * The thirteen cells of the first test's array line up with these positions.
     */
    private static final String[] KEYS = {"id", "title", "thumb", "sec_thumb", "type", "data", "lang", "advertiser_id",
            "promoted", "bg_color", "ext", "img_ratio", "impUrl"};

    /** The keys name the array's cells in their order. */
    private static HashMap<String, Integer> format(String... keys) {
        // A repeated key would keep its last index, since put overwrites.
        HashMap<String, Integer> format = new HashMap<>();
        for (int i = 0; i < keys.length; i++) {
            format.put(keys[i], i);
        }
        return format;
    }

    private static ContentItem item(String json, String... keys) throws Exception {
        // The JSON text uses single-quoted strings, which the org.json parser accepts.
        return new ContentItem(new JSONArray(json), format(keys));
    }

    @Test
    public void parsesAPositionalArrayThroughTheFormatMap() throws Exception {
        ContentItem item = item("['7', 'Jungle Run', '//cdn.example.com/a.png', 'https://x.example.com/b.png', 1,"
                + " 'https://example.com/g', 'en', 'adv', 1, '#123456', {'html_type': 1, 'html_url': 'https://example.com/h',"
                + " 'showMaximize': true}, 0.75, 'https://example.com/imp']", KEYS);
        assertEquals("7", item.getId());
        assertEquals("Jungle Run", item.getName());
        // The protocol-relative link gains "https:", while the sec_thumb link already has a scheme
        // and is returned as given.
        assertEquals("https://cdn.example.com/a.png", item.getThumb());
        assertEquals("https://x.example.com/b.png", item.getSecThumb());
        assertEquals(ContentType.WEB_GAME_URL, item.getContentType());
        assertEquals("https://example.com/g", item.getData());
        assertEquals("en", item.getLang());
        assertEquals("adv", item.getAdvertiserID());
        assertTrue(item.isPromoted());
        assertEquals(Color.parseColor("#123456"), item.getPaliteBgColor());
        assertEquals(0.75f, item.getMainThumbImageRatio(), 0.0001f);
        assertEquals(HtmlType.URL, item.getHtmlType());
        assertEquals("https://example.com/h", item.getHTMLUrl());
        assertTrue(item.getShouldDisplayMaximizeButton());
        // True even though the ext object has no key for it.
        assertTrue(item.getIsUseNativeTopBar());
        assertFalse(item.getIsAvoidAutoImpression());
        assertEquals("https://example.com/imp", item.getThirdPartyImpressionBeacon());
    }

    @Test
    public void unmappedKeysKeepTheirDefaults() throws Exception {
        ContentItem item = item("['7']", "id");
        assertEquals(ContentType.NONE, item.getContentType());
        // -1 is the int value of 0xffffffff, opaque white, so this default equals
        // Color.parseColor("#ffffff").
        assertEquals(-1, item.getPaliteBgColor());
        assertEquals(0.5f, item.getMainThumbImageRatio(), 0.0001f);
        assertNull(item.getThumb());
        assertFalse(item.isPromoted());
        assertEquals(HtmlType.NONE, item.getHtmlType());
        // With no ext cell at all this defaults to true, yet an ext cell that is not an object
        // gives false in the next test.
        assertTrue(item.getIsUseNativeTopBar());
    }

    @Test
    public void missingAndBadCellsFallBackAsTheCommentsSay() throws Exception {
        // type cell missing or not a number reads as -1: NONE; unknown type values are NONE too
        assertEquals(ContentType.NONE, item("['x', 'abc']", "id", "type").getContentType());
        assertEquals(ContentType.NONE, item("['x', 99]", "id", "type").getContentType());
        // advertiser: "0" when the cell is missing; promoted: only exactly 1
        assertEquals("0", item("[]", "advertiser_id").getAdvertiserID());
        assertFalse(item("['x', 2]", "id", "promoted").isPromoted());
        assertFalse(item("['x', 'true']", "id", "promoted").isPromoted());
        // white or a missing or unparsable colour gives way to the type's colour
        assertEquals(Color.parseColor("#b0d63a"), item("['x', 1]", "id", "type", "bg_color").getPaliteBgColor());
        assertEquals(Color.parseColor("#f8a850"), item("['x', 2, 'no colour']", "id", "type", "bg_color").getPaliteBgColor());
        assertEquals(Color.parseColor("#4aaed3"), item("['x', 4, '#ffffff']", "id", "type", "bg_color").getPaliteBgColor());
        // For type -1 no type colour applies, so white stays: #ffffff parses to 0xffffffff, which
        // is -1 as an int.
        assertEquals(-1, item("['x', -1, '#ffffff']", "id", "type", "bg_color").getPaliteBgColor());
        // a mapped ratio that is missing keeps 0.5; ext that is not an object is null, and its getters say false
        assertEquals(0.5f, item("['x']", "id", "img_ratio").getMainThumbImageRatio(), 0.0001f);
        ContentItem noExt = item("['x', 'text']", "id", "ext");
        assertNull(noExt.getExtraParameters());
        assertFalse(noExt.getIsUseNativeTopBar());
        assertEquals(HtmlType.NONE, noExt.getHtmlType());
        assertNull(noExt.getHTMLUrl());
        // An empty ext object still gives NONE.
        assertEquals(HtmlType.NONE, item("['x', {}]", "id", "ext").getHtmlType());
        assertNull(item("['x']", "id", "impUrl").getThirdPartyImpressionBeacon());
        // a good link is left as it is
        assertEquals("http://a.example.com/t.png", item("['x', 'http://a.example.com/t.png']", "id", "thumb").getThumb());
    }

    @Test
    public void eventRecordStoresReadsBackAndSerialisesItsFields() throws Exception {
        // Each of the eight setters is used once, so the serialised object holds eight keys.
        IsEventRecord record = new IsEventRecord();
        record.setStyleId("3");
        record.setName("open");
        record.setPositionIndex(4);
        record.setContentType("game");
        record.setTimeStamp("1700");
        record.setPackageName("com.example");
        record.setAdvertiserId("ad-1");
        record.setWidgetType("panelView");

        // The copy is built only from the JSON string, so every getter shows what survived
        // serialisation; the position index comes back as an int.
        IsEventRecord copy = new IsEventRecord(record.getStringParams());
        assertEquals("3", copy.getStyleId());
        assertEquals("open", copy.getName());
        assertEquals(4, copy.getPositionIndex());
        assertEquals("game", copy.getContentType());
        assertEquals("1700", copy.getTimeStamp());
        assertEquals("com.example", copy.getPackageName());
        assertEquals("ad-1", copy.getAdvertiserId());
        assertEquals("panelView", copy.getWidgetType());
        assertEquals(8, new JSONObject(copy.getStringParams()).length());
    }

    @Test
    public void eventRecordDefaultsAndMalformedInput() {
        // Unparsable input leaves an empty object instead of throwing.
        IsEventRecord record = new IsEventRecord("{not json");
        assertEquals("{}", record.getStringParams());
        assertEquals("-1", record.getTimeStamp());
        assertEquals(0, record.getPositionIndex());
        assertEquals("", record.getName());
        assertNull(record.getStyleId());
        assertNull(record.getWidgetType());

        record.setAdvertiserId("ad-1");
        // Setting null removes the key: the string is back to "{}" and the getter gives "" rather
        // than null.
        record.setAdvertiserId(null);
        assertEquals("", record.getAdvertiserId());
        assertEquals("{}", record.getStringParams());
    }
}
