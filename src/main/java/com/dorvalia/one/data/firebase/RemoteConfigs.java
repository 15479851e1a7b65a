package com.dorvalia.one.data.firebase;

import android.support.annotation.NonNull;

import com.dorvalia.one.utils.DLog;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.util.HashMap;
import java.util.Map;

/**
 * Firebase 远程配置工具类。
 * 先调用 init 设置默认值，再调用 getConfig 拉取并激活远端配置。
 */

public class RemoteConfigs {

	/**
	 * 拉取配置结果的回调
	 */
	public interface FetchConfigBack {

		/**
		 * 拉取成功时回调
		 *
		 * @param configs 配置项的 key 与对应的值
		 */
		void onSuccess(Map<String, Object> configs);

		/**
		 * Called when the fetch task fails. msg carries the task exception's localized message.
		 */
		void onFail(String msg);
	}

	/**
	 * 是否为付费用户的配置键
	 */
	private final String spendUserKey = "is_spend_user_";
	/**
	 * init 时记录的各配置项数据类型
	 */
	HashMap<String, Class<?>> keyTypes;

	private RemoteConfigs() {
	}

	/**
	 * Holder class: the JVM creates INSTANCE once, on the first getInstance call, with no explicit
	 * locking.
	 */
	private static class SingleInstance {
		private static final RemoteConfigs INSTANCE = new RemoteConfigs();
	}

	public static RemoteConfigs getInstance() {
		return SingleInstance.INSTANCE;
	}

	/**
	 * getConfig(FetchConfigBack) 拉取时使用的缓存时间
	 */
	private static long cacheExpiration = 0L;

	/**
	 * 初始化
	 * 若未提供 "is_spend_user_"，则以 false 作为其默认值
	 *
	 * @param configMap 配置项默认值，KEY为配置项的KEY值，VALUE不能为NULL，因为要通过它获取数据类型
	 * @return 初始化是否成功
	 */
	public boolean init(Map<String, Object> configMap) {
		boolean isInitSucess = false;
		try {
			if(configMap == null) {
				configMap = new HashMap<>();
			} else {
				// keyTypes is rebuilt only for a non-null map. A null map leaves the types from an
				// earlier init in place.
				keyTypes = new HashMap<>();
				for(Map.Entry<String, Object> entry : configMap.entrySet()) {
					// A null value throws here. The catch turns that into a false return, and no
					// defaults are set.
					keyTypes.put(entry.getKey(), entry.getValue().getClass());//得到数据类型
				}
			}
			// This writes into the caller's map. An unmodifiable map throws here, and init returns
			// false.
			if(!configMap.containsKey(spendUserKey)) {
				configMap.put(spendUserKey, false);
			}
			FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
			// Developer mode follows DLog.isDebug(). The two-argument getConfig reads it back to
			// pick a zero cache time.
			FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setDeveloperModeEnabled(DLog.isDebug()).build();
			remoteConfig.setConfigSettings(configSettings);
			remoteConfig.setDefaults(configMap);
			isInitSucess = true;
		} catch(Exception e) {
			DLog.e(e);
		}
		return isInitSucess;
	}

