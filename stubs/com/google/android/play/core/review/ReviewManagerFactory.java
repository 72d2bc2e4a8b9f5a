// Stand-in for Play Core's com.google.android.play.core.review.ReviewManagerFactory (the library
// cannot be had here): gives the ReviewManager.
package com.google.android.play.core.review;

import android.content.Context;

public final class ReviewManagerFactory {
    private ReviewManagerFactory() {
    }

    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
