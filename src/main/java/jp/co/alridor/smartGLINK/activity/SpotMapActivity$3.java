package jp.co.alridor.smartGLINK.activity;

import android.content.DialogInterface;

class SpotMapActivity$3 implements DialogInterface.OnClickListener {
    final SpotMapActivity activity;

    SpotMapActivity$3(final SpotMapActivity spotMapActivity) {
        super();
        activity = spotMapActivity;
    }
    
    @Override
    public void onClick(final DialogInterface dialog, final int item) {
        dialog.cancel();
    }
}
