package com.google.android.play.core.review;

/** Stand-in for Play Core's ReviewInfo: the go-ahead for one in-app review flow. */
public class ReviewInfo {
	ReviewInfo() {
	}
}
