/*
 * Reports one of two types to ActionBarDelegate: 2 for power-save mode or night, and 1 otherwise.
 * The constructor fixes the source. Mode 0 reads power-save status from PowerManager, and mode 1
 * decides day or night from the last known location and computed sun times, cached in the
 * adapter's DaylightState. createIntentFilter lists the broadcasts relevant to the mode, and
 * onFinish has the host apply night mode.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.util.Log;

import java.util.Calendar;

public final class TwilightReceiver extends BaseOperation {

    /**
     * Holds a PowerManager in mode 0 and a MemeAdapter in mode 1. getType casts it according to
     * mode.
     */
    public final Object source;
    public final int mode;
    public final ActionBarDelegate host;

    public TwilightReceiver(ActionBarDelegate host, Context context) {
        super(host);
        this.mode = 0;
        this.host = host;
        this.source = (PowerManager)context.getApplicationContext().getSystemService("power");
    }


    public TwilightReceiver(ActionBarDelegate host, MemeAdapter onTwilightStateChangeListener) {
        super(host);
        this.mode = 1;
        this.host = host;
        this.source = onTwilightStateChangeListener;
    }

    @Override
    public final IntentFilter createIntentFilter() {
        switch(this.mode) {
            case 0: {
                IntentFilter powerFilter = new IntentFilter();
                // Mode 0 listens only for power-save changes. Any other mode uses the time
                // broadcasts below.
                powerFilter.addAction("android.os.action.POWER_SAVE_MODE_CHANGED");
                return powerFilter;
            }
            default: {
                IntentFilter timeFilter = new IntentFilter();
                timeFilter.addAction("android.intent.action.TIME_SET");
                timeFilter.addAction("android.intent.action.TIMEZONE_CHANGED");
                // TIME_TICK is sent every minute, alongside explicit clock and time-zone changes.
                timeFilter.addAction("android.intent.action.TIME_TICK");
                return timeFilter;
            }
        }
    }

    @Override
    public final int getType() {
        Object target = this.source;
        switch(this.mode) {
            case 0: {
                return PowerHelper.isPowerSaveMode(((PowerManager)target)) ? 2 : 1;
            }
            default: {
                DaylightState state = (DaylightState)((MemeAdapter)target).state;
                LocationManager locationManager = (LocationManager)((MemeAdapter)target).locationManager;
                long nextUpdate = state.nextUpdate;
                long now = System.currentTimeMillis();
                boolean night;
                // A cached answer is reused while its nextUpdate lies in the future, which skips
                // the location lookup entirely.
                if(nextUpdate > now) {
                    night = state.night;
                }
                else {
                    Context context = (Context)((MemeAdapter)target).context;
                    Location gpsLocation = null;
                    Location location;
                    // The network fix needs the coarse permission and an enabled provider. Any
                    // exception is logged and treated as no fix.
                    if(ContextHelper.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
                        try {
                            if(locationManager.isProviderEnabled("network")) {
                                location = locationManager.getLastKnownLocation("network");
                            }
                            else {
                                location = null;
                            }
                        }
                        catch(Exception e) {
                            Log.d("TwilightManager", "Failed to get last known location", e);
                            location = null;
                        }
                    }
                    else {
                        location = null;
                    }
                    if(ContextHelper.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == 0) {
                        try {
                            if(locationManager.isProviderEnabled("gps")) {
                                gpsLocation = locationManager.getLastKnownLocation("gps");
                            }
                        }
                        catch(Exception e) {
                            Log.d("TwilightManager", "Failed to get last known location", e);
                        }
                    }
                    // The GPS fix wins when it is the only fix or is newer than the network fix.
                    // Otherwise the network fix, possibly null, stays.
                    if(gpsLocation == null || location == null ? gpsLocation != null : gpsLocation.getTime() > location.getTime()) {
                        location = gpsLocation;
                    }
                    night = false;
                    if(location != null) {
                        long time = System.currentTimeMillis();
                        if(SunCalculator.instance == null) {
                            SunCalculator.instance = new SunCalculator();
                        }
                        SunCalculator calculator = SunCalculator.instance;
                        calculator.computeTimes(location.getLatitude(), location.getLongitude(), time - 86400000L);
                        // This computation for today replaces the earlier one. night comes from
                        // today's status being 1, and today's sunrise and sunset are saved before
                        // tomorrow's are computed.
                        calculator.computeTimes(location.getLatitude(), location.getLongitude(), time);
                        night = calculator.status == 1;
                        long todaySunrise = calculator.sunrise;
                        long todaySunset = calculator.sunset;
                        calculator.computeTimes(location.getLatitude(), location.getLongitude(), time + 86400000L);
                        long tomorrowSunrise = calculator.sunrise;
                        // Next recheck is one minute after the next sun event. For example, at
                        // 14:00 with sunrise 06:00 and sunset 20:00 it is 20:01, and after sunset
                        // it is tomorrow's sunrise plus one minute. If either of today's times is
                        // -1, it is twelve hours later.
                        long updateAt = (todaySunrise == -1L || todaySunset == -1L ? time + 43200000L : (time > todaySunset ? tomorrowSunrise + 60000L : (time > todaySunrise ? todaySunset + 60000L : todaySunrise + 60000L)));
                        state.night = night;
                        state.nextUpdate = updateAt;
                    }
                    else {
                        Log.i("TwilightManager", "Could not get last known location. This is probably because the app does not have any location permissions. Falling back to hardcoded sunrise/sunset values.");
                        // Field 11 is Calendar.HOUR_OF_DAY, so hours 0 to 5 and 22 to 23 count as
                        // night. This fallback is not cached because nextUpdate is left unchanged.
                        int hour = Calendar.getInstance().get(11);
                        night = hour < 6 || hour >= 22;
                    }
                }
                return night ? 2 : 1;
            }
        }
    }

    @Override
    public final void onFinish() {
        switch(this.mode) {
            case 0: {
                // Both modes make the same applyNightMode(true, true) call.
                this.host.applyNightMode(true, true);
                return;
            }
            default: {
                this.host.applyNightMode(true, true);
                return;
            }
        }
    }
}
