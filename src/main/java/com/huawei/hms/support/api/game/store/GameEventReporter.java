/*
 * Keeps per-process game session state and sends analytics events through HiAnalyticsUtil. A
 * single eagerly created instance holds a session id and the current player id. buildEventMessage
 * looks up the encoded player entry in SecretStore by the current player id, so setPlayerId should
 * run before reportEvent for the message to carry the matching stored value. reportEvent prefixes
 * each message with a fixed pipe-separated header and sends nothing while the analytics helper
 * reports an error.
 */
package com.huawei.hms.support.api.game.store;

import android.content.Context;

import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;
import com.huawei.hms.utils.Util;

import java.util.UUID;

public class GameEventReporter {
    private static GameEventReporter instance = new GameEventReporter();
    /**
     * Empty until generateSessionId runs.
     */
    private String sessionId = "";
    private String playerId = "";

    /**
     * Joins six fields with "|": a fixed "01", the decoded value stored under
     * "hms.game.sp.playerId." plus the current player id, the package name, the app id, a fixed
     * code and the caller's message. For example, player "p1" is looked up with key
     * "hms.game.sp.playerId.p1".
     */
    private String buildEventMessage(Context context, String message) {
        StringBuilder sb = new StringBuilder("01");
        sb.append("|");
        sb.append(SecretStore.getInstance().getSecretString(context, "hms.game.sp.playerId." +
                getPlayerId()));
        sb.append("|");
        sb.append(context.getPackageName());
        sb.append("|");
        sb.append(Util.getAppId(context));
        sb.append("|");
        sb.append("40003300");
        sb.append("|");
        sb.append(message);

        return sb.toString();
    }

    public void generateSessionId() {
        // A UUID with its four dashes stripped leaves 32 hexadecimal characters.
        sessionId = UUID.randomUUID().toString().replaceAll("-", "");
    }

    public static GameEventReporter getInstance() {
        return instance;
    }

    public String getPlayerId() {
        return playerId;
    }

    /**
     * When isNotReady is true, the current epoch milliseconds are appended after a "|", giving
     * "<id>|<millis>"; otherwise the bare id is returned.
     */
    public String getSessionId(boolean isNotReady) {
        if (isNotReady) {
            return sessionId + '|' + System.currentTimeMillis();
        }

        return sessionId;
    }

    public void reportEvent(Context context, String eventId, String message) {
        if (!HiAnalyticsUtil.getInstance().hasError()) {
            message = buildEventMessage(context, message);

            HiAnalyticsUtil.getInstance().onEvent2(context, eventId, message);
        }
    }

    public void setPlayerId(String id) {
        this.playerId = id;
    }
}
