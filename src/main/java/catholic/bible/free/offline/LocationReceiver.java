package catholic.bible.free.offline;

import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

/**
 * The callback LocationUpdater registers with the location client; it hands each result to the
 * updater.
 */
public class LocationReceiver extends LocationCallback {

    private final LocationUpdater updater;

    public LocationReceiver(LocationUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        updater.onLocationResult(locationResult);
    }
}
