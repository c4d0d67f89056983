package com.zenrevel.teacherapp.teacherappnew;

import android.content.Context;
import android.location.Location;

import com.zenrevel.teacherapp.teacherappnew.MyLoc.base.LocationBaseFragment;

/*
 * Presenter is an intermediate between a view and its textView; the view's progress and
 * text updates go through the given View interface.
 * It mainly purpose is separating business logic from view logic.
 */
public class SamplePresenter {

    /**
     * Cleared by destroy(); every callback below calls through it, so none of them may be invoked
     * after destroy() has run.
     */
    private SampleView sampleView;
    private Context context;

    public SamplePresenter(SampleView sampleView, Context context) {
        this.sampleView = sampleView;
        this.context = context;
    }

    /**
     * Preventing memory leak, and clearing reference from View if needed.
     */
    public void destroy() {
        // After this, onLocationChanged, onLocationFailed and onProcessTypeChanged would each
        // dereference null.
        sampleView = null;
    }

    /**
     * Sets text of textView to current location extracted from location object.
     */
    public void onLocationChanged(Location currentLocation) {
        // Progress is dismissed on success and on failure alike, so the dialog never outlives a
        // result.
        sampleView.dismissProgress();
        setText(currentLocation);
    }

    /**
     * When called, get error type and dismisses progressDialog, and updates textView's text.
     *
     * @param type - used to indicate which exception is thrown from location update.
     */
    public void onLocationFailed(int type) {
        sampleView.dismissProgress();
        // Codes other than -1 and 1 to 9 match no case, so the progress is dismissed but the text
        // stays as it was.
        switch (type) {
            case -1:
                sampleView.setText("Ops! Something went wrong!");
                break;
            case LocationBaseFragment.FAIL_TIMEOUT:
                sampleView.setText("Couldn't get location, and timeout!");
                break;
            case LocationBaseFragment.FAIL_PERMISSION_DENIED:
                sampleView.setText("Couldn't get location, because user didn't give permission!");
                break;
            case LocationBaseFragment.FAIL_NETWORK_NOT_AVAILABLE:
                sampleView.setText("Couldn't get location, because network is not accessible!");
                break;
            case 4:
                sampleView.setText("Couldn't get location, because Google Play Services not available!");
                break;
            case 5:
                sampleView.setText("Couldn't get location, because Google Play Services connection failed!");
                break;
            case 6:
                sampleView.setText("Couldn't display settingsApi dialog!");
                break;
            case 7:
                sampleView.setText("Couldn't get location, because user didn't activate providers via settingsApi!");
                break;
            case LocationBaseFragment.FAIL_VIEW_DETACHED:
                sampleView.setText("Couldn't get location, because in the process view was detached!");
                break;
            case 9:
                sampleView.setText("Couldn't get location, because view wasn't sufficient enough to fulfill given configuration!");
                break;
        }
    }

    /**
     * Updates progress dialog's text based on latest process type.
     */
    public void onProcessTypeChanged(int processType) {
        // Only 2, 3 and 4 change the progress text; any other process type leaves the previous
        // message showing.
        switch (processType) {
            case LocationBaseFragment.PROCESS_NETWORK:
                sampleView.updateProgress("Getting Location from Network...");
                break;
            case LocationBaseFragment.PROCESS_GPS:
                sampleView.updateProgress("Getting Location from GPS...");
                break;
            case 2:
                sampleView.updateProgress("Getting Location from Google Play Services...");
                break;
        }
    }

    // Updates textView's text.
    private void setText(Location location) {
        // Latitude and longitude are joined by a literal marker. For example, 12.5 and 77.25 give
        // "12.5MYCURRENTLOCATION77.25", so anything reading this text must split on that marker.
        String text = location.getLatitude() + "MYCURRENTLOCATION" + location.getLongitude();
        sampleView.setText(text);
    }

    /*
     * SampleView is an screen for showing progress and location results.
     */
    public interface SampleView {
        void updateProgress(String text);

        void dismissProgress();

        void setText(String text);
    }
}
