package com.lantelor.pokelist;

import us.dustinj.timezonemap.TimeZone;
import us.dustinj.timezonemap.TimeZoneMap;

/**
 * Time zone id (e.g. "Europe/Paris") of a position, read from the timezonemap data of a small
 * region around it.
 */
public class TimezoneMapper {
    public static String latLngToTimezoneString(double lat, double lng) {
        TimeZoneMap map = TimeZoneMap.forRegion(
                Math.max(lat - 0.1, -90), Math.max(lng - 0.1, -180),
                Math.min(lat + 0.1, 90), Math.min(lng + 0.1, 180));
        TimeZone zone = map.getOverlappingTimeZone(lat, lng);
        return zone == null ? "UTC" : zone.getZoneId();
    }
}
