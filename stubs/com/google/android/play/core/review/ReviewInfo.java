// Stand-in for Play Core's com.google.android.play.core.review.ReviewInfo (the library cannot be had
// here): the ticket for one in-app review flow. The Play Store review service is not reachable in
// this build, so none is ever handed out.
package com.google.android.play.core.review;

public final class ReviewInfo {
    private ReviewInfo() {
    }
}
