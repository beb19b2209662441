/*
 * A dialog fragment for writing and posting a comment. onCreateView inflates the layout, wires the
 * views and toggles the keyboard. The send button removes initialText from the input and posts the
 * rest with submitComment, whose URL and id parameter name depend on type. On a reply with code
 * 200 it builds a CommentBean from the content and the session's user info, hands it to the
 * listener and closes. Tapping the back view passes the raw input to onCommentSubmitted and closes
 * without posting. The handlers read type, newsId, initialText and listener when they fire, not
 * when the views are built.
 */
package com.caldefen.app.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import com.caldefen.app.util.KeyboardUtils;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.model.bean.CommentBean;
import com.caldefen.app.model.bean.UserInfoBean;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * @Description: 评论弹窗
 */
public class CommentDialogFragment extends DialogFragment {

    public EditText inputEditText;
    public TextView sendButton;
    public View rootView;
    public String initialText = "";//预填的文字，发送时会被去掉
    public CommentActionListener listener;
    /**
     * Set in onCreateView after setupViews has run and used by hideKeyboard; showKeyboard looks up
     * its own manager.
     */
    public InputMethodManager inputMethodManager;
    /**
     * Sent as news_id, or as study_news_id when type is 3.
     */
    public String newsId = "";
    public int type = 1;//1 快讯  2 深度   3 学习  4 草稿

    public interface CommentActionListener {
        public void onCommentSubmitted(String content);

        public void onCommentAdded(CommentBean comment);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Not attached to the container here; the fragment manager adds the returned view itself.
        rootView = layoutInflater.inflate(R.layout.comment_dialog_fragment_layout, viewGroup, false);
        setupViews();
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        return rootView;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    /**
     * Before onCreateView the text is only stored, and setupViews puts it into the input. After
     * that it also replaces the input's text and moves the cursor to the end.
     */
    public void setInitialText(String initialText) {
        this.initialText = initialText;

        if (inputEditText != null) {
            inputEditText.setText(initialText);
            inputEditText.setSelection(initialText.length());
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    public void setupViews() {
        rootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            @SuppressLint("ClickableViewAccessibility")
            public boolean onTouch(View view, MotionEvent event) {
                // So that the underlying views can't be touched
                return true;
            }
        });

        // Reports the input as typed, prefilled text included, and closes without posting;
        // listener is called without a null check.
        View backView = rootView.findViewById(R.id.backView);
        backView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onCommentSubmitted(inputEditText.getText().toString());
                hideKeyboard();
                dismiss();
            }
        });

        inputEditText = (EditText) rootView.findViewById(R.id.inputEditText);
        // This runs before the watcher is added, so the prefilled text does not reach
        // afterTextChanged; sendButton is not looked up until further down.
        inputEditText.setText(initialText);
        inputEditText.setFocusable(true);
        inputEditText.setFocusableInTouchMode(true);
        inputEditText.requestFocus();
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any non-empty input enables sending, prefilled text included.
                if (s.length() > 0) {
                    sendButton.setEnabled(true);
                    sendButton.setBackgroundResource(R.drawable.action_round_button_background);
                } else {
                    sendButton.setEnabled(false);
                    sendButton.setBackgroundResource(R.drawable.text_round_button_background);
                }

            }
        });

        // toggleSoftInput switches the keyboard's state rather than forcing it open.
        showKeyboard();
        sendButton = (TextView) rootView.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Get content
                String content = inputEditText.getText().toString().replace(initialText, "");

                // replace removes every occurrence of initialText, not only a leading one; with
                // initialText "Re: " and input "Re: hi", the content sent is "hi".
                submitComment(content);
                // Only the keyboard is hidden here; the dialog stays open until a code 200 reply
                // dismisses it.
                KeyboardUtils.hideKeyboard(getActivity());

            }
        });
    }

    public void hideKeyboard() {
        // The input's window token ties the request to this dialog's window.
        inputMethodManager.hideSoftInputFromWindow(inputEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public final void showKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void submitComment(final String content) {
        // A type outside 1 to 4 leaves url empty and sends only the content.
        Map<String, Object> params = new HashMap<>();

        String url = "";
        if (type == 1)//快讯
        {
            params.put("news_id", newsId);
            url = ApiUrls.addNewsFlashCommentUrl;
        } else if (type == 2)//深度
        {
            params.put("news_id", newsId);
            url = ApiUrls.addDeepNewsCommentUrl;
        } else if (type == 4)//草稿
        {
            params.put("news_id", newsId);
            url = ApiUrls.addNewsDraftCommentUrl;
        } else if (type == 3)//学习
        {
            params.put("study_news_id", newsId);
            url = ApiUrls.addStudyNewsCommentUrl;
        }
        params.put("content", content);
        RequestHelper.sendPost(url, params,
                new JsonResultHandler<BaseObject>() {

                    @Override
                    public Type getDataType() {
                        // The reply is parsed into a plain BaseObject, whose code and msg are read
                        // in onHttpSuccess.
                        return new TypeToken<BaseObject>() {
                        }.getType();
                    }

                    @Override
                    public void onHttpFailure(int errno, String errmsg) {
                        // Every HTTP failure shows the same message, whatever errno is; nothing
                        // once the fragment has left its activity.
                        if (getActivity() == null) return;
                        ToastUtil.show(getActivity(), "该评论中含有问题字符");
                    }

                    @Override
                    public void onHttpSuccess(BaseObject data) {
                        // Only code 200 builds a local comment and closes the dialog, but the
                        // server message is shown as a toast in either case. A dialog the user
                        // already closed leaves the screen as it is.
                        if (!isAdded()) return;
                        if (data.code == 200) {
                            if (listener != null) {
                                // The local comment is stamped with the device clock, and its
                                // author fields are copied from the session's user info.
                                CommentBean commentBean = new CommentBean();
                                commentBean.setR_time(System.currentTimeMillis());
                                commentBean.setContent(content);
                                BaseApplication mApplication = (BaseApplication) getActivity().getApplication();
                                UserInfoBean userInfoBean = mApplication.getSession().getUserInfo();
                                commentBean.setHead_img(userInfoBean.getHead_img());
                                commentBean.setUser_name(userInfoBean.getUser_name());
                                commentBean.setPosition(userInfoBean.getPosition());
                                commentBean.setCompany_name(userInfoBean.getCompany_name());
                                commentBean.setTid(userInfoBean.getTid());

                                listener.onCommentAdded(commentBean);
                            }
                            // Closes on code 200 even when no listener is set.
                            dismiss();
                        }
                        ToastUtil.show(getActivity(), data.msg);
                    }
                });
    }

}
