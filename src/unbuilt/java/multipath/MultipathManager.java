/*
 * Client-side wrapper that forwards multipath requests for a package to a remote engine obtained
 * through EngineProxy, tagging each call with a fixed SDK name and version. Before any remote
 * call, each public method checks that the proxy exists, that the package and SDK pass validation
 * and that the remote engine is present. The policy and app-list calls also require checkParam to
 * accept their JSON. Int results are -1 when the proxy or remote engine is missing, -2 for
 * rejected input, -3 for a RemoteException or an unavailable engine, and otherwise the remote
 * return value. The update methods return nothing and only log failures.
 */
package multipath;

import android.os.RemoteException;
import android.util.Log;
import proxy.EngineProxy;
import remote.IMultiPathCallbackMP;
import remote.RemoteMultipathEngine;

public class MultipathManager {
    private static final String SDK_NAME = "MPSDKJava";
    private static final String SDK_VERSION = "900001305";
    private static final String LOG_TAG = "HiMPEngineManager";
    private static final String MP_LOG_TAG = "HiMPEngineManagerMP";
    private static final String PARAM_CHECK_FINISH = "paramCheckFinish";
    private static final int INT_INVALID = -1;
    /**
     * Static, but assigned only in the private constructor, so it stays null until the singleton
     * is created; until then every method returns -1 or does nothing.
     */
    public static EngineProxy engine;
    private MultipathManager() {
        engine = new EngineProxy();
    }

