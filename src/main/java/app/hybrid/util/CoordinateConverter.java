/*
 * Converts longitude/latitude pairs between the coordinate systems named by its methods, using
 * fixed polynomial and trigonometric offset formulas. Each result is a two-element Double array in
 * the order {longitude, latitude}. gcj02ToWgs84 first uses isOutOfChina as a bounding-box test and
 * returns points outside the box unchanged. Otherwise it feeds offsets from (105, 35) into
 * transformLat and transformLng and scales the returned values by the local curvature terms.
 * gcj02ToBd09 is static, has no box test and applies the same shift to every input.
 */
package app.hybrid.util;

public final class CoordinateConverter {
    public static final CoordinateConverter INSTANCE = new CoordinateConverter();
    private static final double a = 6378245.0d;
    private static final double ee = 0.00669342162296594323d;
    private static final double pi = 3.14159265358979324d;
    /**
     * Derived once at class load: pi * 3000 / 180, about 52.36. It scales the small sine and
     * cosine terms in gcj02ToBd09.
     */
    private static final double XPI = 3.14159265358979324d * 3000.0d / 180.0d;

    public static Double[] gcj02ToBd09(double gg_lng, double gg_lat) {
        double x = gg_lng;
        double y = gg_lat;
        // z is the distance from the origin plus a small sine correction, and theta is the angle
        // plus a cosine correction. The result rebuilds x and y from z and theta and adds fixed
        // offsets of 0.0065 and 0.006.
        double z = Math.sqrt((x * x) + (y * y)) + (0.00002d * Math.sin(XPI * y));
        double theta = Math.atan2(y, x) + (3.0E-6d * Math.cos(XPI * x));
        return new Double[]{Double.valueOf((z * Math.cos(theta)) + 0.0065d), Double.valueOf((z * Math.sin(theta)) + 0.006d)};
    }

    public final Double[] gcj02ToWgs84(double lng, double lat) {
        if (isOutOfChina(lng, lat)) {
            return new Double[]{Double.valueOf(lng), Double.valueOf(lat)};
        }
        double dLat = transformLat(lng - 105.0d, lat - 35.0d);
        double dLng = transformLng(lng - 105.0d, lat - 35.0d);
        double radLat = (lat / 180.0d) * pi;
        double sinRadLat = Math.sin(radLat);
        double magic = 1 - (ee * sinRadLat) * sinRadLat;
        double sqrtMagic = Math.sqrt(magic);
        // lng * 2 - (lng + d) simplifies to lng - d. The result is the input minus a shift, where
        // the shift comes from dividing the transform values by radius terms at that latitude.
        return new Double[]{Double.valueOf((lng * 2) - (lng + ((dLng * 180.0d) / (((a / sqrtMagic) * Math.cos(radLat)) * pi)))), Double.valueOf((lat * 2) - (lat + ((dLat * 180.0d) / (((a * (1 - ee)) / (magic * sqrtMagic)) * pi))))};
    }

    public final boolean isOutOfChina(double lng, double lat) {
        // The bounds are inclusive: lng 72.004 counts as inside. (0, 0) is outside because 0 <
        // 72.004, so gcj02ToWgs84 returns it unchanged.
        return lng < 72.004d || lng > 137.8347d || lat < 0.8293d || lat > 55.8271d;
    }

    public final double transformLat(double x, double y) {
        // The inputs are already offsets from (105, 35) and the result is not in degrees.
        // gcj02ToWgs84 converts it with the curvature terms.
        double ret = -100.0d + 2.0d * x + 3.0d * y + 0.2d * y * y + 0.1d * x * y + 0.2d * Math.sqrt(Math.abs(x))
                + (Math.sin(6.0d * x * pi) * 20.0d + Math.sin(2.0d * x * pi) * 20.0d) * 2.0d / 3.0d
                + (Math.sin(y * pi) * 20.0d + Math.sin(y / 3.0d * pi) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(y / 12.0d * pi) * 160.0d + 320 * Math.sin(y * pi / 30.0d)) * 2.0d / 3.0d;
        return ret;
    }

    public final double transformLng(double x, double y) {
        double ret = 300.0d + x + 2.0d * y + 0.1d * x * x + 0.1d * x * y + 0.1d * Math.sqrt(Math.abs(x))
                + (Math.sin(6.0d * x * pi) * 20.0d + Math.sin(2.0d * x * pi) * 20.0d) * 2.0d / 3.0d
                + (Math.sin(x * pi) * 20.0d + Math.sin(x / 3.0d * pi) * 40.0d) * 2.0d / 3.0d
                + (Math.sin(x / 12.0d * pi) * 150.0d + Math.sin(x / 30.0d * pi) * 300.0d) * 2.0d / 3.0d;
        return ret;
    }
}
