/*
 * Sets up app-wide services once per process: it starts OneSignal push with a received handler and
 * an opened handler, turns on vibration, registers a Glide tag id and enables location logging.
 * The received handler only logs the notification and records its openWindow value. The opened
 * handler reads the same key, picks the admin or home screen from the stored LOGIN_TYPE
 * preference, and starts that screen with an openWindow extra. Both handlers write the shared
 * openWindow field, so it holds the value from whichever notification was handled last.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.app.Application;
import android.content.Intent;
import android.util.Log;

import com.bumptech.glide.request.target.ViewTarget;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.zenrevel.teacherapp.teacherappnew.Admin.ui.AdminScreenActivity;
import com.zenrevel.teacherapp.teacherappnew.ClassFile.Pref;
import com.zenrevel.teacherapp.teacherappnew.MyLoc.LocationManager;

import org.json.JSONObject;

public class ScetApp extends Application {
    /**
     * Last openWindow value seen by either handler; null when a notification carried no extra data
     * or no such key.
     */
    String openWindow;
    @Override
    public void onCreate() {
        super.onCreate();

        // OneSignal Initialization
        OneSignal.startInit(this)
                .setNotificationReceivedHandler(new ExampleNotificationReceivedHandler())
                .setNotificationOpenedHandler(new ExampleNotificationOpenedHandler())
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();
        OneSignal.enableVibrate(true);

        // Glide keeps its request on views under this id rather than the plain view tag, which
        // leaves setTag free for app code.
        ViewTarget.setTagId(R.id.glide_tag);
        LocationManager.enableLog(true);
    }

    // This fires when a notification is opened by tapping on it.
    private class ExampleNotificationOpenedHandler implements OneSignal.NotificationOpenedHandler {
        /**
         * Screen class to open; it is chosen again on every tap before any launch uses it.
         */
        Object activityToLaunch ;
        @Override

        public void notificationOpened(OSNotificationOpenResult result) {
            OSNotificationAction.ActionType actionType = result.action.type;
            JSONObject data = result.notification.payload.additionalData;
            String launchURL = result.notification.payload.launchURL;

            // Only a stored login type of exactly "admin" opens the admin screen; any other value
            // opens the home screen.
            Pref pref=new Pref(getApplicationContext());
            if(pref.getTData("LOGIN_TYPE").equals("admin")){
                activityToLaunch = AdminScreenActivity.class;
            }else{
                activityToLaunch = HomeScreenActivity.class;
            }

            // Default extra, kept when the payload has no data or no openWindow key.
            String openWindowExtra = "OpenWindow";
            if (data != null) {
                // A null fallback means openWindow is null only when the key is missing, and then
                // the mapping below is skipped.
                openWindow = data.optString("openWindow", null);
                if (openWindow != null) {
                    Log.i("OneSignalExample", "customkey set with value: " + openWindow);
                    // Each recognised value is passed through unchanged, e.g. "OpenFees" reaches
                    // the chosen screen as openWindow=OpenFees.
                    if (openWindow.equals("OpenNotification")) {
                        openWindowExtra = "OpenNotification";
                    } else if(openWindow.equals("OpenImage")) {
                        openWindowExtra = "OpenImage";
                    }else if(openWindow.equals("OpenVideo")) {
                        openWindowExtra = "OpenVideo";
                    }else if(openWindow.equals("OpenCircular")) {
                        openWindowExtra = "OpenCircular";
                    }else if(openWindow.equals("OpenFees")) {
                        openWindowExtra = "OpenFees";
                    }else if(openWindow.equals("OpenAssignment")) {
                        openWindowExtra = "OpenAssignment";
                    }else if(openWindow.equals("OpenAttendance")) {
                        openWindowExtra = "OpenAttendance";
                    }else if(openWindow.equals("OpenRemarks")) {
                        openWindowExtra = "OpenRemarks";
                    }else{
                        // Any unrecognised value, e.g. "OpenMap", opens the splash screen instead
                        // and returns before the normal launch.
                        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
                        // NEW_TASK is needed because the start comes from the application context,
                        // not from an activity; REORDER_TO_FRONT brings an existing instance
                        // forward instead of stacking a new one.
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        return;
                    }
                }
            }
            Intent intent = new Intent(getApplicationContext(), (Class<?>) activityToLaunch);
            intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("openWindow", openWindowExtra);
            startActivity(intent);
        }
    }

    // This fires when a notification is received while your app is in focus.
    private class ExampleNotificationReceivedHandler implements OneSignal.NotificationReceivedHandler {
        @Override
        public void notificationReceived(OSNotification notification) {
            JSONObject data = notification.payload.additionalData;
            String notificationID = notification.payload.notificationID;
            String title = notification.payload.title;
            String body = notification.payload.body;
            String smallIcon = notification.payload.smallIcon;
            String largeIcon = notification.payload.largeIcon;
            String bigPicture = notification.payload.bigPicture;
            String smallIconAccentColor = notification.payload.smallIconAccentColor;
            String sound = notification.payload.sound;
            String ledColor = notification.payload.ledColor;
            int lockScreenVisibility = notification.payload.lockScreenVisibility;
            String groupKey = notification.payload.groupKey;
            String groupMessage = notification.payload.groupMessage;
            String fromProjectNumber = notification.payload.fromProjectNumber;
            String rawPayload = notification.payload.rawPayload;

            Log.i("OneSignalExample", "NotificationID received: " + notificationID);

            // Stores the key in the shared field; the opened handler reads it again from its own
            // payload and does not depend on this value.
            if (data != null) {
                openWindow = data.optString("openWindow", null);
                if (openWindow != null)
                    Log.i("OneSignalExample", "customkey set with value: " + openWindow);


            }
        }
    }
}
