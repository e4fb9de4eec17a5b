/*
 * Holds shared constants: a list of four integer codes and one empty JSON object. The names
 * instance, INSTANCE and Companion all point at one object, and its getters return the static
 * fields.
 */
package app.webbridge;

import java.util.ArrayList;

import org.json.JSONObject;

import kotlin.collections.CollectionsKt;

@kotlin.Metadata
public final class BridgeDefaults {
    public BridgeDefaults() {
    }

    public static final BridgeDefaults instance = new BridgeDefaults();

    /** Same object as instance, under the name most callers use. */
    public static final BridgeDefaults INSTANCE = instance;
    public static final BridgeDefaults Companion = instance;

    /**
     * Parsed from text into the values -2, -1, 0 and 1, in that order.
     */
    public static final ArrayList<Integer> codes = CollectionsKt.arrayListOf(new Integer[]{Integer.parseInt("-2"), Integer.parseInt("-1"),
            Integer.parseInt("0"), Integer.parseInt("1")});

    /**
     * A single shared JSONObject; anything a caller puts into it is seen by every other caller.
     */
    public static final JSONObject emptyParams = new JSONObject();

    public final ArrayList<Integer> getCodes() {
        return codes;
    }

    public final JSONObject getEmptyParams() {
        return emptyParams;
    }
}
