/*
 * Stand-in for TakePhoto's TakePhotoActivity (TakePhoto is not on Maven Central): an Activity that
 * owns a TakePhoto, hands it the camera and gallery results and hears the outcome through
 * takeSuccess, takeFail and takeCancel.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.jph.takephoto.model.TResult;

public class TakePhotoActivity extends Activity {

    private TakePhoto takePhoto;

    public TakePhoto getTakePhoto() {
        if (takePhoto == null) {
            takePhoto = new TakePhoto(this);
        }
        return takePhoto;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getTakePhoto().onActivityResult(requestCode, resultCode, data);
    }

    public void takeSuccess(TResult result) {
    }

    public void takeFail(TResult result, String msg) {
        Log.w("TakePhoto", "takeFail: " + msg);
    }

    public void takeCancel() {
    }
}
