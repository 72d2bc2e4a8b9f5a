/*
 * Response listener that, on a non-empty result, stores the returned data as a Base64 string in
 * private shared preferences under a player-id key built from a fixed prefix plus the given
 * suffix, then tells the switch-account listener.
 */
package buoy.window;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Log;

import account.SwitchAccountListener;
import game.buoy.service.GameBuoyClient;
import util.Base64Encoder;

import java.util.Objects;

public class PlayerIdStorageCallback implements GameBuoyClient.ResponseListener
{
    public Context context;
    public SwitchAccountListener switchListener;
    public String playerIdKey;

    public PlayerIdStorageCallback(Context context, SwitchAccountListener switchListener, String playerIdKey)
    {
        this.context = context;
        this.switchListener = switchListener;
        this.playerIdKey = playerIdKey;
    }

    @Override
    public void onResult(int resultCode, String data)
    {
        // An empty or null result writes nothing and does not notify the listener.
        if (!TextUtils.isEmpty(data))
        {
            Context context = this.context;
            String playerIdKey = "hms.game.sp.playerId." + this.playerIdKey;
            try
            {
                // The data is stored as Base64 of its UTF-8 bytes, not as plain text.
                String encodedValue = Base64Encoder.encode(data.getBytes("UTF-8"));
                Objects.requireNonNull(context, "context is null!");
                SharedPreferences sp = context.getSharedPreferences("hms.game.login.info", Context.MODE_PRIVATE);
                if (sp != null) {
                    SharedPreferences.Editor edit = sp.edit();
                    if (edit != null) {
                        // commit writes synchronously on the calling thread, and its boolean
                        // result is not checked.
                        edit.putString(playerIdKey, encodedValue).commit();
                    }
                }
            }
            catch (Exception ex)
            {
                Log.e("BuoyStorage", "putSecretString meet exception");
            }

            // The listener is notified even when storing failed above, because the catch only
            // logs.
            if (this.switchListener != null)
            {
                this.switchListener.onSwitchAccount();
                Log.i("SwitchGameSubAcctHandler", "notify game switch account");
            }
        }
    }
}
