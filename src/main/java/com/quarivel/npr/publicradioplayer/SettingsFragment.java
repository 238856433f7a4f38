/*
 * Shows the settings screen defined in the preferences XML resource and names the keys for the two
 * caching switches, which PublicRadioPlayer reads with a false default.
 */
package com.quarivel.npr.publicradioplayer;

import android.os.Bundle;
import android.preference.PreferenceFragment;

public class SettingsFragment extends PreferenceFragment {

    //keys for the public preferences
    public static final String PREF_CACHE_WIFI = "pref_cache_wifi";
    public static final String PREF_CACHE_DATA = "pref_cache_data";


    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

}
