/*
 * Subclass of DeliverTask whose canRetry is always false, so a caller runs the delivery once. It
 * keeps the parent's order-id equality, so it matches a background task for the same order.
 */
package com.lanrato.riversdk.core.resupply.task;

import com.lanrato.riversdk.core.resupply.model.ResupplyInfo;

/**
 * A delivery the player asked for: its outcome goes straight back to the player, not to a retry.
 */
public class UserDeliverTask extends DeliverTask {

    public UserDeliverTask(String gpOrderId, ResupplyInfo resupplyInfo) {
        super(gpOrderId, resupplyInfo);
    }

    @Override
    public boolean canRetry() {
        return false;
    }
}
