package jp.co.alridor.smartGLINK.activity;

import android.content.DialogInterface;

class SpotMapActivity$2 implements DialogInterface.OnCancelListener {
    final SpotMapActivity activity;

    SpotMapActivity$2(final SpotMapActivity spotMapActivity) {
        super();
        activity = spotMapActivity;
    }
    
    @Override
    public void onCancel(final DialogInterface dialog) {
        activity.webView.stopLoading();
    }
}
