package com.blogspot.selmevio.msaccessguide;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission helpers. Each request method has a matching check method, and the result
 * arrives in the activity's onRequestPermissionsResult under the requestCode passed in.
 */
public class GetPermission {

    // for activity call for permission.
    //*********************************************** Request for get Phone Call Permission*****************************************//
    public void requestPermissionForPhoneCall(Activity activity, int requestCode) {
        // This is true only after an earlier denial without "don't ask again". Both branches
        // request the permission, and this one also shows a toast alongside the dialog.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CALL_PHONE)){
            // the user has denied this permission before
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE}, requestCode);
            Toast.makeText(activity,"Call permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }else{
            // first request, or the user chose not to be asked again
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CALL_PHONE},requestCode);
        }
    }

    //*********************************************** check for get Phone Call Permission*****************************************//

    public boolean checkPermissionForPhoneCall(Activity activity) {
        int result;

        // Below Android M, permissions are granted at install time, so the check reports granted
        // without asking.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            result = PackageManager.PERMISSION_GRANTED;
        }else {
            // checkSelfPermission exists only from M, which is why the version test comes first.
            result = activity.checkSelfPermission(Manifest.permission.CALL_PHONE);
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    //*********************************************** Request for get External Storage Write Permission*****************************************//

    public void requestPermissionForWriteExternalStorage(Activity activity, int requestCode) {
        // This is true only after an earlier denial. The request is made in both branches, and
        // only this one adds the toast.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            // the user has denied this permission before

            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, requestCode);
            Toast.makeText(activity,"External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }else{
            // first request, or the user chose not to be asked again
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},requestCode);
        }
    }

    //*********************************************** Request for get External Storage Read Permission*****************************************//

    public void requestPermissionForReadExternalStorage(Activity activity, int requestCode) {

        // This is true only after an earlier denial. The request is made in both branches, and
        // only this one adds the toast.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE)){
            // the user has denied this permission before
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, requestCode);
            Toast.makeText(activity,"External Storage permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }else{
            // first request, or the user chose not to be asked again
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},requestCode);
        }
    }
    //*********************************************** check for get External Storage Write Permission*****************************************//

    public boolean checkPermissionForWriteExternalStorage(Activity activity) {

        int result;
        // Below M, the permission is treated as granted at install time. checkSelfPermission is
        // called only from M up.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            result = PackageManager.PERMISSION_GRANTED;
        }else {
            result = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }

        return result == PackageManager.PERMISSION_GRANTED;
    }

    //*********************************************** Request for get Read Contact Permission*****************************************//

    public void requestPermissionForContact(Activity activity, int requestCode) {
        // This is true only after an earlier denial. The request is made in both branches, and
        // only this one adds the toast.
        if(ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)){
            // the user has denied this permission before
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS}, requestCode);
            Toast.makeText(activity,"Contact read permission needed. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        }else{
            // first request, or the user chose not to be asked again
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS},requestCode);
        }

    }

    //*********************************************** check for get Read Contact Permission*****************************************//

    public boolean checkPermissionForContact(Activity activity) {

        int result;
        // Below M, the permission is treated as granted at install time. checkSelfPermission is
        // called only from M up.
        if(Build.VERSION.SDK_INT<Build.VERSION_CODES.M){
            result = PackageManager.PERMISSION_GRANTED;
        }else {
            result = activity.checkSelfPermission(Manifest.permission.READ_CONTACTS);
        }

        return result == PackageManager.PERMISSION_GRANTED;

    }

}
