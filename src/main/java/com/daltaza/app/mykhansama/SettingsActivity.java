/*
 * Settings screen whose toggle records whether notifications are on. The value is stored as an int
 * under the key "notification" in the private SharedPreferences file of the same name, 1 for on
 * and 0 for off.
 */
package com.daltaza.app.mykhansama;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

public class SettingsActivity extends AppCompatActivity {

    ToggleButton notificationToggle;
    RecyclerView recyclerView;
    DataStore dataStore;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // enable Light-Status-Bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_settings);
        notificationToggle=findViewById(R.id.notificationToggle);
        recyclerView=findViewById(R.id.catTestRv);
        dataStore=DataStore.getInstance();
        final SharedPreferences sf=getSharedPreferences("notification",Context.MODE_PRIVATE);
        final SharedPreferences.Editor e=sf.edit();
        // A missing key reads as 1, so notifications count as on until the user turns them off.
        // Any stored value other than 1 leaves the toggle as the layout defines it.
        if(sf.getInt("notification",1)==1){
            notificationToggle.setChecked(true);
        }

        notificationToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    e.putInt("notification",1);
                    // commit writes synchronously, so the choice is on disk before the listener
                    // returns.
                    e.commit();
                }else{
                    e.putInt("notification",0);
                    e.commit();
                }
            }
        });
    }

    /**
     * The public signature with a View parameter lets this serve as a click handler. It closes the
     * screen.
     */
    public void backButtonPress(View v){
        finish();
    }
}
