// Stand-in for Play Core's com.google.android.play.core.review.ReviewManager (the library cannot be
// had here). The Play Store review service is not reachable in this build: requesting a review flow
// fails, and so would launching one.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

/**
 * Play Core declares ReviewManager as an interface; here it is a final class that
 * ReviewManagerFactory builds.
 */
public final class ReviewManager {
    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Task.forException(new UnsupportedOperationException(
                "The Play Store in-app review is not available in this build"));
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        return Task.forException(new UnsupportedOperationException(
                "The Play Store in-app review is not available in this build"));
    }
}
