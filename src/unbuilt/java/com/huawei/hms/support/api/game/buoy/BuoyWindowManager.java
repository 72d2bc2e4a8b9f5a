/*
 * Shows a floating game buoy over the activity given to setAppInfo or initAndShow, using a per-app
 * hide cache to decide between drawing it at once and first requesting red-notice data. showBuoy
 * fills the shared BuoyCircleConfig from the stored activity and BuoyInfo and points
 * GameBuoyClient at the server and game packages. It stops early when context or app info is
 * missing, the screen is in multi-window state or the app is in the background. Otherwise it
 * derives a hide mode from the cache, adjusts stored hide events according to createMode, and
 * either calls showFloatWindow or queues a connect task followed by a request task. Whenever an
 * unfinished activity is set, it ends by registering the analytics and close listeners.
 */
package com.huawei.hms.support.api.game.buoy;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import cache.BuoyHideCacheManager;
import buoy.window.RedNoticeCallback;
import com.huawei.appmarket.component.buoycircle.api.BuoyInfo;
import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleCallback;
import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleConfig;
import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleHelper;
import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleManager;
import com.huawei.appmarket.component.buoycircle.impl.manager.SettingsHost;
import com.huawei.appmarket.component.buoycircle.impl.manager.SettingsListener;
import com.huawei.gamebox.plugin.gameservice.service.RequestInfo;
import com.huawei.hms.support.api.game.store.SecretStore;
import com.huawei.hms.support.api.game.ui.view.BuoyUiManager;
import com.huawei.hms.support.hianalytics.HiAnalyticsUtil;

