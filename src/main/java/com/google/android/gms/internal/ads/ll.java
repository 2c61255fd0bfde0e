/*
 * Provider whose get returns field j of the held kl, cast to U0.x_2.
 */
package com.google.android.gms.internal.ads;

public final class ll implements Provider {
    public final kl a;

    public ll(kl holder) {
        this.a = holder;
    }

    @Override
    public final Object get() {
        return (U0.x_2) a.j;
    }
}
