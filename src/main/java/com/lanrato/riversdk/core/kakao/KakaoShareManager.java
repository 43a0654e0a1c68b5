/*
 * Supplies the KakaoTalk share manager as a lazily created singleton; all the share behaviour
 * comes from TwitterShareManager, with the platform set to KAKAO through the super constructor.
 */
package com.lanrato.riversdk.core.kakao;

import com.lanrato.riversdk.component.core.model.PlatformInfo;
import com.lanrato.riversdk.core.twitter.TwitterShareManager;

/**
 * Share with an award through KakaoTalk: the same steps as Twitter's award share.
 */
public class KakaoShareManager extends TwitterShareManager {
    private static volatile KakaoShareManager instance;

    private KakaoShareManager() {
        super(PlatformInfo.Platform.KAKAO);
    }

    /**
     * Double-checked locking: the volatile field lets callers skip the lock once the instance
     * exists, and the second null check inside the lock stops two threads from each creating one.
     */
    public static KakaoShareManager getInstance() {
        if (instance == null) {
            synchronized (KakaoShareManager.class) {
                if (instance == null) {
                    instance = new KakaoShareManager();
                }
            }
        }
        return instance;
    }
}