import events.BuoyEventListener;
import events.SwitchAccountListener;
import registry.EventRegistry;
import resource.ResourceIdLookup;
import game.buoy.service.ConnectTask;
import game.buoy.service.GameBuoyClient;
import game.buoy.service.RequestTask;
import game.buoy.service.TaskQueue;
import state.AppStateHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class BuoyWindowManager {
    /**
     * Lazily created by getInstance.
     */
    private static BuoyWindowManager instance;
    /**
     * Only stored and returned here; showBuoy does not read it.
     */
    private boolean enabled = false;
    private BuoyInfo buoyInfo;
    private Activity activity;

    public boolean isEnabled() {
        return this.enabled;
    }

    public void showBuoy() {
        // Nothing happens unless an activity was set and is not finishing.
        if (this.activity != null && !this.activity.isFinishing()) {
            // initialise the buoy helper singleton
            BuoyCircleHelper.getInstance();
            Activity activity = this.activity;
            BuoyInfo buoyInfo = this.buoyInfo;
            // The config is a shared singleton, so values written here are seen by every other
            // caller of BuoyCircleConfig.getInstance().
            final BuoyCircleConfig config = BuoyCircleConfig.getInstance();
            config.context = activity;
            // Mode 0 is the case, handled below, in which a stored hide mode of 1 is cleared.
            config.createMode = 0;

            boolean isGame = false;
            if (activity != null) {
                // ResourceIdLookup resolves resources against this activity and its package.
                ResourceIdLookup.context = activity;
                ResourceIdLookup.packageName = activity.getPackageName();
                final String packageName = config.context.getPackageName();
                // Only this exact package name sets isGame; any other package keeps the default
                // server package.
                if ("com.huawei.gamebox".equals(packageName)) {
                    isGame = true;
                }
            }

            String serverPkgName = "com.huawei.appmarket";
            if (isGame) {
                serverPkgName = "com.huawei.gamebox";
            }
            // Without BuoyInfo, the config keeps any ids from an earlier call, and the null check
            // below tests config.buoyInfo rather than the local value.
            if (buoyInfo != null) {
                config.appId = buoyInfo.appId;
                config.cpId = buoyInfo.cpId;
                config.packageName = buoyInfo.packageName;
                config.buoyInfo = buoyInfo;
            }

            GameBuoyClient.instance.serverPackageName = serverPkgName;
            GameBuoyClient.instance.gamePackageName = config.packageName;

            // Each of these three guards skips all display work but still reaches the listener
            // registration at the end.
            if (config.context == null || config.buoyInfo == null) {
                Log.w("FloatWindowManager", "mContext = " + config.context + ",appInfo is null?" + (config.buoyInfo == null));
            } else if (SettingsHost.getInstance().isMultiWindow()) {
                Log.e("FloatWindowManager", "current window is on multi window state");
            } else if (AppStateHelper.isInBackground(config.context, config.buoyInfo.packageName)) {
                Log.e("FloatWindowManager", "app in background not show buoy");
            } else {
                BuoyCircleConfig splitConfig = BuoyCircleConfig.getInstance();
                // The settings listener wraps the same config and is registered only when
                // multi-window is supported.
                if (!SettingsHost.getInstance().isSupportMultiWindow()) {
                    Log.w("FloatWindowManager", "register failed, not support multi window mode");
                } else {
                    SettingsHost.getInstance().registerListener(new SettingsListener(splitConfig));
                }

                BuoyHideCacheManager hideCacheManager = BuoyHideCacheManager.getInstance();
                Context hideContext = config.context;
                BuoyInfo hideInfo = config.buoyInfo;
                String hideAppId = hideInfo.appId;
                String hidePackageName = hideInfo.packageName;
                // The cache key is the package name followed by the app id; for example,
                // "com.a.game" and "123" give "com.a.game123".
                String hideKey = hidePackageName + hideAppId;
                int currentHideMode;
                // The stored mode is read only when the cache has entries and canShow refuses this
                // app; every other path yields mode 0.
                if (hideContext != null && !TextUtils.isEmpty(hideKey) && !hideCacheManager.hideModeMap.isEmpty()) {
                    if (!hideCacheManager.canShow(hideContext,
                            new BuoyInfo(hideAppId, null, hidePackageName, null, null))) {
                        String hideValue = hideCacheManager.hideModeMap.get(hideKey);
                        try {
                            // Each cache value is a JSON object whose "hide_mode_key" integer is
                            // the hide mode; JSON that cannot be parsed counts as mode 0.
                            currentHideMode = new JSONObject(hideValue).getInt("hide_mode_key");
                        } catch (JSONException e) {
                            Log.i("BuoyHideCacheManager", "isAppRelaunch, meet exception");
                            currentHideMode = 0;
                        }
                    } else {
                        currentHideMode = 0;
                    }
                } else {
                    Log.w("BuoyHideCacheManager", "context = " + hideContext + ",BuoyHideKey = " + hideKey);
                    currentHideMode = 0;
                }
                Log.i("FloatWindowManager", "createMode:" + config.createMode + ",currentHideMode:" + currentHideMode);
                // With create mode 0, a stored mode-1 hide event is removed before the
                // hasHideEvent check below.
                if (config.createMode == 0 && currentHideMode == 1) {
                    Log.i("FloatWindowManager", "need to show buoy, remove hide event");
                    BuoyHideCacheManager.getInstance().removeHideEvent(config.context, config.buoyInfo);
                }

                // Create mode 1 records a default hide event of mode 1 only when none exists yet,
                // so an existing event is kept.
                if (config.createMode == 1 && !BuoyHideCacheManager.getInstance().hasHideEvent(config.context, config.buoyInfo)) {
                    Log.i("FloatWindowManager", "need to default hide buoy, save default hide event");
                    BuoyHideCacheManager.getInstance().saveHideEvent(config.context, config.buoyInfo, 1);
                }
                // With no hide event the window is shown directly; with one, create mode 2 forces
                // a show and other modes go on to the red-notice request.
                if (BuoyHideCacheManager.getInstance().hasHideEvent(config.context, config.buoyInfo)) {
                    if (config.createMode == 2) {
                        Log.i("FloatWindowManager", "remove hide event, force show buoy");
                        BuoyHideCacheManager.getInstance().removeHideEvent(config.context, config.buoyInfo);
                        // The current circle is hidden before showFloatWindow draws it again.
                        BuoyCircleManager.instance.hide();
                        config.showFloatWindow();
                    } else {
                        final BuoyCircleConfig config2 = BuoyCircleConfig.getInstance();
                        // A callback wrapping the config is added only while the circle is already
                        // showing for this context.
                        if (BuoyCircleManager.instance.isShowing(config2.context)) {
                            BuoyCircleManager.instance.addCallback(new BuoyCircleCallback(config2));
                        }

                        // The request is skipped only when the stored mode is 2 and canShow
                        // refuses the app.
                        if (currentHideMode != 2 || BuoyHideCacheManager.getInstance().canShow(config.context,
                                config.buoyInfo)) {
                            Context context2 = config.context;
                            RedNoticeCallback cb = new RedNoticeCallback(config);
                            String appId = config.appId;
                            String cpId = config.cpId;
                            String gamePackageName = config.packageName;

                            PackageManager pm = context2.getPackageManager();
                            int versionCode = 0;
                            try {
                                // If the game package is not found, versionCode stays 0 and is
                                // sent as "0".
                                PackageInfo packageInfo = pm.getPackageInfo(gamePackageName, 16);
                                if (packageInfo != null) {
                                    versionCode = packageInfo.versionCode;
                                }
                            } catch (PackageManager.NameNotFoundException e) {
                                versionCode = 0;
                            }
                            // The request names the getBuoyNewRedNotice method and carries the
                            // app, cp and package ids, the game's version code and fixed SDK
                            // version fields.
                            RequestInfo request = new RequestInfo();
                            request.setAppId(appId);
                            request.setCpId(cpId);
                            request.setSdkVersionName("7.3.1.300");
                            request.setSdkVersionCode("70301300");
                            request.setMethod("getBuoyNewRedNotice");
                            request.setPackageName(gamePackageName);
                            request.setVersionCode(String.valueOf(versionCode));

                            // Tasks are added under the list's lock, connect first and request
                            // second, and drain receives the RedNoticeCallback that wraps the
                            // config.
                            TaskQueue tq = new TaskQueue();
                            ConnectTask ct = new ConnectTask(context2, false);
                            RequestTask rt = new RequestTask(request);
                            synchronized (tq.tasks) {
                                tq.tasks.add(ct);
                            }
                            synchronized (tq.tasks) {
                                tq.tasks.add(rt);
                            }
                            tq.drain(cb);
                        }
                    }
                } else {
                    config.showFloatWindow();
                }
            }
            // These assignments replace any earlier listeners and run on every call that passed
            // the activity check, even when a guard above skipped display.
            EventRegistry.getInstance().buoyEventListener = new BuoyEventCallback();
            BuoyCircleConfig.getInstance().switchAccountListener = new BuoyCloseCallback();
        }
    }

    /**
     * Static accessor that lets the inner callback read the activity field.
     */
    public static Activity getActivity(BuoyWindowManager buoyWindowManager) {
        return buoyWindowManager.activity;
    }

    /**
     * Non-static, so each call reads the manager's activity as it is when the event arrives, not
     * as it was when the callback was created.
     */
    public class BuoyEventCallback implements BuoyEventListener {
        @Override
        public void onEvent(String type, String action) {
            HiAnalyticsUtil.getInstance().onBuoyEvent(
                    BuoyWindowManager.getActivity(BuoyWindowManager.this), type, action);
        }

        @Override
        public String getPlayerId(String gameId) {
            // Same key prefix GameEventReporter uses for the player entry; for example, gameId
            // "g1" reads "hms.game.sp.playerId.g1".
            String key = "hms.game.sp.playerId." + gameId;
            return SecretStore.getInstance().getSecretString(
                    BuoyWindowManager.getActivity(BuoyWindowManager.this), key);
        }

        private BuoyEventCallback() {
        }
    }

    /**
     * On an account switch, closing dismisses the buoy UI with a null argument.
     */
    public static class BuoyCloseCallback implements SwitchAccountListener {
        @Override
        public void onClose() {
            BuoyUiManager.getInstance().dismiss(null);
        }

        private BuoyCloseCallback() {
        }
    }

    /**
     * Removes the circle through the helper; the stored activity and app info stay set for a later
     * showBuoy.
     */
    public void dismissBuoy() {
        BuoyCircleHelper.getInstance().dismiss();
    }

    /**
     * The synchronized method and the inner block both lock BuoyWindowManager.class, so only one
     * instance is ever created.
     */
    public static synchronized BuoyWindowManager getInstance() {
        BuoyWindowManager buoyWindowManager;
        synchronized (BuoyWindowManager.class) {
            if (instance == null) {
                instance = new BuoyWindowManager();
            }
            buoyWindowManager = instance;
        }
        return buoyWindowManager;
    }

    /**
     * clientId becomes the BuoyInfo appId and ts becomes its cpId before showBuoy runs.
     */
    public void initAndShow(Activity activity, String clientId, String ts, String packageName) {
        setAppInfo(activity, clientId, ts, packageName);
        showBuoy();
    }

    public void setEnabled(boolean flag) {
        this.enabled = flag;
    }

    public void setAppInfo(Activity activity, String appId, String cpId, String packageName) {
        this.activity = activity;
        // The fourth BuoyInfo field is a fixed code in string form, and the last field is null.
        this.buoyInfo = new BuoyInfo(appId, cpId, packageName, String.valueOf(40003300), null);
    }
}
