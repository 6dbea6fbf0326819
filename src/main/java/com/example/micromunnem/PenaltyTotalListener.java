/*
 * Callback reporting a recomputed penalty total with its list of weeks.
 */
package com.example.micromunnem;

import java.util.List;

    public interface PenaltyTotalListener {
        void onTotalChanged(int totalPenalty, List<String> weeks);
    }
