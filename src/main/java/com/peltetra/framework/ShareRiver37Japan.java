/*
 * Shares a caption and picture through the river SDK's social-share call, driven by a parameter
 * table. share() parses the table as JSON on the main thread and fills the static caption,
 * picture, description and link fields, using defaults where a value is empty. It then starts a
 * worker thread that downloads the picture with Glide and copies it to a timestamped file. The
 * worker reports back through mHandler, which either shares that file with the composed
 * description or reports failure. The constructor must run first, because it sets the static
 * activity and adapter that the later steps read.
 */
package com.peltetra.framework;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.share.SocialType;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import org.json.JSONObject;

public class ShareRiver37Japan implements InterfaceShare {
	private static final String LOG_TAG = "ShareRiver37Japan";
	private static boolean mDebug = false;
	/**
	 * Static, so Glide, the toasts and the SDK share call all use the activity from the most
	 * recently constructed instance.
	 */
	private static Activity mActivity;
	/**
	 * Passed to ShareWrapper.onShareResult as the result source, both from actionResult and from
	 * the share callback.
	 */
	private static InterfaceShare mAdapter;

	private static String caption;
	private static String picture;
	private static String description;
	private static String link;
	private static String title;
	private static String name;
	private static String imageurl;
	/**
	 * Message codes that the download thread posts to mHandler.
	 */
	private static final int MSG_DOWN_FAIl = 0x1;
	private static final int MSG_DOWN_SUCCESS = 0x2;

	public ShareRiver37Japan(Context context) {
		// Throws ClassCastException if the context is not an Activity.
		mActivity = (Activity) context;
		mAdapter = this;
		configDeveloperInfo(Wrapper.getDeveloperInfo());
	}

	private void LogD(String msg) {
		try {
			Log.d(LOG_TAG, msg);
		} catch (Exception e) {
			LogE("LogD error", e);
		}
	}

	private void LogE(String msg, Exception e) {
		if (e == null) {
			Log.e(LOG_TAG, msg);
		} else {
			Log.e(LOG_TAG, msg, e);
		}
	}

	/**
	 * Routes a result code to ShareWrapper; the download and parse paths send 1 through here,
	 * while shareImage calls ShareWrapper directly.
	 */
	private static void actionResult(int code, String msg) {
		Log.d("ShareRiver37Japan", "actionResult code=" + code + " msg=" + msg);
		ShareWrapper.onShareResult(mAdapter, code, msg);
	}

