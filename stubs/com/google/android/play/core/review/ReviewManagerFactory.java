// Stand-in for Play Core's ReviewManagerFactory (com.google.android.play:core is not served; the
// Play Store app is a host that doesn't run here): its manager answers with no review, so
// requestReviewFlow fails and the app takes its store-page path.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.tasks.Task;

public final class ReviewManagerFactory {

    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager() {
            @Override
            public Task<ReviewInfo> requestReviewFlow() {
                return Task.forException(new IllegalStateException("no in-app review here"));
            }

            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                return Task.forResult(null);
            }
        };
    }
}
