// Stand-in for the maker's translator tool screen it.Bratatix.translatortoolx.activity.ActivityTranslatorMain
// (a separate library that is not part of this build): a plain activity saying so.
package it.Bratatix.translatortoolx.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityTranslatorMain extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        int padding = Math.round(16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText("The translator tool is not part of this build.");
        setContentView(textView);
    }
}
