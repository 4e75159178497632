/*
 * Event list screen that hands its content to a MainTabPagerFragment. onCreate keeps an optional
 * tab index from the intent, and the first onStart creates the fragment with the event menu type
 * and that index and places it in the container.
 */
package com.belnovex.mobile;

import android.content.res.Configuration;
import android.os.Bundle;

import app.base.BaseActivity;
import app.booklist2.MainTabPagerFragment;

/**
 * Hosts a MainTabPagerFragment of type "type_belnovex_event_menu" in this screen's container.
 */
public class ActivityEventList extends BaseActivity {

    /**
     * Stops onStart from creating and replacing the fragment again each time the screen returns to
     * the foreground.
     */
    public boolean started = false;
    public MainTabPagerFragment eventFragment;
    /**
     * -1 means no tab was requested; only values of 0 or more are passed on to the fragment.
     */
    public int selectedIndex = -1;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eventlist);

        //선택할 탭 인덱스를 받아둠
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("selected")) {
                selectedIndex = extras.getInt("selected");
            }
        }

        setToken(true);
        setTitle(getResources().getString(R.string.eventlist_title_act));

    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public final void onStart() {
        super.onStart();

        if (!started) {
            eventFragment = new MainTabPagerFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", "type_belnovex_event_menu");

            //선택할 탭 인덱스 전달
            if(selectedIndex >= 0) {
                bundle.putInt("selected", selectedIndex);
            }

            eventFragment.setArguments(bundle);

            // replace is used, not add, so the container holds only this fragment.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.eventlist_container_main, eventFragment)
                    .commit();

            started = true;
        }
    }
}
