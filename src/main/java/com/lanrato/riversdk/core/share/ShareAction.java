/*
 * Entry point for sharing an image that earns an in-game award on Facebook, Kakao or Twitter. The
 * constructor fixes the activity, target platform and SDK callback; shareImageWithAward checks
 * support, debounces rapid taps, then hands the award info and image path to the matching platform
 * singleton after initialising it with the subclass-supplied award host and secret key. Each
 * platform's result is repackaged as a map with the message under "msg" and passed with its code
 * to the SDKCallback. Lifecycle calls are fanned out to all three platform singletons.
 */
package com.lanrato.riversdk.core.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lanrato.riversdk.common.log.LogHelper;
import com.lanrato.riversdk.common.utils.ActivityUtils;
import com.lanrato.riversdk.core.callback.SDKCallback;
import com.lanrato.riversdk.core.facebook.share.FacebookShare;
import com.lanrato.riversdk.core.kakao.KakaoShareManager;
import com.lanrato.riversdk.core.twitter.TwitterShareManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclasses decide the award host, the secret key and which social types are allowed.
 */
public abstract class ShareAction {

  private Activity activity;

  private SocialType socialType;

  private SDKCallback callback;

  public ShareAction(Activity activity, SocialType socialType, SDKCallback callback) {
    this.activity = activity;
    this.socialType = socialType;
    this.callback = callback;
  }

  protected abstract String getAwardHost();

  protected abstract String getSecretKey();

  /**
   * Checked before dispatch; a type accepted here but not among the three switch cases still
   * throws.
   */
  protected abstract boolean isSupportShareAward(SocialType socialType);

  /**
   * Disposes all three platform singletons, whatever socialType is.
   */
  public void dispose(Context context) {
    TwitterShareManager.getInstance().dispose(context);
    KakaoShareManager.getInstance().dispose(context);
    FacebookShare.getInstance().dispose(context);
  }

  /**
   * Forwards the result to all three singletons; which of them acts on it is left to each.
   */
  public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    TwitterShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    KakaoShareManager.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    FacebookShare.getInstance().onActivityResult(activity, requestCode, resultCode, data);
  }

  private void fbShareImageWithAward(ShareAwardInfo shareAwardInfo, String imagePath) {
    Bundle params = new Bundle();
    // Facebook takes the host under its own key, FBSOCIAL_APP_HOST, while Kakao and Twitter
    // receive it under SOCIAL_APP_HOST.
    params.putString("FBSOCIAL_APP_HOST", this.getAwardHost());
    params.putString("SECRETKEY", this.getSecretKey());
    // init runs on every share, so the host and secret are the subclass values at the time of each
    // call.
    FacebookShare.getInstance().init(params);
    FacebookShare.getInstance().share(this.activity, shareAwardInfo, imagePath, new BaseShareHandler.ShareListener2() {
      @Override
      public void onFinished(int code, String message) {
        // The SDK callback receives the platform code unchanged and the message as the map's "msg"
        // entry.
        Map<String, String> result = new HashMap<>();
        result.put("msg", message);
        ShareAction.this.callback.onResult(code, result);
      }
    });
  }

  private void kakaoShareImageWithAward(ShareAwardInfo shareAwardInfo, String imagePath) {
    Bundle params = new Bundle();
    params.putString("SOCIAL_APP_HOST", this.getAwardHost());
    params.putString("SECRETKEY", this.getSecretKey());
    KakaoShareManager.getInstance().init(params);
    KakaoShareManager.getInstance().share(this.activity, shareAwardInfo, imagePath, new BaseShareHandler.ShareListener2() {
      @Override
      public void onFinished(int code, String message) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", message);
        ShareAction.this.callback.onResult(code, result);
      }
    });
  }

  private void twitterShareImageWithAward(ShareAwardInfo shareAwardInfo, String imagePath) {
    Bundle params = new Bundle();
    params.putString("SOCIAL_APP_HOST", this.getAwardHost());
    params.putString("SECRETKEY", this.getSecretKey());
    // Twitter's init, unlike the other two, also takes the activity.
    TwitterShareManager.getInstance().init(this.activity, params);
    TwitterShareManager.getInstance().share(this.activity, shareAwardInfo, imagePath, new BaseShareHandler.ShareListener2() {
      @Override
      public void onFinished(int code, String message) {
        Map<String, String> result = new HashMap<>();
        result.put("msg", message);
        ShareAction.this.callback.onResult(code, result);
      }
    });
  }

  public void shareImageWithAward(ShareAwardInfo shareAwardInfo, String imagePath) {
    // Unsupported types throw before the click check, so they fail even on a repeated tap.
    if (!this.isSupportShareAward(this.socialType)) {
      throw new IllegalArgumentException("the social type " + this.socialType + " is not supported to shareImageWithAward");
    } else if (ActivityUtils.isFastClick()) {
      LogHelper.w("ShareAction", "shareImageWithAward click too fast!");
    } else {
      // socialType is assigned only in the constructor, so each instance always shares to the same
      // platform.
      switch(this.socialType) {
        case FACEBOOK_TYPE:
          this.fbShareImageWithAward(shareAwardInfo, imagePath);
          break;
        case KAKAO_TYPE:
          this.kakaoShareImageWithAward(shareAwardInfo, imagePath);
          break;
        case TWITTER_TYPE:
          this.twitterShareImageWithAward(shareAwardInfo, imagePath);
          break;
        default:
          throw new IllegalArgumentException("the social type " + this.socialType + " is not supported to shareImageWithAward");
      }

    }
  }

}
