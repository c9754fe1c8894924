/*
 * Estimates sunrise and sunset as epoch milliseconds for a latitude, longitude and current time,
 * using a simplified solar-position calculation. It stores both times with a flag saying whether
 * the sun is up now. Time is counted in days from a fixed reference instant of 946728000000 ms, at
 * 8.64e7 ms per day. When the sun never crosses the target altitude, both times are set to -1.
 */
package unnamed;

public final class SunTimesCalculator {
    public static SunTimesCalculator shared;
    public long sunset;
    public long sunrise;
    // 0 while the sun is up, 1 otherwise
    public int status;

    public final void computeTimes(double latitude, double longitude, long now) {
        float daysSinceEpoch = (now - 946728000000L) / 8.64E07F;
        float meanAnomaly = 0.01720197F * daysSinceEpoch + 6.24006F;
        double anomaly = meanAnomaly;
        double center1 = Math.sin(anomaly) * 0.03341960161924362 + anomaly;
        double center2 = Math.sin(2.0F * meanAnomaly) * 0.00034906598739326 + center1;
        double eclipticLongitude = Math.sin(meanAnomaly * 3.0F) * 5.236000106378924e-06 + center2 + 1.796593063 + 3.141592653589793;
        // Longitude becomes a fraction of a day with west positive, so a longitude of -90 gives
        // +0.25.
        double longitudeOffset = -longitude / 360.0;
        // Rounding to the nearest whole day picks the solar transit closest to now.
        double cycle = Math.round(daysSinceEpoch - 0.0009F - longitudeOffset) + 0.0009F + longitudeOffset;
        double transitPartial = Math.sin(anomaly) * 0.0053 + cycle;
        double transit = Math.sin(2.0 * eclipticLongitude) * -0.0069 + transitPartial;
        double sinLongitude = Math.sin(eclipticLongitude);
        double declination = Math.asin(Math.sin(0.4092797040939331) * sinLongitude);
        double latitudeRad = 0.01745329238474369 * latitude;
        // Sunrise and sunset are taken as the moments the sun crosses this fixed negative
        // altitude.
        double sinAltitude = Math.sin(-0.10471975803375244);
        double sinLatitude = Math.sin(latitudeRad);
        double numerator = sinAltitude - Math.sin(declination) * sinLatitude;
        double cosLatitude = Math.cos(latitudeRad);
        double cosHourAngle = numerator / (Math.cos(declination) * cosLatitude);
        // A cosine of 1 or more means the sun never climbs to the target altitude, so status is 1
        // and there are no times.
        if (cosHourAngle >= 1.0d) {
            this.status = 1;
            this.sunset = -1L;
            this.sunrise = -1L;
            return;
        }
        // A cosine of -1 or less means the sun never sinks to it, so status is 0 and there are no
        // times.
        if (cosHourAngle <= -1.0d) {
            this.status = 0;
            this.sunset = -1L;
            this.sunrise = -1L;
            return;
        }
        // Hour angle as a fraction of a day. An acos of pi/2 gives 0.25, placing sunrise and
        // sunset six hours either side of transit.
        double hourAngle = (float) (Math.acos(cosHourAngle) / 6.283185307179586d);
        this.sunset = Math.round((transit + hourAngle) * 8.64E07) + 946728000000L;
        this.sunrise = Math.round((transit - hourAngle) * 8.64E07) + 946728000000L;
        // Status is 0 only when now lies strictly between sunrise and sunset.
        if (this.sunrise < now && this.sunset > now) {
            this.status = 0;
        } else {
            this.status = 1;
        }
    }
}
