/*
 * Shows a modal alert in the app's dialog style with one positive button that only dismisses it,
 * its text tinted with the accent colour.
 */
package com.lorbeza.hola.helpers;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.lorbeza.hola.R;

public class UiHelper {
    public static void showPopUp(String title, String message, String positiveText, Context context) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        // With setCancelable(false), the back key and taps outside do not close the dialog, so the
        // button is the only way out.
        alertDialogBuilder.setMessage(message)
                .setTitle(title)
                .setCancelable(false)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });

        final AlertDialog alertDialog = alertDialogBuilder.create();

        // The dialog's buttons exist only once it is shown, so the colour is set in the show
        // listener; getButton before show() returns null.
        alertDialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(context.getResources().getColor(R.color.colorAccent));
            }
        });

        alertDialog.show();
    }
}
