// Stand-in for Play Core's ReviewInfo (com.google.android.play:core is not served): the handle of
// a review flow; the stand-in store never grants one.
package com.google.android.play.core.review;

public final class ReviewInfo {

    private ReviewInfo() {
    }
}
