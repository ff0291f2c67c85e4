package com.miui.zeus.utils.systeminfo;

import android.app.usage.UsageStats;

import java.util.Comparator;

/**
 * Puts the most recently used app first.
 */
final class UsageStatsComparator implements Comparator<UsageStats> {
    @Override
    public int compare(UsageStats lhs, UsageStats rhs) {
        // rhs comes first to sort descending; Long.compare avoids the overflow of subtracting.
        return Long.compare(rhs.getLastTimeUsed(), lhs.getLastTimeUsed());
    }
}
