/*
 * Tells the server an item was shared by sending its id in a PUT to the share endpoint picked by
 * shareType; the reply is parsed but ignored.
 */
package app.api;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.BaseApplication;
import com.caldefen.app.model.BaseObject;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

public class ShareHelper {

	public static void shareItem(String id, int shareType) {
		String url = null;
		Map<String, Object> hashMap = new HashMap<String, Object>();
		// An empty or null id returns before any request is made.
		if (TextUtils.isEmpty(id))
			return;
		// 1: news flash, 2: deep news, otherwise: news draft
		if (shareType == 1) {
			url = ApiUrls.newsFlashShareUrl;
			// Only the news flash share also sends the session key as a token query parameter, in
			// addition to the header RequestHelper sets.
			hashMap.put("token", BaseApplication.getSessionKey());
		} else if (shareType == 2) {
			url = ApiUrls.deepNewsShareUrl;
		} else {
			url = ApiUrls.newsDraftShareUrl;
		}
		hashMap.put("id", id);
		RequestHelper.sendPut(url, hashMap,
				new JsonResultHandler<BaseObject>() {
					@Override
					public void onHttpSuccess(BaseObject data) {

					}

					@Override
					public void onHttpFailure(int statusCode, String message) {

					}

					@Override
					public Type getDataType() {

						return new TypeToken<BaseObject>() {
						}.getType();
					}
				});
	}

}
