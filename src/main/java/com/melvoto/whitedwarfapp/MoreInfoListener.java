/*
 * "More Info" button of the subscriptions-unavailable dialog. It opens the notice through the
 * activity held by the listener that owns it.
 */
package com.melvoto.whitedwarfapp;

import android.content.DialogInterface;

class MoreInfoListener implements DialogInterface.OnClickListener {

    final SubscriptionsUnavailableListener owner;

    MoreInfoListener(SubscriptionsUnavailableListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        owner.activity.openNotice();
    }
}