	private void configDeveloperInfo(Hashtable<String, String> cpInfo) {
		LogD("configDeveloperInfo(" + cpInfo.toString() + ")invoked!");
		// The callback built here maps onSuccessed to result code 0 and onFailed to result code 1
		// through actionResult.
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				ILoginCallback iSDKListener = new ILoginCallback() {
					@Override
					public void onSuccessed(int code, String msg) {
						actionResult(0, msg);
					}

					@Override
					public void onFailed(int code, String msg) {
						actionResult(1, msg);
					}
				};
			}
		});
	}

	@Override
	public void setDebugMode(boolean debug) {
		mDebug = debug;
	}

	@Override
	public String getSDKVersion() {
		return River37JapanWrapper.getInstance().getSDKVersion();
	}

	@Override
	public String getPluginId() {
		return River37JapanWrapper.getInstance().getPluginId();
	}

	@Override
	public String getPluginVersion() {
		return River37JapanWrapper.getInstance().getPluginVersion();
	}

	@Override
	public void share(final Hashtable<String, String> paramHashtable) {
		PluginWrapper.runOnMainThread(new Runnable() {
			@Override
			public void run() {
				try {
					Log.d("share-paramHashtable-->", paramHashtable.toString());
					// Parses the table's toString() text as JSON. If parsing fails, or "data" is
					// absent (optJSONObject returns null, so the next line throws), the outer
					// catch reports code 1.
					JSONObject jsonObject = new JSONObject(
							paramHashtable.toString());
					JSONObject data = jsonObject.optJSONObject("data");
					// optString returns "" for a missing key, so in practice it is empty values
					// that bring in the defaults below.
					link = data.optString("link");
					if (link != null && link.length() > 0) {
					}
					caption = data.optString("caption");
					if (caption == null || caption.length() == 0) {
						caption = "100万ダウンロード突破！人気RPGゲーム『放置！美人101人との夜』貴方だけの皇帝ライフを始めよう";
					}
					picture = data.optString("picture");
					if (picture == null || picture.length() == 0) {
						picture = "https://share.example/image/sharelogo.jpg";
					}
					description = data.optString("description");
					description = caption + description + link;
					// download the picture off the main thread, then copy it to a uniquely named file for sharing
					new Thread(new Runnable() {
						
						@Override
						public void run() {
							// Integer.MIN_VALUE is Glide's original-size marker, so the whole
							// image is fetched and a Future of its cached file is returned.
							Future future = Glide
									.with(mActivity)
									.load(picture)
									.downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
							try {
								// get() blocks this worker thread until the future completes; any
								// failure lands in the catch blocks below, which post
								// MSG_DOWN_FAIl.
								File imageFile = (File) future.get();
								Log.d("ShareRiver37Japan", "run: "+imageFile.getAbsolutePath());
								// The millisecond prefix gives each shared copy its own name next
								// to the cached file, such as <millis>shareImage.jpg.
								imageFilePath = imageFile.getParent()+File.separator+System.currentTimeMillis()+"shareImage.jpg";
								File newFile = new File(imageFilePath);
								copyFileUsingFileStreams(imageFile, newFile);
								imageFilePath = newFile.getPath();
								LogD(imageFilePath);
								// Posted rather than called directly, so that shareImage runs on
								// the handler's thread instead of this worker.
								Message msg = new Message();
								msg.what = MSG_DOWN_SUCCESS;
								mHandler.sendMessage(msg);
							} catch (ExecutionException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MSG_DOWN_FAIl);
							} catch (InterruptedException e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MSG_DOWN_FAIl);
							} catch (Exception e) {
								e.printStackTrace();
								mHandler.sendEmptyMessage(MSG_DOWN_FAIl);
							}
						}
					}).start();


				} catch (Exception e) {
					e.printStackTrace();
					actionResult(1, "");
				}

			}
		});
	}

	/**
	 * Written by the download thread before MSG_DOWN_SUCCESS is sent, and read when the handler
	 * handles that message.
	 */
	private String imageFilePath;

	/**
	 * Copies in 1024-byte chunks until read returns a count of zero or less, which is -1 at end of
	 * stream.
	 */
	private static void copyFileUsingFileStreams(File source, File dest)
			throws IOException {
		InputStream input = null;
		OutputStream output = null;
		try {
			input = new FileInputStream(source);
			output = new FileOutputStream(dest);
			byte[] buf = new byte[1024];
			int bytesRead;
			while ((bytesRead = input.read(buf)) > 0) {
				output.write(buf, 0, bytesRead);
			}
		} finally {
			input.close();
			output.close();
		}
	}

	/**
	 * Failure shows a toast and reports code 1. Success shares the copied file using the
	 * description composed in share().
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_DOWN_FAIl:
				LogD("ShareRiver37Japan:MSG_DOWN_FAIl");
				Toast.makeText(mActivity, "获取图片地址失败", Toast.LENGTH_LONG).show();
				actionResult(1, "");
				break;
			case MSG_DOWN_SUCCESS:
				LogD("ShareRiver37Japan:MSG_DOWN_SUCCESS:"+imageFilePath);
				shareImage(SocialType.TWITTER_TYPE,description,imageFilePath);
				break;
			}
		}

	};

	/**
	 * Passes an empty string as the fourth SDK argument. A status of 1 becomes share code 23; any
	 * other status becomes code 1 and shows the SDK's "msg" text as a toast.
	 */
	private void shareImage(SocialType socialType, String description,String imgPath) {
		River37JapanWrapper.getInstance().riverSDKApi.sqSDKShareToSocialAPP(
				mActivity, socialType, description, "", imgPath,
				new SDKCallback() {

					@Override
					public void onResult(int statusCode, Map<String, String> map) {
						String msg = map.get("msg");
						Log.e("ShareRiver37Japan",
								"sqSDKShareToSocialAPP onResult statusCode="
										+ statusCode + " msg=" + msg);
						if (1 == statusCode) {
							ShareWrapper.onShareResult(mAdapter, 23, "");
						} else {
							ShareWrapper.onShareResult(mAdapter, 1, "");
							Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT)
									.show();
						}
					}
				});
	}

}
