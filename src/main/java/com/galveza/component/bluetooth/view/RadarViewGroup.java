package com.galveza.component.bluetooth.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * The radar's device markers (CircleView). Markers sit on free slots spread over three rings; a
 * slot is taken by placeView and freed again when the device stops being seen. Markers are laid
 * out around the centre from their angle and proportion of the radius.
 */
public class RadarViewGroup extends ViewGroup {

    /** A beacon found by the scan, with its record from the Bluetooth info table. */
    public static class RadarDevice {
        public String address;
        public String macId;
        public String name;
        public String deviceName;
        public String enterpriseName;
        public String dataSource;
        /** The screen was opened to pick a device, so a tap returns it instead of tracing it. */
        public boolean selectable;
        public boolean found = true;
        public boolean visible = true;

        public RadarDevice(String address, String name, String dataSource, String enterpriseName, boolean selectable) {
            this.address = address;
            this.macId = address;
            this.name = name;
            this.deviceName = name;
            this.enterpriseName = enterpriseName;
            this.dataSource = dataSource;
            this.selectable = selectable;
        }
    }

    public interface RadarClickListener {
        default void onClick(RadarDevice info) {
        }
    }

    private static final float[] RING_PROPORTIONS = {0.38f, 0.62f, 0.86f};
    private static final int SLOTS_PER_RING = 8;

    public RadarClickListener itemClickListener;
    public List<RadarDevice> devices = new ArrayList<>();
    /** Free slots, each {angle in degrees, proportion of the radius}. */
    public final List<float[]> positions = new ArrayList<>();
    public final Map<String, CircleView> circleViews = new HashMap<>();
    private final Random random = new Random();

    public RadarViewGroup(Context context) {
        this(context, null);
    }

    public RadarViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        for (int ring = 0; ring < RING_PROPORTIONS.length; ring++) {
            for (int i = 0; i < SLOTS_PER_RING; i++) {
                // Alternate rings are turned by half a step so markers of neighbouring rings do
                // not line up.
                float angle = (360f / SLOTS_PER_RING) * (i + (ring % 2) * 0.5f);
                positions.add(new float[]{angle, RING_PROPORTIONS[ring]});
            }
        }
    }

    public void setmDatas(List<RadarDevice> devices) {
        this.devices = devices;
    }

    public void setiRadarClickListener(RadarClickListener listener) {
        this.itemClickListener = listener;
    }

    /** Puts the marker on a random free slot; callers check that one is left. */
    public void placeView(CircleView view) {
        float[] slot = positions.remove(random.nextInt(positions.size()));
        view.setTag(slot);
        view.setAngle(slot[0]);
        view.setProportion(slot[1]);
        requestLayout();
    }

    /**
     * The device was not seen: its marker counts down and is hidden at zero, or at once when
     * expired (no scan result for a long time). A hidden marker gives its slot back.
     */
    public void updateDevice(String address, boolean expired) {
        CircleView view = circleViews.get(address);
        if (view == null || view.getVisibility() == View.GONE) {
            return;
        }
        view.ringCount--;
        if (expired || view.ringCount <= 0) {
            view.setVisibility(View.GONE);
            view.getInfo().visible = false;
            Object slot = view.getTag();
            if (slot instanceof float[]) {
                positions.add((float[]) slot);
                view.setTag(null);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measureChildren(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.AT_MOST),
                MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.AT_MOST));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int centerX = (r - l) / 2;
        int centerY = (b - t) / 2;
        int radius = Math.min(centerX, centerY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (!(child instanceof CircleView) || child.getVisibility() == View.GONE) {
                continue;
            }
            CircleView view = (CircleView) child;
            double radians = Math.toRadians(view.getAngle());
            view.setDisX((float) (Math.cos(radians) * view.getProportion() * radius));
            view.setDisY((float) (Math.sin(radians) * view.getProportion() * radius));
            int x = centerX + (int) view.getDisX() - view.getMeasuredWidth() / 2;
            int y = centerY + (int) view.getDisY() - view.getMeasuredHeight() / 2;
            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }
    }
}
