package com.caldefen.app.navbar;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.caldefen.app.R;
import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.model.CropOptions;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.File;

import app.api.ApiUrls;

/**
 * 拍照/相册选图弹窗加分享的Activity基类；子类自己setContentView，再用popupWindow显示弹窗
 */
public class UMengShareTakePhotosFragmentActivity extends TakePhotoActivity {

    public PopupWindow popupWindow;
    public LinearLayout popupLayout;
    public boolean cropEnabled = true;
    public TakePhoto takePhoto;
    public File tempFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        takePhoto = getTakePhoto();
        // One file per activity instance, named by its creation time; camera and crop results of
        // this screen all target this same file.
        tempFile = new File(getExternalCacheDir(), System.currentTimeMillis() + ".jpg");
        initPopupWindow();
    }

    public void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.popup_take_photo, null);
        popupLayout = view.findViewById(R.id.photo_popup_layout);

        popupWindow = new PopupWindow(this);
        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background lets outside taps and the back key dismiss the popup on older platform
        // versions.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        view.findViewById(R.id.photo_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri imageUri = Uri.fromFile(tempFile);
                // cropEnabled is read at click time, so a subclass may change it after onCreate.
                if (cropEnabled)
                    takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
                else
                    takePhoto.onPickFromCapture(imageUri);
                dismissPopupWindow();
            }
        });
        view.findViewById(R.id.photo_gallery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Uri imageUri = Uri.fromFile(tempFile);
                // Without cropping, the gallery pick takes no target file, so tempFile is not
                // written.
                if (cropEnabled)
                    takePhoto.onPickFromGalleryWithCrop(imageUri, buildCropOptions());
                else
                    takePhoto.onPickFromGallery();
                dismissPopupWindow();
            }
        });
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPopupWindow();
            }
        };
        // Taps on the popup's root outside its buttons dismiss it as well.
        view.findViewById(R.id.parent).setOnClickListener(dismiss);
        view.findViewById(R.id.photo_cancel).setOnClickListener(dismiss);
    }

    public void dismissPopupWindow() {
        popupWindow.dismiss();
        popupLayout.clearAnimation();
    }

    public CropOptions buildCropOptions() {
        // Crops to 800 by 800 pixels with the library's own crop screen rather than a system crop
        // app.
        return new CropOptions.Builder().setOutputX(800).setOutputY(800).setWithOwnCrop(true).create();
    }

    public void shareDefaultImage(SHARE_MEDIA media) {
        new ShareAction(this).setPlatform(media).withMedia(new UMImage(this, ApiUrls.shareImageUrl)).share();
    }
}
