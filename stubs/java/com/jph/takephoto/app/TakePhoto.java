/*
 * Stand-in for TakePhoto's TakePhoto (TakePhoto is not on Maven Central). Picking starts the
 * platform's camera (ACTION_IMAGE_CAPTURE into the given Uri) or gallery (ACTION_PICK of an image);
 * the result comes back through the activity's onActivityResult and is delivered to its
 * takeSuccess, takeFail or takeCancel. A gallery picture from a content Uri is copied to a file in
 * the cache dir. A crop takes the centre of the picture at the output's shape, scales it to the
 * output size and writes it to the given Uri. With correctImage set, a camera photo is turned
 * upright from its EXIF orientation. No compressed copy is made: every caller keeps the raw
 * picture (enableReserveRaw) and reads only the original path.
 */
package com.jph.takephoto.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import com.jph.takephoto.compress.CompressConfig;
import com.jph.takephoto.model.CropOptions;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.jph.takephoto.model.TakePhotoOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class TakePhoto {

    static final int REQUEST_CAPTURE = 0x7401;
    static final int REQUEST_GALLERY = 0x7402;

    private final TakePhotoActivity activity;
    /**
     * These live only in this object, so they are lost if the activity is recreated while the
     * camera is open; the library saves them in onSaveInstanceState.
     */
    private Uri outPutUri;
    private CropOptions cropOptions;
    private CompressConfig compressConfig;
    private TakePhotoOptions takePhotoOptions;

    TakePhoto(TakePhotoActivity activity) {
        this.activity = activity;
    }

    public void onPickFromCapture(Uri outPutUri) {
        capture(outPutUri, null);
    }

    public void onPickFromCaptureWithCrop(Uri outPutUri, CropOptions options) {
        capture(outPutUri, options);
    }

    public void onPickFromGallery() {
        pick(null, null);
    }

    public void onPickFromGalleryWithCrop(Uri outPutUri, CropOptions options) {
        pick(outPutUri, options);
    }

    public void onEnableCompress(CompressConfig config, boolean showCompressDialog) {
        // showCompressDialog is ignored and no progress dialog appears; the library shows one
        // while compressing when it is true.
        compressConfig = config;
    }

    public void setTakePhotoOptions(TakePhotoOptions options) {
        takePhotoOptions = options;
    }

    private void capture(Uri uri, CropOptions options) {
        outPutUri = uri;
        cropOptions = options;
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        activity.startActivityForResult(intent, REQUEST_CAPTURE);
    }

    private void pick(Uri uri, CropOptions options) {
        outPutUri = uri;
        cropOptions = options;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        activity.startActivityForResult(intent, REQUEST_GALLERY);
    }

    void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAPTURE && requestCode != REQUEST_GALLERY) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            activity.takeCancel();
            return;
        }
        try {
            File file;
            if (requestCode == REQUEST_CAPTURE) {
                file = new File(outPutUri.getPath());
                int degrees = takePhotoOptions != null && takePhotoOptions.isCorrectImage() ? exifDegrees(file) : 0;
                if (cropOptions != null || degrees != 0) {
                    writeImage(file, file, degrees);
                }
            } else {
                File picked = toFile(data.getData());
                if (cropOptions != null) {
                    file = new File(outPutUri.getPath());
                    writeImage(picked, file, 0);
                } else {
                    file = picked;
                }
            }
            ArrayList<TImage> images = new ArrayList<>();
            images.add(new TImage(file.getPath()));
            activity.takeSuccess(new TResult(images));
        } catch (IOException e) {
            activity.takeFail(new TResult(new ArrayList<TImage>()), e.getMessage());
        }
    }

    private File toFile(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new File(uri.getPath());
        }
        File file = new File(activity.getCacheDir(), System.currentTimeMillis() + ".jpg");
        InputStream in = activity.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("cannot read " + uri);
        }
        OutputStream out = new FileOutputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        return file;
    }

    private int exifDegrees(File file) throws IOException {
        int orientation = new ExifInterface(file.getPath())
                .getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Decodes source, turns it by degrees, crops it when cropOptions is set, and writes it to
     * target as a JPEG.
     */
    private void writeImage(File source, File target, int degrees) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(source.getPath());
        if (bitmap == null) {
            throw new IOException("not an image: " + source);
        }
        if (degrees != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        if (cropOptions != null) {
            int outX = cropOptions.getOutputX();
            int outY = cropOptions.getOutputY();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float scale = Math.max((float) outX / width, (float) outY / height);
            int cropWidth = Math.min(width, Math.round(outX / scale));
            int cropHeight = Math.min(height, Math.round(outY / scale));
            Bitmap centre = Bitmap.createBitmap(bitmap, (width - cropWidth) / 2, (height - cropHeight) / 2, cropWidth, cropHeight);
            bitmap = Bitmap.createScaledBitmap(centre, outX, outY, true);
        }
        OutputStream out = new FileOutputStream(target);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } finally {
            out.close();
        }
    }
}
