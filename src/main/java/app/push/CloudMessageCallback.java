/*
 * Implements zzb and declares no fields or methods; the constructor keeps nothing from its zzc
 * argument.
 */
package app.push;

import com.google.android.gms.internal.cloudmessaging.zzb;
import com.google.android.gms.internal.cloudmessaging.zzc;

public final class CloudMessageCallback implements zzb {

    public CloudMessageCallback(zzc source) {
    }
}
