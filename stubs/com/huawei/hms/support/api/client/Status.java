// Stand-in for Huawei's com.huawei.hms.support.api.client.Status (the HMS SDK cannot be had here): the
// status code of an HMS call and the screen, if any, that can resolve it. The stand-ins never have
// such a screen (there is no HMS on this device), so there is no resolution to start.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

public class Status {
    private final int statusCode;
    private final String statusMessage;

    public Status(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        // HMS starts the resolving screen here; this stub throws, so callers land in their
        // SendIntentException handling.
        throw new IntentSender.SendIntentException("No resolution for status " + statusCode + ": " + statusMessage);
    }
}
