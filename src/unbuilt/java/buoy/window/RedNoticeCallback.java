/*
 * Queue callback that parses a JSON response, and when its hasNewRedNotice field equals 1, saves a
 * red notice using two values from the given config before calling the config's j method.
 */
package buoy.window;

import android.util.Log;

import com.huawei.appmarket.component.buoycircle.impl.manager.BuoyCircleConfig;
import game.buoy.service.TaskQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class RedNoticeCallback implements TaskQueue.QueueCallback
{
    public final BuoyCircleConfig config;

    public RedNoticeCallback(BuoyCircleConfig config)
    {
        this.config = config;
    }

    @Override
    public void onComplete(int resultCode, String responseData)
    {
        // A null response is ignored without logging.
        if (responseData == null) {
            return;
        }
        try {
            Log.i("FloatWindowManager", "getBuoyNewRedNotice result:" + resultCode + ", data:" + responseData);

            JSONObject jsonObj = new JSONObject(responseData);
            // getInt throws JSONException when the field is missing or not numeric. The catch
            // below then logs it, and the config is left untouched.
            int newRedNotice = jsonObj.getInt("hasNewRedNotice");

            // Any value other than 1 ends the call without changing anything.
            if (1 == newRedNotice) {
                // The notice is saved before config.j() is called.
                RedNoticeManager.getInstance().saveRedNotice(this.config.e, this.config.k);

                com.huawei.appmarket.component.buoycircle.impl.d.a_2.j.c();
                this.config.j();
                return;
            }
        } catch (JSONException e) {
            Log.e("FloatWindowManager", "getBuoyRed new message meet JSONException");
        }
    }
}
