package ui;

import android.content.Context;
import android.view.View;

import app.actions.DeviceMarket;
import app.market.MarketLauncher;
import it.Bratatix.androidutilsx.ui.TopAboutView;
import it.Bratatix.spesaelettrica.ui.activity.ActivityProKey;
import it.ettoregallina.spesaelettrica.huawei.R;

/**
 * One listener class serving two targets. type is 0 for a TopAboutView logo and 1 for an
 * ActivityProKey button.
 */
public final class ViewClickListener implements android.view.View.OnClickListener {
    public final int type;
    public final Object target;

    @Override
    public final void onClick(View view) {
        // type is set only by the constructors, so only 0 or 1 occur; 1 takes the default branch.
        switch (type) {
            case 0:
                {
                    TopAboutView topAboutView = (TopAboutView) target;
                    // Every seventh touch of the logo runs the listener and restarts the count.
                    if (++topAboutView.logoTouchCount == 7) {
                        topAboutView.logoTouchCount = 0;
                        Runnable on7thTouchLogoListener = topAboutView.getOn7thTouchLogoListener();
                        if (on7thTouchLogoListener != null) {
                            on7thTouchLogoListener.run();
                        }
                    }
                    return;
                }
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
                    launcher.launch(string);
                    return;
                }
        }
    }

    public ViewClickListener(TopAboutView target) {
        type = 0;
        this.target = target;
    }

    public ViewClickListener(ActivityProKey target) {
        type = 1;
        this.target = target;
    }
}
