package ui;

import android.content.Context;
import android.view.View;

import app.actions.DeviceMarket;
import app.market.MarketLauncher;
import it.Bratatix.spesaelettrica.ui.activity.ActivityProKey;
import it.ettoregallina.spesaelettrica.huawei.R;

/**
 * Click on the ActivityProKey button (type 1): opens the store page of the pro-key app. The logo
 * of TopAboutView has its own listener class.
 */
public final class ViewClickListener implements android.view.View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        switch (type) {
            default:
                {
                    // The target stored by the ActivityProKey constructor is used as the Context
                    // for strings and the market launcher.
                    Context context = (ActivityProKey) target;
                    MarketLauncher launcher = new DeviceMarket(context);
                    String string;
                    // The Huawei build uses its own string.
                    if ("huawei".equals("huawei")) {
                        string = context.getString(R.string.pkgsek_h);
                    } else {
                        string = context.getString(R.string.pkgsek);
                    }
                    launcher.openStore(string);
                    return;
                }
        }
    }

    public ViewClickListener(ActivityProKey target) {
        type = 1;
        this.target = target;
    }
}
