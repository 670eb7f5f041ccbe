/*
 * After the delegated create, finds the player fragment declared in the layout and hands it the
 * event and the publish point response read from two intent extras.
 */
package com.garlavo.event.core.ui.activity.impl;

import android.os.Bundle;

import com.bt.btsport.boxoffice.R;
import com.garlavo.event.core.bean.EventWrapper;
import com.garlavo.event.core.ui.activity.CoreBaseActivity;
import com.garlavo.event.core.ui.fragment.impl.PlayerFragment;
import com.garlavo.services.response.NLSPublishPointResponse;

/**
 * Plays the event of its intent, with the publish point found for it (none while casting).
 */
public class PlayerActivity extends CoreBaseActivity {

    @Override
    public void superOnCreate(Bundle savedInstanceState) {
        super.superOnCreate(savedInstanceState);

        PlayerFragment fragment = (PlayerFragment) getSupportFragmentManager().findFragmentById(R.id.player_fragment);
        // getSerializableExtra gives null for a missing extra, and that null is passed on to
        // loadEvent.
        fragment.loadEvent(
                (EventWrapper) getIntent().getSerializableExtra("com.garlavo.canal.intent.extra.EXTRA_EVENT_DETAIL"),
                (NLSPublishPointResponse) getIntent().getSerializableExtra("com.garlavo.canal.intent.extra.EVENT_PPT_RESPONSE"));
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_player;
    }
}
