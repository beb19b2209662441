/*
 * Feedback form with free text, two 5-star-default ratings and up to six images picked through the
 * photo-taking base class. Picked images arrive in takeSuccess, go into selectedImages, and the
 * grid is refreshed through imageRefreshHandler; removals come through the adapter callback. The
 * navbar's right item calls uploadImagesThenSubmit. That method posts at once when there are no
 * images; otherwise it uploads each image on its own thread and joins the returned URLs with
 * commas. The last thread to finish posts to submitHandler, which runs submitFeedback. During
 * uploads the threads share uploadSatus and uploadedImageUrls, and they lock on uploadSatus.
 */
package com.caldefen.app.ui.me.set;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import com.caldefen.app.R;
import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.ui.adapter.ImageGridAdapter;
import com.caldefen.app.util.FileUploader;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.ToastUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.google.gson.reflect.TypeToken;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;
import com.caldefen.app.model.bean.UpImageBean;
import com.caldefen.app.model.object.CommentItem;
import com.caldefen.app.navbar.AppNavbarView;
import com.caldefen.app.navbar.BaseAppNavbarTakePhotosActivity;
import com.caldefen.app.ui.view.CustomGridView;
import com.caldefen.app.utils.DialogUtils;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseAppNavbarTakePhotosActivity {

    public Context context;

    public CustomGridView imageGridView;
    public ImageGridAdapter imageAdapter;
    public EditText contentInput;
    public RatingBar easyUseRatingBar;
    public RatingBar professionRatingBar;
    /**
     * Free image slots out of 6. takeSuccess lowers it, and a removal raises it and passes it to
     * setTakeMode.
     */
    public int remainingImageCount = 6;
    /**
     * Both ratings default to 5.0, which is what is sent if the user never touches a bar.
     */
    public float easyUseRating = 5.0F;
    public float professionRating = 5.0F;
    public LinearLayout rootLayout;
    public ProgressDialog loadingDialog;


    /**
     * Created in initData and shared with the grid adapter, so both see the same list.
     */
    public ArrayList<TImage> selectedImages;

    /**
     * A comma-separated list of uploaded URLs, sent as "imgs" only when it is non-empty.
     */
    public String uploadedImageUrls = "";

    /**
     * The no-argument Handler binds to the looper of the thread that builds the activity, so
     * adapter updates run there. It acts only on what == 1.
     */
    public Handler imageRefreshHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (msg.what == 1) {

                imageAdapter.setImages(selectedImages);
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Maps each image's original path to whether its upload has finished; images with the same
     * path share one entry.
     */
    public HashMap<String, Boolean> uploadSatus = new HashMap<String, Boolean>();

    /**
     * Moves the final submit off the upload thread onto this handler's thread; arg1 0 is the only
     * value posted.
     */
    public final Handler submitHandler = new Handler() {

        public void handleMessage(Message msg) {
            if (msg.arg1 == 0) {
                //上传完成，提交反馈
                submitFeedback();
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.feedback_layout;
    }

    /**
     * Hides the keyboard so the bottom popup is not covered, and turns cropping off before showing
     * the picker.
     */
    public void showPickerPopup() {
        KeyboardUtils.hideKeyboard(this);

        popupLayout.startAnimation(AnimationUtils.loadAnimation(context, R.anim.activity_translate_in));
        cropEnabled = false;
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    public void submitFeedback() {
        Map<String, Object> params = new HashMap<>();
        // The ratings go in as floats, and the content is sent even when it is empty.
        params.put("content", contentInput.getText().toString());
        params.put("easy_use", easyUseRating);
        params.put("profession", professionRating);
        if (!TextUtils.isEmpty(uploadedImageUrls)) {
            params.put("imgs", uploadedImageUrls);
        }

        RequestHelper.sendPost(ApiUrls.addFeedBackUrl, params, new JsonResultHandler<CommentItem>() {

            @Override
            public void onHttpSuccess(CommentItem item) {
                // A 200 code shows a toast and closes the screen, and other codes show the
                // server's msg. An HTTP failure shows nothing and leaves the form open for another
                // try.
                if (item.code == 200) {
                    ToastUtil.show(context, "提交成功");
                    finish();
                } else {
                    ToastUtil.show(context, item.msg);
                }
            }

            @Override
            public void onHttpFailure(int code, String emsg) {

            }

            @Override
            public Type getDataType() {
                return new TypeToken<CommentItem>() {
                }.getType();
            }

        });
    }

    public void uploadImagesThenSubmit() {
        // The URLs of an earlier, refused submit are not sent again.
        uploadedImageUrls = "";

        // With no image picked, the feedback is sent at once.
        if (selectedImages == null || selectedImages.size() == 0) {
            submitFeedback();
            return;
        }

        // Closed either by the thread that finds every upload finished or by a thread whose upload
        // throws IOException.
        loadingDialog = DialogUtils.showProgressDialog(this);

        // One thread per image. Every path is marked false before any thread starts, and each
        // thread marks its own true when done; every thread checks whether all are finished.
        synchronized (uploadSatus) {
            for (TImage image : selectedImages) {
                // Keyed by original path, the same value each thread later marks.
                uploadSatus.put(image.getOriginalPath(), false);
            }
        }
        for (int i = 0; i < selectedImages.size(); i++) {
            final String path = selectedImages.get(i).getOriginalPath();

            Thread uploadThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String responseStr = null;
                    try {
                        // The file's path goes to the uploader both as the "file" text field and
                        // as the File itself, with its name.
                        File file = new File(path);
                        Map<String, String> textMap = new HashMap<String, String>();
                        textMap.put("type", "image");
                        textMap.put("file", path);

                        FileUploader uploader = new FileUploader();
                        responseStr = uploader.upload(ApiUrls.uploadUrl, textMap, file, file.getName());
                    } catch (IOException e) {
                        e.printStackTrace();
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }

                    // The threads take turns here, so no URL is lost and only one submits.
                    synchronized (uploadSatus) {
                        // Marks this path finished, whether the upload succeeded or not.
                        uploadSatus.remove(path);
                        uploadSatus.put(path, true);

                        // A failed upload (no reply, or one that is not JSON) adds no URL.
                        UpImageBean responseRet = null;
                        try {
                            responseRet = JSON.parseObject(responseStr, UpImageBean.class);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        if (responseRet != null && responseRet.url != null) {
                            if (TextUtils.isEmpty(uploadedImageUrls)) {
                                uploadedImageUrls = responseRet.url;
                            } else {
                                // URLs are added in the order the threads finish, not the order of
                                // selection. Example: "a" then "b" gives "a,b".
                                uploadedImageUrls += "," + responseRet.url;
                            }
                        }

                        // With three images, the first two threads to get here still see a false
                        // entry, and only the third sees none and posts.
                        if (!uploadSatus.containsValue(false)) {
                            //全部上传完成，通知提交
                            Message msg = submitHandler.obtainMessage();
                            msg.arg1 = 0;
                            submitHandler.sendMessage(msg);
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                        }
                    }

                }
            });

            uploadThread.start();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        context = this;
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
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
    public void takeSuccess(final TResult result) {
        super.takeSuccess(result);

        // A null or empty result changes nothing.
        if (result.getImages() != null && result.getImages().size() > 0) {
            selectedImages.addAll(result.getImages());
            // Only the new images are subtracted from the remaining count: from 6, adding 2 and
            // then 1 leaves 3.
            remainingImageCount -= result.getImages().size();

            // The adapter is refreshed through imageRefreshHandler rather than directly in this
            // callback.
            Message msg = new Message();
            msg.what = 1;
            imageRefreshHandler.sendMessage(msg);
        }

    }

    @Override
    public void initData(Bundle savedInstanceState) {

        selectedImages = new ArrayList<>();

        navbar.setTitle("意见反馈");
        navbar.setRightTitle("发布");
        // The right navbar item starts the upload-then-submit sequence.
        navbar.setRightItemClickListerner(new AppNavbarView.NavbarClickListener() {
            @Override
            public void onClick2(View v) {
                uploadImagesThenSubmit();
            }
        });

        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        contentInput = (EditText) contentContainer.findViewById(R.id.content_input);

        easyUseRatingBar = (RatingBar) contentContainer.findViewById(R.id.easy_use_rating);
        easyUseRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The chosen rating is stored in the field that submitFeedback reads.
                ratingBar.setRating(rating);
                easyUseRating = rating;
            }
        });
        professionRatingBar = (RatingBar) contentContainer.findViewById(R.id.profession_rating);
        professionRatingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                ratingBar.setRating(rating);
                professionRating = rating;
            }
        });

        imageGridView = (CustomGridView) contentContainer.findViewById(R.id.image_grid_view);
        imageAdapter = new ImageGridAdapter(context, selectedImages, new ImageGridAdapter.ImageActionListener() {

            @Override
            public void onRemoveClick(int position) {
                // Positions at or past the end of the list are ignored, so the count and the list
                // stay in step.
                if (selectedImages.size() > position) {
                    selectedImages.remove(position);
                    // A removal gives its place back to the picker.
                    remainingImageCount += 1;
                    setTakeMode(remainingImageCount);

                    imageAdapter.setImages(selectedImages);
                }
            }

            @Override
            public void onAddClick() {
                showPickerPopup();
            }
        });

        imageGridView.setAdapter(imageAdapter);
        // Item taps do nothing; adding and removing images go through the adapter's listener.
        imageGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {


            }
        });

    }


}
