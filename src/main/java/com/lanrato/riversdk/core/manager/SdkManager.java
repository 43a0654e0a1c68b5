/*
 * Holds one shared SdkManager, created lazily with double-checked locking, whose single
 * SdkDelegate is built in the constructor and returned unchanged by getDelegate.
 */
package com.lanrato.riversdk.core.manager;

import com.lanrato.riversdk.core.delegate.SdkDelegate;

public class SdkManager {

	private static volatile SdkManager instance;
	
	private final SdkDelegate delegate;
	private SdkManager() {
		delegate = new SdkDelegate();
	}
	
	public static SdkManager getInstance() {
		if (instance == null) {
			synchronized (SdkManager.class) {
				if (instance == null) {
					instance = new SdkManager();
				}
			}
		}
		
		return instance;
	}

	public SdkDelegate getDelegate() {
		return delegate;
	}
}
