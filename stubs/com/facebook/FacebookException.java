package com.facebook;

/** Stand-in for Facebook's error (com.facebook), which can't be had here. */
public class FacebookException extends RuntimeException {
	public FacebookException(String message) {
		super(message);
	}
}
