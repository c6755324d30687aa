package com.daltaza.app.mykhansama;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * Gives a made toast the view that a device below targetSdkVersion 30 gives it (a layout holding
 * the message), which Robolectric's own Toast shadow leaves out and DataStore.showErrorToast adds
 * its icon to.
 */
@Implements(Toast.class)
public class ShadowToastWithView extends ShadowToast {

    @Implementation
    protected static Toast makeText(Context context, CharSequence text, int duration) {
        Toast toast = ShadowToast.makeText(context, text, duration);
        LinearLayout layout = new LinearLayout(context);
        TextView message = new TextView(context);
        message.setText(text);
        layout.addView(message);
        toast.setView(layout);
        return toast;
    }
}
