package com.vk.sdk;

/** Stand-in for VK's result callback (com.vk.sdk), which can't be had here. */
public interface VKCallback<T> {
	void onResult(T result);

	void onError(VKError error);
}
