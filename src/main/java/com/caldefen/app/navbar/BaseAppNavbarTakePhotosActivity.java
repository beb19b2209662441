/*
 * Extends the TakePhoto library's activity with the title bar and content container setup used by
 * the other navbar bases, plus a popup for taking a photo with the camera or picking one from the
 * gallery. onCreate builds the layout, fixes the output file, gets the TakePhoto instance, calls
 * initData and then initPopupWindow. The popup buttons configure compression and optional cropping
 * and then start the pick; results arrive through takeSuccess, takeFail or takeCancel.
 * outputWidth, outputHeight and cropEnabled are read when a button is tapped, so subclasses may
 * change them any time before that.
 */
package com.caldefen.app.navbar;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.caldefen.app.R;

import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.StatusBarUtils;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.app.TakePhotoActivity;
import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;

/**
 * 带标题栏和拍照/相册选图弹窗的Activity基类，子类布局加入内容容器
 */
public abstract class BaseAppNavbarTakePhotosActivity extends TakePhotoActivity {

    public ViewGroup contentContainer;
    public AppNavbarView navbar;

    public PopupWindow popupWindow;
    public LinearLayout popupLayout;

    public final void initNavbar() {
        navbar =  findViewById(R.id.navbar);
        navbar.setLeftDrawable(R.drawable.navbar_back);
        navbar.setLeftItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                onBackPressed();
            }
        });
    }

    public abstract void initData(Bundle savedInstanceState);

    public abstract int getLayoutId();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navbar);
        StatusBarUtils.setStatusBar(this, true, R.color.navbar_bg);
        initNavbar();
        contentContainer =  findViewById(R.id.navbar_content);
        if (getLayoutId() != 0) {
            View view = View.inflate(this, getLayoutId(), null);
            contentContainer.addView(view);
        }
        contentContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyboardUtils.hideKeyboard(BaseAppNavbarTakePhotosActivity.this);
            }
        });
        // The timestamp is taken once per onCreate, so every capture from this activity writes the
        // same file under the external storage /temp directory, which is created here if missing.
        tempFile = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
        if (!tempFile.getParentFile().exists()) tempFile.getParentFile().mkdirs();
        takePhoto = getTakePhoto();

        // initData runs before initPopupWindow, so popupWindow is still null inside initData and
        // cannot be shown from there.
        initData(savedInstanceState);
        initPopupWindow();
    }

    /**
     * 获取输出文件
     */
    public File tempFile;
    public TakePhoto takePhoto;
    /**
     * Used as the crop output size and, through the larger of the two, as the compression pixel
     * limit; 800 by 800 by default.
     */
    public int outputHeight = 800;
    public int outputWidth = 800;


    /**
     * When true, both camera and gallery picks go through buildCropOptions.
     */
    public boolean cropEnabled = true;
    /**
     * Both branches that read takeMode make the same gallery call.
     */
    public int takeMode=1;

    public void initPopupWindow() {
        popupWindow = new PopupWindow(BaseAppNavbarTakePhotosActivity.this);

        View view = getLayoutInflater().inflate(R.layout.popup_take_photo, null);


        popupLayout = view.findViewById(R.id.photo_popup_layout);

        popupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setContentView(view);

        RelativeLayout parent = (RelativeLayout) view.findViewById(R.id.parent);
        Button bt1 = (Button) view
                .findViewById(R.id.photo_camera);
        Button bt2 = (Button) view
                .findViewById(R.id.photo_gallery);
        Button bt3 = (Button) view
                .findViewById(R.id.photo_cancel);
        // Tapping the root view, the cancel button or either pick button dismisses the popup and
        // clears popupLayout's animation.
        parent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        bt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compression is configured before each pick, so the current output size and the
                // 100 KB limit apply to this result.
                compressPhoto();
                // tempFile's uri is passed as the output target for the picture.
                Uri imageUri = Uri.fromFile(tempFile);
                if (cropEnabled)
                    takePhoto.onPickFromCaptureWithCrop(imageUri, buildCropOptions());
                else
                    takePhoto.onPickFromCapture(imageUri);
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });

        bt2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                compressPhoto();
                // Only the gallery path sets setCorrectImage(true); the camera path keeps whatever
                // options were set before.
                configTakePhotoOptions();
                // Gallery picks with cropping write the cropped image to tempFile.
                Uri imageUri = Uri.fromFile(tempFile);
                if (cropEnabled)
                    takePhoto.onPickFromGalleryWithCrop(imageUri, buildCropOptions());
                else {
                    if (takeMode>1){
                        takePhoto.onPickFromGallery();
                    }else {
                        takePhoto.onPickFromGallery();
                    }
                }
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
        bt3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                popupLayout.clearAnimation();
            }
        });
    }

    @Override
    public void takeCancel() {
        super.takeCancel();
    }

    @Override
    public void takeFail(TResult result, String msg) {
        super.takeFail(result, msg);
    }

    @Override
    public void takeSuccess(TResult result) {
        super.takeSuccess(result);

    }

    public CropOptions buildCropOptions() {
        int height = outputHeight;
        int width = outputWidth;
        CropOptions.Builder builder = new CropOptions.Builder();
        // Output size comes from the fields at call time, 800 by 800 unless a subclass changed
        // them.
        builder.setOutputX(width).setOutputY(height);
        builder.setWithOwnCrop(true);
        return builder.create();
    }

    /**
     * 压缩图片
     */
    public final void compressPhoto() {
        //设置压缩规则，最大100kb
        int size = 100;
        int height = outputHeight;
        int width = outputWidth;
        // Worked example with the defaults: max size is 100 * 1024 = 102400 bytes and max pixel is
        // max(800, 800) = 800; with width 1080 and height 720 it would be 1080.
        CompressConfig config = new CompressConfig.Builder()
                .setMaxSize(size * 1024)
                .setMaxPixel(width >= height ? width : height)
                .enableReserveRaw(true)
                .create();
        takePhoto.onEnableCompress(config, true);
    }


    /**
     * 设置拍照可选配置
     */
    public void configTakePhotoOptions() {
        TakePhotoOptions.Builder builder = new TakePhotoOptions.Builder();
        builder.setCorrectImage(true);
        takePhoto.setTakePhotoOptions(builder.create());
    }

    public void setTakeMode(int takeMode) {
        this.takeMode = takeMode;
    }
}
