/*
 * A lazily created shared wrapper around the fused location provider. startUpdates keeps one
 * listener and registers a high-accuracy request with a LocationReceiver built around this
 * instance. onLocationResult passes each result to that listener and stores the last fix in the
 * shared static field. stopUpdates unregisters the callback and drops the listener. The fields
 * hold one client, callback and listener, and a later startUpdates overwrites them.
 */
package catholic.bible.free.offline;

import android.annotation.SuppressLint;
import android.content.Context;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.Priority;

public class LocationUpdater extends LocationCallback {

    private LocationCallback locationCallback;
    private FusedLocationProviderClient client;
    private LocationListener listener;
    private static LocationUpdater instance;

    /**
     * Created on the first call; later calls return the same object.
     */
    public static LocationUpdater getInstance() {
        if (instance == null) {
            instance = new LocationUpdater();
        }
        return instance;
    }

    public interface LocationListener {
        void onLocationResult(LocationResult locationResult);

    }

    private LocationRequest buildLocationRequest() {
        LocationRequest request = LocationRequest.create();
        request.setPriority(Priority.PRIORITY_HIGH_ACCURACY);
        // Times are in milliseconds: updates are wanted every 20 s, no faster than every 5 s, and
        // delivery may be batched for up to 30 s.
        request.setFastestInterval(5000);
        request.setMaxWaitTime(30000);
        request.setInterval(20000);
        return request;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        if (listener != null)
            listener.onLocationResult(locationResult);
        if (locationResult != null) //noinspection ConstantConditions
            TogetherRemembrance.lastLocation = locationResult.getLastLocation();
    }

    public void stopUpdates() {
        if (client != null) {
            try {
                // A SecurityException is swallowed. The client is cleared only when removal
                // succeeds, while the listener is dropped either way.
                client.removeLocationUpdates(locationCallback);
                client = null;
            } catch (SecurityException ignored) {
            }
            listener = null;
        }
    }

    /**
     * The permission lint is suppressed, so callers must hold a location permission first, as
     * IntroFragment checks before calling.
     */
    @SuppressLint("MissingPermission")
    public void startUpdates(Context context, LocationListener listener) {
        this.listener = listener;
        locationCallback = new LocationReceiver(this);
        client = LocationServices.getFusedLocationProviderClient(context);
        // A null looper delivers callbacks on the calling thread's looper, so this must run on a
        // thread that has one, such as the main thread.
        client.requestLocationUpdates(buildLocationRequest(), locationCallback, null);
    }
}
