/*
 * Declares a final class implementing zze, constructed from a SyncProgressDialog.
 */
package stats.adapter;

import com.google.android.gms.internal.stats.zze;

/**
 * description：统计数据适配器
 */
public final class StatsAdapter implements zze {

    public StatsAdapter(SyncProgressDialog context) {



    }
}
