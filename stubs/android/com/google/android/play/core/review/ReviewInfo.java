// Stand-in for Play in-app review (no Play store here): the permission to show one review flow.
package com.google.android.play.core.review;

public class ReviewInfo {
}
