/*
 * Receives each row's menu choice from PenaltyAdapter, along with the row's model and adapter
 * position.
 */
package com.example.micromunnem;

public interface PenaltyMenuClickListener {
        void onDeleteClicked(PenaltyModel penaltyModel, int position);
        void onPayNowClicked(PenaltyModel penaltyModel, int position);
        void onWaiveOffClicked(PenaltyModel penaltyModel, int position);
}
