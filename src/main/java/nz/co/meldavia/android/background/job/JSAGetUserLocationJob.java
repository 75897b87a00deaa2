/*
 * Finds the device's location in the background: it first tries the providers' last known fixes,
 * and otherwise listens for live updates until a fix is accurate enough or a timeout fires. locate
 * picks the GPS and network providers from granted permissions and an optional config. It accepts
 * a cached fix that is both accurate and recent, and otherwise registers a LocationListener and
 * starts a ticker as the timeout. Each ending path (good cached fix, good live fix, timeout,
 * cancel) calls onFinished and then the terminator, with lastLocation holding the best fix kept.
 * The nested synchronous classes run the same logic on a caller's handler and block until
 * onFinished signals.
 */
package nz.co.meldavia.android.background.job;

import android.Manifest.permission;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import nz.co.meldavia.android.background.JSABackgroundJob;
import nz.co.meldavia.android.runnable.JSATickerRunnable;
import nz.co.meldavia.android.service.JSAStoppableProcess;
import nz.co.meldavia.android.util.JSALocationUtil;
import nz.co.meldavia.android.util.JSALogUtil;

@SuppressWarnings("ConstantConditions")
public abstract class JSAGetUserLocationJob extends JSABackgroundJob.SimpleAsynchronousBackgroundJob {
    /**
     * How long to keep listening for live updates before giving up: 120000 ms is two minutes.
     */
    protected long tickIntervalMillis = 120000;
    /**
     * A cached fix younger than this (5 minutes, 300000 ms) counts as fresh enough to finish at
     * once.
     */
    private long freshAgeMillis = 1000 * 60 * 5;
    /**
     * Oldest cached fix kept as a fallback: 300000 × 12 × 24 = 86400000 ms, which is 24 hours.
     */
    private long fallbackAgeMillis = freshAgeMillis * 12 * 24;
    /**
     * Largest accuracy radius, in metres as reported by Location.getAccuracy, that a fix may have
     * and still be kept at all.
     */
    protected long fallbackAccuracy = 1024;
    /**
     * A fix with an accuracy radius of 256 m or less is good enough to stop listening.
     */
    protected long goodAccuracy = 256;
    /**
     * Best fix kept so far; it stays null if no fix passed the fallback or good thresholds.
     */
    protected Location lastLocation;
    /**
     * Timeout for live listening; set only on the path where no cached fix was good enough.
     */
    protected JSATickerRunnable tickerRunnable;
    /**
     * Registered with both providers, so one removeUpdates call on it stops every subscription.
     */
    protected LocationListener locationListener;

    /**
     * Passed under the "location_config" bundle key to narrow which providers are used;
     * FINE_AND_COARSE leaves the permission-based choice unchanged.
     */
    public static enum LocationConfig {
        FINE_ONLY,
        COARSE_ONLY,
        FINE_AND_COARSE;
    }

    @Override
    public Object execute(Context context, Bundle param, Handler updateHandler) throws Exception {
        return locate(context, param, updateHandler);
    }

    @Override
    public Object onFailure(Context context, Exception e) {
        return cancel(context);
    }

    public Void locate(final Context context, Bundle param, Handler updateHandler) throws Exception {
        // GPS use depends on the fine location permission and network use on the coarse one; the
        // config below can only switch a provider off, never on.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean hasGps = false, hasNetwork = false;
        long lastUpdateTime = System.currentTimeMillis();

        if (context.getPackageManager().checkPermission(permission.ACCESS_FINE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            hasGps = true;

        if (context.getPackageManager().checkPermission(permission.ACCESS_COARSE_LOCATION, context.getPackageName()) == PackageManager.PERMISSION_GRANTED)
            hasNetwork = true;

        // honour param
        if (param != null) {
            // The instanceof check also rejects a null value, so the switch never sees a null
            // config.
            if (param.containsKey("location_config") && (param.get("location_config") instanceof LocationConfig)) {
                LocationConfig config = (LocationConfig) param.getSerializable("location_config");
                switch (config) {
                    case FINE_ONLY:
                        hasNetwork = false;
                        break;
                    case COARSE_ONLY:
                        hasGps = false;
                        break;
                }
            }
        }

        // Reached when permissions are missing or a config excludes the only granted provider.
        if (!(hasNetwork || hasGps))
            throw new Exception("No location permissions");

        // setup location listening
        List<Location> lastLocations = new ArrayList<>();
        if (hasGps)
            lastLocations.add(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        if (hasNetwork)
            lastLocations.add(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));

        Location lastKnownLocation = null;
        // The list holds one entry per enabled provider, and the check above guarantees at least
        // one; a provider's entry may be null if it has no last known fix.
        switch (lastLocations.size()) {
            case 1:
                lastKnownLocation = lastLocations.get(0);
                break;
            case 2:
                lastKnownLocation = JSALocationUtil.getBetterLocation(lastLocations.get(0), lastLocations.get(1));
                break;
        }

        // Example: a cached fix 100 m accurate and 3 minutes old passes both tests and finishes
        // without registering any listener.
        if (lastKnownLocation != null && lastKnownLocation.getAccuracy() <= goodAccuracy && (lastUpdateTime - lastKnownLocation.getTime()) < freshAgeMillis) {
            // last known location is accurate and recent enough
            lastLocation = lastKnownLocation;
            onFinished();
            if (getTerminator() != null)
                getTerminator().terminate();
        } else {
            // we need a better fix

            // store as last resort to fall back to
            if (lastKnownLocation != null && lastKnownLocation.getAccuracy() <= fallbackAccuracy && (lastUpdateTime - lastKnownLocation.getTime()) < fallbackAgeMillis) {
                // Example: a fix 500 m accurate and 2 hours old fails the good test but is kept
                // here, so a timeout still has something to return.
                lastLocation = lastKnownLocation;
            }

            // Updates and the timeout both run on this handler's looper, so the listener and the
            // ticker never run concurrently with each other.
            final Handler handler = prepareHandler(updateHandler);

            tickerRunnable = new JSATickerRunnable(handler, tickIntervalMillis) {
                @Override
                public final void onTick() {
                    // Stopping on the first tick makes the ticker a one-shot timeout.
                    tickerRunnable.stop();

                    LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
                    locationManager.removeUpdates(locationListener);

                    onFinished();
                    if (getTerminator() != null)
                        getTerminator().terminate();
                }
            };
            // Built before any requestLocationUpdates call, so onTick and cancel can remove it by
            // reference.
            locationListener = new LocationListener(context);

            // start listening to appropriate location sources
            if (hasNetwork)
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener, handler.getLooper());
            if (hasGps)
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener, handler.getLooper());

            // set timeout
            tickerRunnable.start();
        }
        return null;
    }

