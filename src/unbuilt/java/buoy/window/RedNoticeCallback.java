package buoy.window;

import android.util.Log;

import game.buoy.service.TaskQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only a hasNewRedNotice value of 1 has any effect; every other value is ignored.
 */
public class RedNoticeCallback implements TaskQueue.QueueCallback
{
    public final com.huawei.appmarket.component.buoycircle.impl.d.c_2 btn;

    public RedNoticeCallback(com.huawei.appmarket.component.buoycircle.impl.d.c_2 currentWindow)
    {
        this.btn = currentWindow;
    }

    @Override
    public void onComplete(int resultCode, String responseData)
    {
        // A null body is ignored whatever the result code.
        if (responseData == null) {
            return;
        }
        try {
            Log.i("FloatWindowManager", "getBuoyNewRedNotice result:" + resultCode + ", data:" + responseData);

            JSONObject jsonObj = new JSONObject(responseData);
            // getInt throws when the key is missing or not numeric, and that is logged like a
            // parse failure.
            int newRedNotice = jsonObj.getInt("hasNewRedNotice");

            if (1 == newRedNotice) {
                // The notice is saved before btn is refreshed.
                RedNoticeManager.getInstance().saveRedNotice(this.btn.e, this.btn.k);

                com.huawei.appmarket.component.buoycircle.impl.d.a_2.j.c();
                this.btn.j();
                return;
            }
        } catch (JSONException e) {
            Log.e("FloatWindowManager", "getBuoyRed new message meet JSONException");
        }
    }
}
