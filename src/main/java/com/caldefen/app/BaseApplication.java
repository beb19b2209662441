/*
 * Sets up process-wide state on startup: image loader, temp directory, static instance and
 * UserPrefs session, Umeng and share-platform SDKs, a trading-block fetch into the session, and
 * JPush. Other classes read the static instance and session, so they rely on onCreate having run.
 * The session must exist before requestTradingBlock and the privacy check use it.
 */
package com.caldefen.app;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import app.api.ApiUrls;
import app.api.JsonResultHandler;
import app.api.RequestHelper;
import app.prefs.UserPrefs;

import cn.jpush.android.api.JPushInterface;

import com.google.gson.reflect.TypeToken;
import com.caldefen.app.ui.hongan.model.TradingBlockItem;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.socialize.PlatformConfig;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;

public class BaseApplication extends Application {

	public static BaseApplication instance;
	public static UserPrefs session;


	public static String getSessionKey()
	{
		// Lazily builds the session from the static instance, which onCreate assigns.
		if(session==null)
		{
			session = new UserPrefs(instance);
		}
		return session.getToken();
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public UserPrefs getSession() {
		if (session == null) {
			session = new UserPrefs(getApplicationContext());
		}
		return session;
	}
    public void requestTradingBlock(){

		HashMap<String,Object> paramsObject=new HashMap<>();
		RequestHelper.sendGet(ApiUrls.queryTradingBlockUrl, paramsObject, new JsonResultHandler<TradingBlockItem>() {
			@Override
			public void onHttpSuccess(TradingBlockItem tradingBlockItem) {
				// Stores the data only when the response code is "00000" and data is present.
				// Other codes and HTTP failures leave the stored blocks unchanged.
				if(tradingBlockItem.getCode().equals("00000")){
					if(tradingBlockItem.getData()!=null){
						session.setTradingBlocks(tradingBlockItem.getData());
					}
				}
			}

			@Override
			public void onHttpFailure(int statusCode, String content) {

			}

			@Override
			public Type getDataType() {
				return  new TypeToken<TradingBlockItem>(){}.getType();
			}
		});
    }

	public void ensureTempDirectory() {
		// Only the parent of this timestamped path is used: it creates the temp folder under
		// external storage, and no file is written.
		File filepath = new File(Environment.getExternalStorageDirectory(), "/temp/" + System.currentTimeMillis() + ".jpg");
		if(!filepath.getParentFile().exists())
		{
			filepath.getParentFile().mkdirs();
		}
		Uri.fromFile(filepath);

	}

	@Override
	public void onCreate() {
		super.onCreate();

		initImageLoader(getApplicationContext());
		ensureTempDirectory();
		instance = this;
		// Assigned before requestTradingBlock and the JPush privacy check, both of which read it.
		session = new UserPrefs(getApplicationContext());
		session.getUid();
		Vibrator vibrator = (Vibrator) getApplicationContext().getSystemService(VIBRATOR_SERVICE);
		setInstance(this);

		UMConfigure.init(this, "YOUR_UMENG_APP_KEY", "umeng", UMConfigure.DEVICE_TYPE_PHONE,"");
		UMConfigure.setLogEnabled(false);
		PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
		PlatformConfig.setSinaWeibo("YOUR_WEIBO_APP_KEY", "YOUR_WEIBO_APP_SECRET", "http://sns.whalecloud.com");
		PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");

		requestTradingBlock();

		JPushInterface.setDebugMode(false); 	// 设置开启日志,发布时请关闭日志
		JPushInterface.init(this);     		// 初始化 JPush
		// Clears any JPush notifications while the user has not accepted the privacy terms.
		if(!session.isAppPrivacyAccepted()){
			JPushInterface.clearAllNotifications(this);
		}
	}

	public static void initImageLoader(Context context) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				  .cacheInMemory(true)
				  .cacheOnDisc(true)
				.build();
		// Uses three loader threads at priority 4 (NORM_PRIORITY 5 minus 1). LIFO loads the newest
		// request first, and 5242880 bytes is a 5 MiB LRU memory cache.
		ImageLoaderConfiguration configuration = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 1)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				 .memoryCache(new LruMemoryCache(5242880))
				.memoryCacheSizePercentage(13)
				.defaultDisplayImageOptions(options)
				 .writeDebugLogs()
				.build();
		ImageLoader.getInstance().init(configuration);
	}
	public static void setInstance(BaseApplication instance) {
		BaseApplication.instance = instance;
	}


}
