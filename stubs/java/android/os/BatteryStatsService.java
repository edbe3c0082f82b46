/*
 * Stand-in for the device's battery stats service (a system server part, not in the SDK), limited to
 * what BatteryStatsManager asks of it for the power usage calls: it keeps the power in mAh that each
 * uid has used since the last full charge, which the device records with notePower, and answers
 * every query with it as BatteryUsageStats (all of it booked to the CPU). The host registers it
 * under the name "batterystats".
 */
package android.os;

import com.android.internal.app.IBatteryStats;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BatteryStatsService extends IBatteryStats.Default {
    public static final String NAME = BatteryStats.SERVICE_NAME;
    private final Map<Integer, Double> mPowerByUid = new HashMap<>();

    /** Records power that the uid used. */
    public synchronized void notePower(int uid, double mAh) {
        mPowerByUid.merge(uid, mAh, Double::sum);
    }

    @Override
    public synchronized List<BatteryUsageStats> getBatteryUsageStats(List<BatteryUsageStatsQuery> queries) {
        List<BatteryUsageStats> answers = new ArrayList<>();
        // Every query gets the same stats, with its time range and flags unused, unlike the
        // platform service, which builds each answer from its own query.
        for (BatteryUsageStatsQuery query : queries) {
            BatteryUsageStats.Builder stats = new BatteryUsageStats.Builder(new String[0]);
            mPowerByUid.forEach((uid, mAh) -> stats.getOrCreateUidBatteryConsumerBuilder(uid)
                    .setConsumedPower(BatteryConsumer.POWER_COMPONENT_CPU, mAh));
            answers.add(stats.build());
        }
        return answers;
    }
}
