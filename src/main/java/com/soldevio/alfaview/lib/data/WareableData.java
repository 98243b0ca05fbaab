/*
 * Builds, when the class loads, a fixed catalogue of wearable items held in a list and an id-keyed
 * map that addItem keeps in step.
 */
package com.soldevio.alfaview.lib.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WareableData {
    /**
     * A list of sample (dummy) items.
     */
    public static final List<WareableItem> ITEMS = new ArrayList<WareableItem>();

    /**
     * A map of sample (dummy) items, by ID.
     */
    public static final Map<String, WareableItem> ITEM_MAP = new HashMap<String, WareableItem>();

    /**
     * With COUNT at 1 the loop creates one item, with id "1".
     */
    private static final int COUNT = 1;

    static {
        // Add some sample items.
        for (int i = 1; i <= COUNT; i++) {
            addItem(createDummyItem(i));
        }
    }

    private static void addItem(WareableItem item) {
        ITEMS.add(item);
        // A repeated id would replace the map entry while the list kept both items.
        ITEM_MAP.put(item.id, item);
    }

    private static WareableItem createDummyItem(int position) {
        return new WareableItem(String.valueOf(position), getTitle(position), makeDetails(position));
    }

    private static String getTitle(int position) {
        // position is ignored, so every item gets this same title.
        return "AlfaReal 智能眼镜";
    }

    private static String makeDetails(int position) {
        return "";
    }
}
