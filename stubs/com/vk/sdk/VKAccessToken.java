package com.vk.sdk;

/** Stand-in for a VK access token (com.vk.sdk), which can't be had here. */
public class VKAccessToken {
	public final String userId;
	public final String accessToken;
	public final String email;

	VKAccessToken(String userId, String accessToken, String email) {
		this.userId = userId;
		this.accessToken = accessToken;
		this.email = email;
	}
}