    /**
     * What keeps the instance single is class initialisation of SingletonHolder, not this lock;
     * the first call creates the instance and its EngineProxy.
     */
    public static synchronized MultipathManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public int getMultipathSupported(String packageName) {
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return INT_INVALID;
        }
        // Both validations run before the remote engine is fetched, so malformed input returns -2
        // even when the engine is missing.
        if (!engine.isPackageValid(packageName)|| !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "getMultipathSupported: Format error");
            return -2;
        }
        // Stays -1 when getRemoteEngine returns null, because no remote call is made then.
        int ret = INT_INVALID;
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager != null) {
            try {
                ret = iHiMPEngineManager.getMultipathSupported(packageName, SDK_NAME, SDK_VERSION);
            } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "getMultipathSupported RemoteException");
                ret = -3;
            }
        }
        return ret;
    }

    public int disableMultipathPolicy(String packageName, String jsonParam) {
        int ret = -2;
        // A null JSON is rejected before the proxy check, so it yields -2 even when the proxy is
        // missing.
        if (jsonParam == null) {
            Log.e(LOG_TAG, "disableMultipathPolicy: JsonParam is null.");
            return -2;
        }
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return INT_INVALID;
        }
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "disableMultipathPolicy: Format error: packageName");
            return -2;
        }
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager == null) {
            ret = INT_INVALID;
        } else {
            // Checked as type 2, the same type enableMultipathPolicy uses for its app list; any
            // result other than paramCheckFinish is logged as the error text and gives -2.
            String paramCheckRes = engine.checkParam(jsonParam, 2);
            if (!PARAM_CHECK_FINISH.equals(paramCheckRes)) {
                Log.e(MP_LOG_TAG, "disableMultipathPolicy: " + paramCheckRes);
                return -2;
            }
            try {
                ret = iHiMPEngineManager.disableMultipathPolicy(packageName, jsonParam, SDK_NAME, SDK_VERSION);
            } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "disableMultipathPolicy RemoteException: " + e);
                ret = -3;
            }
        }
        return ret;
    }

    public int enableMultipathPolicy(final String packageName, String appListParamJson, String mpPolicyParamJson,
        final MultipathCallback callback) {
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return INT_INVALID;
        }
        // The stub relays each notifyParaJson from the remote side to the caller's callback, so a
        // null callback fails only when the remote side calls back, not here.
        IMultiPathCallbackMP.Stub iMultiPathCallbackMP = new IMultiPathCallbackMP.Stub() {
            @Override
            public void notifyParaJson(String paraJson) throws RemoteException {
                callback.notifyParaJson(paraJson);
            }
        };
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "enableMultipathPolicy: Format error");
            return -2;
        }
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager == null) {
            return INT_INVALID;
        }
        // The policy JSON is checked as type 1 before the app list as type 2, so when both are bad
        // only the policy's error is logged.
        String mpPolicyCheckRes = engine.checkParam(mpPolicyParamJson, 1);
        if (!PARAM_CHECK_FINISH.equals(mpPolicyCheckRes)) {
            Log.e(MP_LOG_TAG, "enableMultipathPolicy: " + mpPolicyCheckRes + ", sdk return " + -2);
            return -2;
        }
        String appListType = engine.checkParam(appListParamJson, 2);

        if (!PARAM_CHECK_FINISH.equals(appListType)) {
            Log.e(MP_LOG_TAG, "enableMultipathPolicy: " + appListType + ", sdk return " + -2);
            return -2;
        }
        int ret;
        // Only this method also asks the proxy whether the engine is available; when it is not,
        // the result is -3 and the remote method is never called.
        if(!engine.isAvailable()) {
            ret = -3;
        } else {
            try {
                ret = iHiMPEngineManager.enableMultipathPolicy(packageName, appListParamJson, mpPolicyParamJson,
                    iMultiPathCallbackMP, SDK_NAME, SDK_VERSION);
            } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "enableMultipathPolicy RemoteException");
                return -3;
            }
        }

        return ret;
    }

    /**
     * Syncs an app list with the remote engine; the list is checked as JSON type 3, while
     * enableMultipathPolicy checks its app list as type 2.
     */
    public int setMultipathApp(String packageName, String appListParamJson, final MultipathCallback callback) {
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return INT_INVALID;
        }
        IMultiPathCallbackMP.Stub iMultiPathCallbackMP = new IMultiPathCallbackMP.Stub() {
            @Override
            public void notifyParaJson(String paraJson) throws RemoteException {
                Log.i(LOG_TAG, "IMultiPathCallbackMP callback running: notifyParaJson: " + paraJson);
                callback.notifyParaJson(paraJson);
            }
        };
        // The package and JSON are logged at info level before validation, so rejected input is
        // recorded as well.
        Log.i(LOG_TAG, "packageName=" + packageName + "," + "appListParamJson=" + appListParamJson + ","
            + "iMultiPathCallbackMP=" + iMultiPathCallbackMP);
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "setMultipathApp: Format error");
            return -2;
        }

        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager == null) {
            Log.e(MP_LOG_TAG, "iHiMPEngineManager: is null");
            return INT_INVALID;
        }
        // jsontype = 3
        String appListType = engine.checkParam(appListParamJson, 3);
        int ret;
        // Only paramCheckFinish reaches the remote call; any other check result falls through to
        // the -2 return after this block.
        if (PARAM_CHECK_FINISH.equals(appListType)) {
            Log.i(MP_LOG_TAG, "setMultipathApp sync app list. packageName: " + packageName + ", appListParamJson: "
                + appListParamJson + ", callback: " + iMultiPathCallbackMP + ", sdkName: " + SDK_NAME
                + ", sdkVersion: " + SDK_VERSION);
            try {
                ret = iHiMPEngineManager.setMultipathApp(packageName, appListParamJson, iMultiPathCallbackMP, SDK_NAME,
                    SDK_VERSION);
                } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "setMultipathApp RemoteException");
                return -3;
                }
            return ret;
        }

        Log.e(MP_LOG_TAG, "setMultipathApp: " + appListType + ", sdk return " + -2);
        return -2;
    }

    public int setMultipathGuide(String packageName, final MultipathCallback callback) {
        // Kept at -1 so a missing remote engine returns it directly.
        int ret = INT_INVALID;
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return INT_INVALID;
        }
        IMultiPathCallbackMP.Stub iMultiPathCallbackMP = new IMultiPathCallbackMP.Stub() {
            @Override
            public void notifyParaJson(String paraJson) throws RemoteException {
                Log.i(LOG_TAG, "IMultiPathCallbackMP callback running: notifyParaJson: " + paraJson);
                callback.notifyParaJson(paraJson);
            }
        };
        Log.i(LOG_TAG, "packageName=" + packageName + "," + "iMultiPathCallbackMP=" + iMultiPathCallbackMP);
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "setMultipathGuide: Format error");
            return -2;
        }
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if(iHiMPEngineManager == null){
            Log.e(MP_LOG_TAG, "iHiMPEngineManager is null");
            return ret;
        }
        Log.i(MP_LOG_TAG, "setMultipathGuide popup guide box. packageName: " + packageName + ", callback: "
        + iMultiPathCallbackMP + ", sdkName: " + SDK_NAME + ", sdkVersion: " + SDK_VERSION);
        // No JSON is involved here, so once the engine is present the request goes straight to the
        // remote side, and a RemoteException gives -3.
        try {
            ret = iHiMPEngineManager.setMultipathGuide(packageName, iMultiPathCallbackMP, SDK_NAME, SDK_VERSION);
        } catch (RemoteException e) {
            Log.e(MP_LOG_TAG, "setMultipathGuide RemoteException");
            ret = -3;
        }

        return ret;
    }

    /**
     * Every failure, including a RemoteException, is only logged, and a missing remote engine
     * skips the call without any log.
     */
    public void updateMultipathAppRtt(String packageName, int rtt) {
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return;
        }
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "updateMultipathAppRtt: Format error");
            return;
        }
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager != null) {
            try {
                iHiMPEngineManager.updateMultipathAppRtt(packageName, rtt, SDK_NAME, SDK_VERSION);
            } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "updateMultipathAppRtt RemoteException");
            }
        }
    }

    /**
     * Same checks as updateMultipathAppRtt; reconnectTimes is forwarded as given, with no range
     * check in this method.
     */
    public void updateMultipathAppReconnectTimes(String packageName, int reconnectTimes) {
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return;
        }
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "updateMultipathAppReconnectTimes: Format error");
            return;
        }
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager != null) {
            try {
                iHiMPEngineManager.updateMultipathAppReconnectTimes(packageName, reconnectTimes, SDK_NAME, SDK_VERSION);
            } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "updateMultipathAppReconnectTimes RemoteException");
            }
        }
    }

    /**
     * updateMultipathAppBandWidth
     * set app bandwidth.
     *
     * @param packageName app package name.
     * @param bandWidth   bandwidth of the app, must not be negative.
     */
    public void updateMultipathAppBandWidth(String packageName, int bandWidth) {
        if (engine == null) {
            Log.e(LOG_TAG, "mHiMPEngineManagerMP is null.");
            return;
        }
        if (!engine.isPackageValid(packageName) || !engine.isSdkValid(SDK_NAME, SDK_VERSION)) {
            Log.e(MP_LOG_TAG, "updateMultipathAppBandWidth: Format error");
            return;
        }
        // Runs after the package and SDK checks and logs the same message they do, so the log
        // alone does not show which check failed; for example, -5 returns here with no remote
        // call.
        if(bandWidth < 0) {
            Log.e(MP_LOG_TAG, "updateMultipathAppBandWidth: Format error");
            return;
        }
        RemoteMultipathEngine iHiMPEngineManager = engine.getRemoteEngine();
        if (iHiMPEngineManager != null) {
            try {
                iHiMPEngineManager.updateMultipathAppBandWidth(packageName, bandWidth, SDK_NAME, SDK_VERSION);
            } catch (RemoteException e) {
                Log.e(MP_LOG_TAG, "updateMultipathAppBandWidth RemoteException");
            }
        }
    }

    /**
     * Holding INSTANCE in a nested class delays construction, and so the creation of engine, until
     * this field is first read.
     */
    public static class SingletonHolder {
        public static final MultipathManager INSTANCE = new MultipathManager();
    }
}
