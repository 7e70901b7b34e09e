/*
 * Lets Play services build a client for an API that takes no options. buildClient passes the
 * context, looper, client settings and both connection callbacks straight into a new zzam and
 * ignores the NoOptions argument.
 */
package app.gms;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.internal.auth.zzam;

public final class AuthClientBuilder extends Api.AbstractClientBuilder<zzam, Api.ApiOptions.NoOptions> {

    @Override
    public final zzam buildClient(
            Context context, Looper looper,
            ClientSettings clientSettings,
            Api.ApiOptions.NoOptions noOptions,
            GoogleApiClient.ConnectionCallbacks connectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        return new zzam(context, looper, clientSettings, connectionCallbacks, connectionFailedListener);
    }
}
