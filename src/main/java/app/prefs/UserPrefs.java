/*
 * Persists user and app settings in one private SharedPreferences file. The constructor opens the
 * file and a single Editor that every setter reuses, and each write is committed synchronously.
 * User beans are stored as fastjson strings and trading blocks as Gson strings. Topic labels and
 * search history are string sets that are copied, changed and written back, and clearUserData
 * resets the login-related keys.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.caldefen.app.model.bean.LabelsBean;
import com.caldefen.app.model.bean.UserInfoBean;
import com.caldefen.app.model.bean.UserRegisterInfoBean;
import com.caldefen.app.ui.hongan.model.TradingBlockBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class UserPrefs {

	public SharedPreferences prefs;
	/**
	 * Shared by all setters; each method commits at once, so no edits stay pending between calls.
	 */
	public SharedPreferences.Editor editor;

	public UserPrefs(Context context) {
		prefs = context.getSharedPreferences("com.lanjing.app1", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}

	/**
	 * This flag and the one behind setAgreeAppPrivacy use different keys, "AppPrivacy" and
	 * "AgreeAppPrivacy", and never affect each other.
	 */
	public void setAppPrivacy(boolean isAgree){
		editor.putBoolean("AppPrivacy", isAgree);
		editor.commit();
	}

	public boolean isAppPrivacyAccepted(){
		return prefs.getBoolean("AppPrivacy", false);
	}

	public boolean isFirstLogin(){
		// Defaults to true, so a fresh install reports a first login until
		// setFirstLoginFlag(false) is called.
		return prefs.getBoolean("firstlogin_pref", true);
	}

	public void setFirstLoginFlag(boolean isFirst){
		editor.putBoolean("firstlogin_pref", isFirst);
		editor.commit();
	}
	public void setUserRole(int role){
		editor.putInt("user_role", role);
		editor.commit();
	}

	public void setUid(String uid) {
		editor.putString("uid", uid);
		editor.commit();
	}

	public String getUid() {
		return prefs.getString("uid", "");
	}

	public int getUserRole() {
		// Defaults to role 1, the same value clearUserData writes back.
		return prefs.getInt("user_role" , 1);
	}

	public void setToken(String token) {
		editor.putString("token", token);
		editor.commit();
	}

	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setAgreeAppPrivacy(boolean isAgree) {
		editor.putBoolean("AgreeAppPrivacy", isAgree);
		editor.commit();
	}

	public boolean isAgreeAppPrivacy() {
		return prefs.getBoolean("AgreeAppPrivacy", false);
	}

	public void setUserRegisterInfo(UserRegisterInfoBean registerInfoBean) {
		String userregisterinfo = JSON.toJSONString(registerInfoBean);
		// Register info is kept under "userinfo", while setUserInfo uses "userdetail"; the two
		// keys hold different beans.
		editor.putString("userinfo", userregisterinfo);
		editor.commit();
	}

	public UserRegisterInfoBean getUserRegisterInfo() {
		UserRegisterInfoBean registerInfoBean = null;
		String detail = prefs.getString("userinfo", "");
		try {
			registerInfoBean = JSON.parseObject(detail,
					UserRegisterInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Never returns null: a missing, empty or unparseable value yields a fresh empty bean.
		if (registerInfoBean == null) {
			registerInfoBean = new UserRegisterInfoBean();
		}
		return registerInfoBean;
	}

	public void setUserInfo(UserInfoBean userInfoBean) {
		String userInfo = JSON.toJSONString(userInfoBean);
		// A null bean leaves the stored uid as it is. Whatever is written for null reads back as
		// an empty bean, since getUserInfo replaces a null or failed parse.
		if(userInfoBean != null){
			setUid(userInfoBean.getTid());
		}
		editor.putString("userdetail", userInfo);
		editor.commit();
	}

	public UserInfoBean getUserInfo() {
		UserInfoBean userInfoBean = null;
		String detail = prefs.getString("userdetail", "");
		try {
			userInfoBean = JSON.parseObject(detail, UserInfoBean.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (userInfoBean == null) {
			userInfoBean = new UserInfoBean();
		}
		return userInfoBean;
	}

	public void setTradingBlocks(ArrayList<TradingBlockBean> blockBeans) {
		// A null or empty list is ignored and the earlier list stays, so this method cannot clear
		// the stored blocks.
		if(null != blockBeans && blockBeans.size() != 0){
			Gson gson = new Gson();
			String beansStr = gson.toJson(blockBeans);
			editor.putString("Trading_Block",beansStr);
			editor.commit();
		}
	}

	public ArrayList<TradingBlockBean> getTradingBlocks() {
		ArrayList<TradingBlockBean> blockBeans = new ArrayList<>();
		String beansStr = prefs.getString("Trading_Block",null);
		// When nothing has been stored yet, the result is an empty list rather than null.
		if(null == beansStr){
			return blockBeans;
		}
		Gson gson=new Gson();
		blockBeans = gson.fromJson(beansStr, new TypeToken<ArrayList<TradingBlockBean>>() {}.getType());
		return blockBeans;
	}

	/**
	 * Adds a label to the stored label set.
	 *
	 * @param label label tid
	 */
	public void addLabel(String label) {
		Set<String> historylist = null;
		try {
			// The stored set is copied before adding, so the instance returned by
			// SharedPreferences stays untouched; adding a label already present changes nothing.
			historylist = new HashSet<String>(prefs.getStringSet(
					"label",
					new HashSet<String>()));
			historylist.add(label);
			editor.putStringSet("label", historylist);
		} catch (NullPointerException e) {
			historylist = new HashSet<String>();
			historylist.add(label);
			editor.putStringSet("label", historylist);
		}
		editor.commit();
	}

	public void clearLabels() {
		editor.putStringSet("label", new HashSet<>());
		editor.commit();
	}

	/**
	 * Adds a key to the stored history keys.
	 *
	 * @param key history key
	 */
	public void addHistoryKey(String key) {
		Set<String> historylist = null;
		try {
			historylist = new HashSet<String>(prefs.getStringSet(
					"history_key",
					new HashSet<String>()));
			historylist.add(key);
			editor.putStringSet("history_key", historylist);
		} catch (NullPointerException e) {
			historylist = new HashSet<String>();
			historylist.add(key);
			editor.putStringSet("history_key", historylist);
		}
		editor.commit();
	}

	/**
	 * Clears the stored history keys.
	 */
	public void clearHistoryKeys() {
		Set<String> historylist = new HashSet<String>();
		editor.putStringSet("history_key", historylist);
		editor.commit();
	}

	public HashSet<String> getHistoryKeys() {
		// Returns the preferences' own set, which the Android contract forbids modifying; copy it
		// before adding or removing keys.
		return (HashSet<String>) prefs.getStringSet(
				"history_key", new HashSet<>());
	}

	/**
	 * Adds the tids of the given labels to the stored label set;
	 * a null or empty list clears the set.
	 *
	 * @param labels labels to add
	 */
	public void addLabels(ArrayList<LabelsBean> labels) {
		if(null == labels || labels.size() == 0){


			editor.putStringSet("label", new HashSet<>());
			editor.commit();
			return;
		}
		Set<String> historylist = null;
		try {
			historylist = new HashSet<String>(prefs.getStringSet(
					"label", new HashSet<String>()));
			for (LabelsBean label : labels) {
				if (!historylist.contains(label.getTid()))
					historylist.add(label.getTid());
			}
			// Merges rather than replaces: tids "a" and "b" added to a stored {"b","c"} give
			// {"a","b","c"}.
			editor.putStringSet("label", historylist);
		} catch (NullPointerException e) {
			historylist = new HashSet<String>();
			for (LabelsBean label : labels) {
				if (!historylist.contains(label.getTid()))
					historylist.add(label.getTid());
			}
			editor.putStringSet("label", historylist);
		}
		editor.commit();
	}

	/**
	 * Returns whether the label is in the stored label set.
	 *
	 * @param label label tid
	 * @return true if stored
	 */

	public boolean hasLabel(String label) {
		HashSet<String> labels = (HashSet<String>) prefs.getStringSet(
				"label", null);
		// With no stored set, or an empty one, the answer is false for any label.
		if (labels == null || labels.size() == 0) {
			return false;
		} else {
			return labels.contains(label);
		}
	}

	/**
	 * Removes a label from the stored label set.
	 *
	 * @param label label tid
	 */
	public void removeLabel(String label) {
		Set<String> stored = prefs.getStringSet("label", null);
		if (stored != null && stored.size() > 0) {
			// copy: the set returned by SharedPreferences must not be modified
			HashSet<String> labels = new HashSet<String>(stored);
			labels.remove(label);
			editor.putStringSet("label", labels);
		}
		// Commits even when nothing was stored, in which case nothing is written.
		editor.commit();
	}

	/**
	 * Resets only the login-related keys, through five separate commits. Both privacy flags, the
	 * first-login flag, register info, trading blocks and search history survive a logout.
	 */
	public void clearUserData(){
		setToken("");
		setUid("");
		setUserInfo(null);
		setUserRole(1);
		clearLabels();
	}
}
