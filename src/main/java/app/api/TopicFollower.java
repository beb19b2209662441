/*
 * Follows a topic for the logged-in user. After checking the topic id and the session key, it
 * POSTs topic_id to the follow endpoint. Code 200 marks the optional TextView as followed, calls
 * the callback and records the id in the stored label set. Any other code only shows the server
 * message, without calling the callback.
 */
package app.api;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import app.prefs.UserPrefs;

import com.caldefen.app.util.ActivityNavigator;
import com.caldefen.app.util.ToastUtil;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.R;
import com.caldefen.app.model.BaseObject;
import com.caldefen.app.ui.login.ReporterLoginActivity;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class TopicFollower {

	public interface FollowCallback {
		void onFollowSuccess();

		void onFollowFailure();
	}

	public static void followTopic(Context context, String topicId, TextView topicTV, FollowCallback callback) {
		if (TextUtils.isEmpty(topicId)) {
			ToastUtil.show(context, "话题错误");
			return;
		}
		if (BaseApplication.getSessionKey() == null
				|| "".equals(BaseApplication.getSessionKey())) {
			// Without a session key the user is sent to the reporter login screen and neither
			// callback method runs.
			ActivityNavigator.startActivity(context, ReporterLoginActivity.class);
			return;
		}
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("topic_id", topicId);
		RequestHelper.sendPost(ApiUrls.focusTopicUrl, params, new JsonResultHandler<BaseObject>() {

			@Override
			public void onHttpSuccess(BaseObject data) {
				if (data.code == 200) {
					if (null != topicTV){
						topicTV.setEnabled(false);
						topicTV.setText("已关注");
						topicTV.setTextColor(context.getResources().getColor(R.color.black_99));
						topicTV.setBackgroundResource(R.drawable.shape_roundrect_gray_bg);
					}
					// callback must be non-null. The label is stored only after onFollowSuccess
					// returns, so hasLabel(topicId) called inside it still sees the previous
					// state.
					callback.onFollowSuccess();
					UserPrefs userPrefs = new UserPrefs(context);
					userPrefs.addLabel(topicId);
				} else {
					ToastUtil.show(context, data.msg);
				}
			}

			@Override
			public void onHttpFailure(int statusCode, String message) {

				callback.onFollowFailure();
			}


			@Override
			public Type getDataType() {

				return new TypeToken<BaseObject >(){}.getType();
			}
		});
	}
}
