/*
 * Handles the buttons of the storage-permission rationale dialog shown from Gallery174743, where
 * only the positive button makes the request.
 */
package com.mivorio.dev687679.app859083;

import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;

final class StoragePermissionListener implements DialogInterface.OnClickListener {
    final Gallery174743 activity;

    StoragePermissionListener(final Gallery174743 activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        switch (which) {
            // The other buttons dismiss the dialog without asking for the permission.
            case DialogInterface.BUTTON_POSITIVE: {
                // requestCode is set to 2 before the dialog opens, routing the answer to the
                // activity's wallpaper branch.
                ActivityCompat.requestPermissions(this.activity, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, this.activity.requestCode);
            }
        }
    }
}