	/**
	 * 拉取 init 时登记的配置项以及 "is_spend_user_"
	 *
	 * @param callback 当前程序的监听返回
	 */
	public void getConfig(final FetchConfigBack callback) {
		final FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
		// In developer mode cacheExpiration (0 s) makes every call ask the service; otherwise cached
		// values up to 1 hour old are reused, as in the two-argument getConfig.
		Task<Void> task = remoteConfig.fetch(remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled() ? cacheExpiration : 3600);
		task.addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if(task.isSuccessful()) {//从firebase获取成功
					// Values are activated before they are read. Without this, the getters below
					// would still return the previously active values.
					remoteConfig.activateFetched();
					Map<String, Object> configMap = new HashMap<>();
					if(keyTypes != null) {
						for(Map.Entry<String, Class<?>> eachKeyValueType : keyTypes.entrySet()) {
							String key = eachKeyValueType.getKey();
							Class<?> type = eachKeyValueType.getValue();
							// Types are matched by simple name. Integer and Float defaults are
							// read back as Long and Double, so callers receive the widened type.
							if(String.class.getSimpleName().equals(type.getSimpleName())) {
								configMap.put(key, remoteConfig.getString(key));
							} else if(Boolean.class.getSimpleName().equals(type.getSimpleName())) {
								configMap.put(key, remoteConfig.getBoolean(key));
							} else if(Long.class.getSimpleName().equals(type.getSimpleName())||Integer.class.getSimpleName().equals(type.getSimpleName())) {
								configMap.put(key, remoteConfig.getLong(key));
							} else if(Double.class.getSimpleName().equals(type.getSimpleName())||Float.class.getSimpleName().equals(type.getSimpleName())) {
								configMap.put(key, remoteConfig.getDouble(key));

							} else {
								// Keys with unsupported types are logged and left out of the
								// result map.
								DLog.e("Get Firebase RemoteCofigs Fail, " + key + "'s Class type is not 'String、Boolean、Long or Double'");

							}
						}
					}
					// The paid-user flag is always in the result, even when init was never called
					// or was given a null map.
					if(keyTypes == null || !keyTypes.containsKey(spendUserKey)) {
						configMap.put(spendUserKey, remoteConfig.getBoolean(spendUserKey));
					}
					if(callback != null) {
						callback.onSuccess(configMap);
					}
				} else {
					if(callback != null) {
						callback.onFail("Get Firebase RemoteCofigs Fail, " + task.getException().getLocalizedMessage());
					}
				}
			}
		});
	}

	/**
	 * 拉取远端配置参数，缓存生效时间为1小时，开发者模式下为0
	 *
	 * @param keyValueTypeMap key为获取到的参数的key值，value为参数当前对应数据类型
	 * @param fetchConfigBack 监听拉取结果的接口，参数中回传key值和对应value，结果为Map<String,Object>类型，拉取失败，返回信息为String
	 */

	public void getConfig(final Map<String, Class<?>> keyValueTypeMap, final FetchConfigBack fetchConfigBack) {

		// A null or empty request fails at once and synchronously, without starting a fetch.
		if(keyValueTypeMap == null || keyValueTypeMap.isEmpty()) {
			if(fetchConfigBack != null) {
				fetchConfigBack.onFail("Get Firebase RemoteCofigs Fail, this keyValueTypeMap is null");
			}
			return;
		}

		final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
		// Any Integer key fails here because it is not an exact Long or Double match; it is logged
		// and left out of the result.
		long cacheExpiration = 3600; // 1 hour in seconds.
		// If your app is using developer mode, cacheExpiration is set to 0, so each fetch will
		// retrieve values from the service.
		if(firebaseRemoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}
		Task<Void> task = firebaseRemoteConfig.fetch(cacheExpiration);
		task.addOnCompleteListener(new OnCompleteListener<Void>() {
			@Override
			public void onComplete(@NonNull Task<Void> task) {
				if(task.isSuccessful()) {//获取成功
					firebaseRemoteConfig.activateFetched();
					Map<String, Object> map = new HashMap<>();
					for(Map.Entry<String, Class<?>> entry : keyValueTypeMap.entrySet()) {
						String key = entry.getKey();
						Class<?> valueType = entry.getValue();

						// Only exact String, Boolean, Long and Double types are read here. Integer
						// or Float entries are logged and omitted.
						if(String.class.getSimpleName().equals(valueType.getSimpleName())) {
							map.put(key, firebaseRemoteConfig.getString(key));
						} else if(Boolean.class.getSimpleName().equals(valueType.getSimpleName())) {
							map.put(key, firebaseRemoteConfig.getBoolean(key));
						} else if(Long.class.getSimpleName().equals(valueType.getSimpleName())) {
							map.put(key, firebaseRemoteConfig.getLong(key));
						} else if(Double.class.getSimpleName().equals(valueType.getSimpleName())) {
							map.put(key, firebaseRemoteConfig.getDouble(key));
						} else {
							DLog.e("Get Firebase RemoteCofigs Fail, " + key + "'s Class type is not 'String、Boolean、Long or Double'");

						}
					}
					if(fetchConfigBack != null) {
						fetchConfigBack.onSuccess(map);
					}
				} else {
					if(fetchConfigBack != null) {
						Exception exception = task.getException();
						fetchConfigBack.onFail("Get Firebase RemoteCofigs Fail, " + exception.getLocalizedMessage() + "\n" + exception.getMessage());
					}
				}
			}
		});

	}
}
