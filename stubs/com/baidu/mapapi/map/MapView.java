// Stand-in for the Baidu map SDK's MapView (a vendor cloud map SDK no registry serves). Map tiles
// come from Baidu's servers, which the stand-in cannot use, so it draws a plain background with
// a faint grid and the markers at their places around the map's centre (Web Mercator at the
// status's zoom level, 256-pixel tiles).
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);
    private final Paint gridPaint = new Paint();
    private final SparseArray<Bitmap> icons = new SparseArray<>();

    public MapView(Context context) {
        this(context, null);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gridPaint.setColor(Color.parseColor("#E0DDD5"));
        gridPaint.setStrokeWidth(1);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void onResume() {
        invalidate();
    }

    public void onPause() {
    }

    public void onDestroy() {
        icons.clear();
        map.markers.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.parseColor("#F2EFE9"));
        float step = 64 * getResources().getDisplayMetrics().density;
        for (float x = 0; x < getWidth(); x += step) {
            canvas.drawLine(x, 0, x, getHeight(), gridPaint);
        }
        for (float y = 0; y < getHeight(); y += step) {
            canvas.drawLine(0, y, getWidth(), y, gridPaint);
        }
        LatLng center = map.status.target;
        // Width of the whole world in pixels at this zoom level.
        double scale = 256 * Math.pow(2, map.status.zoom) * getResources().getDisplayMetrics().density;
        List<MarkerOptions> markers = new ArrayList<>(map.markers);
        Collections.sort(markers, new Comparator<MarkerOptions>() {
            @Override
            public int compare(MarkerOptions a, MarkerOptions b) {
                return Integer.compare(a.zIndex, b.zIndex);
            }
        });
        for (MarkerOptions marker : markers) {
            if (marker.position == null || marker.icon == null) {
                continue;
            }
            Bitmap icon = icon(marker.icon.resourceId);
            if (icon == null) {
                continue;
            }
            float x = getWidth() / 2f;
            float y = getHeight() / 2f;
            if (center != null) {
                x += (float) ((mercatorX(marker.position) - mercatorX(center)) * scale);
                y += (float) ((mercatorY(marker.position) - mercatorY(center)) * scale);
            }
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
        }
    }

    private Bitmap icon(int resourceId) {
        Bitmap icon = icons.get(resourceId);
        if (icon == null) {
            icon = BitmapFactory.decodeResource(getResources(), resourceId);
            icons.put(resourceId, icon);
        }
        return icon;
    }

    /** Position across the world from 0 (west) to 1 (east). */
    private static double mercatorX(LatLng point) {
        return (point.longitude + 180) / 360;
    }

    /** Position down the world from 0 (north) to 1 (south). */
    private static double mercatorY(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI);
    }
}
