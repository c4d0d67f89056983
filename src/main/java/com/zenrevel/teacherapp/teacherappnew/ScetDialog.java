/*
 * Manages one SweetAlert dialog for one Context: each ShowDialog call builds and shows a new
 * dialog of the named type, and the other methods act on the most recently built one.
 * DismissScreen has to follow a ShowDialog call, because it only attaches a confirm action to that
 * dialog. Every method catches any exception and prints it, so calls made before any dialog exists
 * do nothing, and isShowing then reports false.
 */
package com.zenrevel.teacherapp.teacherappnew;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import cn.pedant.SweetAlert.SweetAlertDialog;

public class ScetDialog {
    Context context;
    /**
     * Most recently built dialog; each ShowDialog call replaces it without dismissing the old one,
     * and it is null until the first call.
     */
    SweetAlertDialog dialog;

    public ScetDialog(Context context) {
        this.context = context;
    }
    //DISPLAY PROGRESS DIALOG AS PER PROVIDED TYPE
    public void ShowDialog(String ptype, String msg) {
        try {
            // Type strings match the library's constant names; any other string falls back to
            // NORMAL_TYPE. A null ptype throws, the exception is swallowed below, and no dialog
            // appears.
            if (ptype.equals("PROGRESS_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            } else if (ptype.equals("NORMAL_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            } else if (ptype.equals("SUCCESS_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
            } else if (ptype.equals("ERROR_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            } else if (ptype.equals("WARNING_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            }

            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText(msg);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //DISPLAY DIALOG AS PER PROVIDED TYPE AND SET WHETHER IT IS CANCELABLE.
    public void ShowDialog(String ptype, String msg, Boolean cancelable) {
        try {
            // Same type mapping as the two-argument form; the only difference is the cancelable
            // flag applied before show.
            if (ptype.equals("PROGRESS_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.PROGRESS_TYPE);
            } else if (ptype.equals("NORMAL_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            } else if (ptype.equals("SUCCESS_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.SUCCESS_TYPE);
            } else if (ptype.equals("ERROR_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.ERROR_TYPE);
            } else if (ptype.equals("WARNING_TYPE")) {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE);
            } else {
                dialog = new SweetAlertDialog(context, SweetAlertDialog.NORMAL_TYPE);
            }

            dialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
            dialog.setTitleText(msg);
            // A null Boolean throws on unboxing here, so the dialog is never shown.
            dialog.setCancelable(cancelable);
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    //FINISH CALLING ACTIVITY.
    public void DismissScreen(final Activity activity){
        try {
            // Replaces the confirm action of the current dialog, so the activity closes only when
            // the user taps confirm, not straight away.
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    activity.finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    //PASS ARGUMENT & FINISH CALLING ACTIVITY.
    public void DismissScreen(final Activity activity,final Intent returnIntent){
        try {
            dialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    // The caller's onActivityResult receives RESULT_OK and this intent once finish
                    // closes the activity.
                    activity.setResult(Activity.RESULT_OK,returnIntent);
                    activity.finish();
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    // CHECK DIALOG IS RUNNING THAN RETURN TRUE.
    public boolean isShowing(){
        try {
            if (dialog.isShowing()) {
                return true;
            } else {
                return false;
            }
        }catch (Exception e){
            e.printStackTrace();
            // Also reached when no dialog has been built yet, so callers get false instead of an
            // exception.
            return false;
        }
    }
    //IF DIALOG IS RUNNING THEN FINISH.
    public void DismissDialog(){
        try {
            // Checking first makes repeated calls harmless, since each reply branch in the school
            // screen calls this.
            if(dialog.isShowing()){
                dialog.dismiss();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
