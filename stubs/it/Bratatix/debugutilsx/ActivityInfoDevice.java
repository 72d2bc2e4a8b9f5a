// Stand-in for the maker's device-info screen it.Bratatix.debugutilsx.ActivityInfoDevice (a separate
// library that is not part of this build): a plain activity that shows the report of the
// debuginfo.DebugData it is handed under "bundle_dati_applicazione" (the device and app sections the
// project's own debuginfo classes build, titled as SendEmailListener titles them), and applies the
// theme passed under "res_id_theme" when it is not 0.
package it.Bratatix.debugutilsx;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import debuginfo.AppInfo;
import debuginfo.DebugData;
import debuginfo.DeviceInfo;
import debuginfo.InfoProvider;

public class ActivityInfoDevice extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        int theme = getIntent().getIntExtra("res_id_theme", 0);
        if (theme != 0) {
            setTheme(theme);
        }
        super.onCreate(savedInstanceState);

        TextView textView = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextIsSelectable(true);

        DebugData data = (DebugData) getIntent().getSerializableExtra("bundle_dati_applicazione");
        if (data == null) {
            textView.setText("No device data.");
        } else {
            InfoProvider[] providers = new InfoProvider[]{new DeviceInfo(this, data), new AppInfo(this, data)};
            StringBuilder builder = new StringBuilder();
            for (InfoProvider provider : providers) {
                builder.append(provider.getTitle());
                builder.append("\r\n\r\n");
                builder.append(provider.getContent());
                builder.append("\r\n\r\n\r\n");
            }
            textView.setText(builder.toString());
        }

        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }
}