    public final Location getLastLocation() {
        return lastLocation;
    }

    /**
     * The default Handler binds to the calling thread's looper; subclasses can supply another
     * handler to receive updates on.
     */
    protected Handler prepareHandler(Handler updateHandler) {
        return new Handler();
    }

    /**
     * Used by onFailure; it is safe to call before listening started, because it skips
     * removeUpdates while locationListener is still null.
     */
    public final Void cancel(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationListener != null)
            locationManager.removeUpdates(locationListener);

        onFinished();
        if (getTerminator() != null)
            getTerminator().terminate();

        return null;
    }

    protected abstract void onFinished();

    /**
     * Inner listener that writes its results back into the enclosing job's state.
     */
    protected class LocationListener implements android.location.LocationListener {
        private Context context;
        private JSAGetUserLocationJob job;

        private LocationListener(Context context) {
            this.job = JSAGetUserLocationJob.this;
            this.context = context;
        }

        @Override
        public void onLocationChanged(Location newLocation) {
            // Fixes coarser than fallbackAccuracy are dropped and never replace lastLocation.
            if (newLocation.getAccuracy() > job.fallbackAccuracy)
                return;

            // Merged even when only fallback quality, so a timeout returns the best fix seen;
            // example: a 600 m fix is kept here but listening continues.
            job.lastLocation = JSALocationUtil.getBetterLocation(job.lastLocation, newLocation);

            // if we have good accuracy, then cancel listening for more
            if (newLocation.getAccuracy() > job.goodAccuracy)
                return;

            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            locationManager.removeUpdates(job.locationListener);

            onFinished();
            if (job.getTerminator() != null)
                job.getTerminator().terminate();

            // Stopping the ticker keeps the timeout from running onFinished and terminate a second
            // time.
            job.tickerRunnable.stop();
        }

        @Override
        public void onProviderDisabled(String provider) {
            // ignore
        }

        @Override
        public void onProviderEnabled(String provider) {
            // ignore
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // ignore
        }
    }

    /**
     * Blocking variant: the waiting flag is cleared under this object's monitor in onFinished, and
     * runBlocking waits on that monitor.
     */
    private static class SynchronousGetUserLocationJob extends JSAGetUserLocationJob {
        private boolean waiting;

        @Override
        public final Object execute(Context context, Bundle param, Handler handler) throws Exception {
            return super.execute(context, param, handler);
        }

        @Override
        public final Object onFailure(Context context, Exception e) {
            return super.onFailure(context, e);
        }

        @Override
        public final Void locate(Context context, Bundle param, Handler updateHandler) throws Exception {
            // Shortens the timeout to 5 seconds, capping how long a caller can block.
            tickIntervalMillis = 5 * 1000L;
            // Set before super.locate, so an immediate finish from a good cached fix clears it and
            // the waiting loop never starts.
            waiting = true;
            return super.locate(context, param, updateHandler);
        }

        @Override
        protected final synchronized void onFinished() {
            waiting = false;
            notify();
        }

        @Override
        protected final Handler prepareHandler(Handler updateHandler) {
            // Uses the caller's handler, so updates arrive on its looper instead of a Handler
            // created on the job's thread.
            return updateHandler;
        }
    }

    /**
     * Runs the location lookup inside a background job and returns the resulting Location, which
     * may be null.
     */
    public static class SynchronousJob extends JSABackgroundJob.SimpleAsynchronousBackgroundJob {
        @Override
        public final Object executeStoppable(Context context, Bundle param, Handler updateHandler, JSAStoppableProcess stoppable) throws Exception {
            return runBlocking(context, param, updateHandler, stoppable);
        }

        private Location runBlocking(Context context, Bundle param, Handler updateHandler, JSAStoppableProcess stoppable) throws Exception {
            SynchronousGetUserLocationJob job = new SynchronousGetUserLocationJob();
            // Shares this job's terminator, so any finishing path of the inner job terminates this
            // job as well.
            job.setTerminator(getTerminator());

            JSABackgroundJob.Helper.runJob(job, context, param, updateHandler, stoppable);

            // block until done
            synchronized (job) {
                // Looping on the flag covers both spurious wakeups and a finish that happened
                // before the wait began.
                while (job.waiting) {
                    try {
                        job.wait();
                    } catch (InterruptedException e) {
                        JSALogUtil.logError("error waiting on get user location job", e);
                    }
                }
            }
            if (job.getTerminator() != null)
                job.getTerminator().terminate();

            return job.getLastLocation();
        }
    }
}
