package com.altano.appresource.util;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.altano.appresource.entity.Area;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The region tree (provinces, their cities and districts) from the asset region.json: a JSON
 * array of {"code", "name", "subArea": [...]}.
 */
public class RegionMessage {

    public static final String ASSET = "region.json";

    private static List<Area> areas;

    /** The provinces, read once; empty when the asset is missing or unreadable. */
    public static synchronized List<Area> getAreaData(Context context) {
        if (areas == null) {
            areas = read(context);
        }
        return areas;
    }

    private static List<Area> read(Context context) {
        try (InputStream in = context.getAssets().open(ASSET)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            List<Area> list = JSON.parseArray(new String(out.toByteArray(), StandardCharsets.UTF_8), Area.class);
            return list == null ? new ArrayList<>() : Collections.unmodifiableList(list);
        } catch (Exception e) {
            return new ArrayList<>();
        }
    }
}
