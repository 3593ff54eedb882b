/*
 * Wraps either a billing subscription or a stored backup so callers can read a start time, an end
 * time and a Purchase the same way from both. The constructor used decides which of the two is
 * set.
 */
package com.melvoto.whitedwarfapp;

import com.melvoto.whitedwarfapp.billing.Purchase;
import com.melvoto.whitedwarfapp.api.BackupManager.PurchaseBackup;
import com.melvoto.whitedwarfapp.util.AppUtils;

import java.util.Calendar;

import org.json.JSONObject;

/**
 * Provides a single internal representation to check whether a subscription reaches far enough
 */
class PurchaseWrapper {

    /**
     * Exactly one of these two fields is non-null, and each getter picks its branch by checking
     * subscription.
     */
    private Purchase subscription;
    private PurchaseBackup backup;

    PurchaseWrapper(Purchase sub) {
        this.subscription = sub;
        this.backup = null;
    }

    PurchaseWrapper(PurchaseBackup backup) {
        this.subscription = null;
        this.backup = backup;
    }

    long getStartTime() {
        // A subscription starts at its purchase time; a backup uses the start time it recorded.
        return this.subscription != null ? subscription.getPurchaseTime() : backup.getStartTime();
    }

    long getEndTime() {
        if (subscription != null) {
            Calendar c = Calendar.getInstance();
            // A subscription has no stored end, so its end is worked out on each call as now plus
            // two days. Called at noon on the 10th, it returns noon on the 12th.
            c.add(Calendar.DAY_OF_MONTH, 2);
            return c.getTimeInMillis();
        } else {
            return backup.getEndTime();
        }
    }

    Purchase toPurchase() {
        if (this.subscription != null) {
            return this.subscription;
        } else {
            try {
                // A backup is rebuilt as a Purchase of type "subs" whose JSON holds only productId
                // and purchaseToken. The third argument is an empty string.
                JSONObject json = new JSONObject();
                json.put("productId", backup.getProductId());
                json.put("purchaseToken", backup.getToken());
                String data = json.toString();
                Purchase p = new Purchase("subs", data, "");
                return p;
            } catch (Exception e) {
                AppUtils.logError("Error converting wrapper object to Purchase", e);
                // Any exception gives null here, so callers of toPurchase must expect a null
                // purchase.
                return null;
            }
        }
    }

}
