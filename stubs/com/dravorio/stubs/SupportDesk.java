/*
 * Stand-in for the customer support desk's SDK (stubs/): the support service and its screens are
 * outside this project. showFAQs opens its FAQ screen over the game's activity; the config's
 * "showContactButtonFlag" (1) makes the screen offer the contact button.
 */
package com.dravorio.stubs;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

public class SupportDesk {

    public static final String EXTRA_CONTACT_BUTTON = "showContactButton";

    public static void showFAQs(Activity activity, Map<String, Integer> config) {
        Integer flag = config.get("showContactButtonFlag");
        activity.startActivity(new Intent(activity, FaqActivity.class)
                .putExtra(EXTRA_CONTACT_BUTTON, flag != null && flag == 1));
    }

    /** The FAQ screen: a title and, when asked for, the contact button. */
    public static class FaqActivity extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            LinearLayout layout = new LinearLayout(this);
            layout.setOrientation(LinearLayout.VERTICAL);
            TextView title = new TextView(this);
            title.setText(getApplicationInfo().loadLabel(getPackageManager()) + " FAQs");
            layout.addView(title);
            if (getIntent().getBooleanExtra(EXTRA_CONTACT_BUTTON, false)) {
                // The button gets no click handler, so tapping it does nothing, unlike a support
                // desk's contact button, which opens a conversation.
                Button contact = new Button(this);
                contact.setText("Contact us");
                layout.addView(contact);
            }
            setContentView(layout);
        }
    }
}
