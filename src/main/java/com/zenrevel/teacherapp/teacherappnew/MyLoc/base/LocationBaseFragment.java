package com.zenrevel.teacherapp.teacherappnew.MyLoc.base;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.zenrevel.teacherapp.teacherappnew.MyLoc.LocationManager;
import com.zenrevel.teacherapp.teacherappnew.MyLoc.configuration.LocationConfiguration;

/**
 * A fragment that can ask for one location fix. getLocation() asks for ACCESS_FINE_LOCATION
 * (showing the configuration's rationale first when the platform says so), then takes one fix
 * from the platform LocationManager: GPS first, then the network provider, each from its last
 * known location or else from one update within the configuration's timeout. The outcome is
 * reported to onLocationChanged or onLocationFailed, and the provider being tried to
 * onProcessTypeChanged; these calls are posted to the main thread, so they come after
 * getLocation() has returned, in the order they happened.
 */
public abstract class LocationBaseFragment extends Fragment {

    public static final int FAIL_TIMEOUT = 1;
    public static final int FAIL_PERMISSION_DENIED = 2;
    public static final int FAIL_NETWORK_NOT_AVAILABLE = 3;
    public static final int FAIL_VIEW_DETACHED = 8;

    public static final int PROCESS_GPS = 3;
    public static final int PROCESS_NETWORK = 4;

    /**
     * Request code of the permission request. A host activity that overrides
     * onRequestPermissionsResult without calling super never passes the answer on, so the
     * answer is also read from the permission state when the fragment resumes.
     */
    public static final int REQUEST_LOCATION_PERMISSION = 2301;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private android.location.LocationManager platform;
    private LocationListener listener;
    private Runnable timeout;
    private boolean working = false;
    private boolean waitingForPermission = false;
    private boolean triedGps = false;

    public abstract LocationConfiguration getLocationConfiguration();

    public void onLocationChanged(Location location) {
    }

    public void onLocationFailed(int type) {
    }

    public void onProcessTypeChanged(int processType) {
    }

    /**
     * Starts one location request. A call while one is still running is ignored.
     */
    protected void getLocation() {
        if (working) {
            return;
        }
        if (getActivity() == null || !isAdded()) {
            fail(FAIL_VIEW_DETACHED);
            return;
        }
        working = true;
        if (hasPermission()) {
            startWithGps();
        } else if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_FINE_LOCATION)) {
            new AlertDialog.Builder(getActivity())
                    .setMessage(getLocationConfiguration().getRationalMessage())
                    .setCancelable(false)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            askPermission();
                        }
                    })
                    .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            fail(FAIL_PERMISSION_DENIED);
                        }
                    })
                    .show();
        } else {
            askPermission();
        }
    }

    private void askPermission() {
        if (!isAdded()) {
            fail(FAIL_VIEW_DETACHED);
            return;
        }
        waitingForPermission = true;
        requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION_PERMISSION);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_LOCATION_PERMISSION || !waitingForPermission) {
            return;
        }
        waitingForPermission = false;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startWithGps();
        } else {
            fail(FAIL_PERMISSION_DENIED);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The permission dialog pauses the activity; when it comes back the answer is known.
        if (waitingForPermission) {
            waitingForPermission = false;
            if (hasPermission()) {
                startWithGps();
            } else {
                fail(FAIL_PERMISSION_DENIED);
            }
        }
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private void startWithGps() {
        if (getActivity() == null) {
            fail(FAIL_VIEW_DETACHED);
            return;
        }
        platform = (android.location.LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        triedGps = false;
        if (platform != null && platform.isProviderEnabled(android.location.LocationManager.GPS_PROVIDER)) {
            triedGps = true;
            processTypeChanged(PROCESS_GPS);
            fixFrom(android.location.LocationManager.GPS_PROVIDER);
        } else {
            LocationManager.log("GPS is off: " + getLocationConfiguration().getGpsMessage());
            startWithNetwork();
        }
    }

    private void startWithNetwork() {
        if (platform == null || !platform.isProviderEnabled(android.location.LocationManager.NETWORK_PROVIDER)) {
            fail(triedGps ? FAIL_TIMEOUT : FAIL_NETWORK_NOT_AVAILABLE);
            return;
        }
        processTypeChanged(PROCESS_NETWORK);
        fixFrom(android.location.LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Takes the provider's last known location, or else waits for its next update. When none
     * comes in time the GPS attempt moves on to the network, and the network attempt fails with
     * FAIL_TIMEOUT.
     */
    private void fixFrom(final String provider) {
        try {
            Location last = platform.getLastKnownLocation(provider);
            if (last != null) {
                LocationManager.log("Last known location from " + provider);
                succeed(last);
                return;
            }
            listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    LocationManager.log("Location update from " + provider);
                    succeed(location);
                }

                @Override
                public void onStatusChanged(String p, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String p) {
                }

                @Override
                public void onProviderDisabled(String p) {
                }
            };
            platform.requestLocationUpdates(provider, 0, 0, listener, Looper.getMainLooper());
            timeout = new Runnable() {
                @Override
                public void run() {
                    LocationManager.log("No fix from " + provider + " in time");
                    stopUpdates();
                    if (android.location.LocationManager.GPS_PROVIDER.equals(provider)) {
                        startWithNetwork();
                    } else {
                        fail(FAIL_TIMEOUT);
                    }
                }
            };
            handler.postDelayed(timeout, getLocationConfiguration().getTimeoutMillis());
        } catch (SecurityException e) {
            stopUpdates();
            fail(FAIL_PERMISSION_DENIED);
        }
    }

    private void succeed(final Location location) {
        stopUpdates();
        working = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLocationChanged(location);
            }
        });
    }

    private void fail(final int type) {
        stopUpdates();
        working = false;
        handler.post(new Runnable() {
            @Override
            public void run() {
                onLocationFailed(type);
            }
        });
    }

    private void processTypeChanged(final int processType) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                onProcessTypeChanged(processType);
            }
        });
    }

    private void stopUpdates() {
        if (timeout != null) {
            handler.removeCallbacks(timeout);
            timeout = null;
        }
        if (listener != null && platform != null) {
            platform.removeUpdates(listener);
        }
        listener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        cancel();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        cancel();
    }

    /**
     * Drops the request in progress and any result not yet delivered.
     */
    private void cancel() {
        stopUpdates();
        handler.removeCallbacksAndMessages(null);
        working = false;
        waitingForPermission = false;
    }
}
