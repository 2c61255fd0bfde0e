package app.algebra;

import java.util.List;

import ads.OnInitializationCompleteListener;

/**
 * Mobile ads initialisation listener; the app needs nothing done on completion.
 */
public final class InitCallback implements OnInitializationCompleteListener
{
    @Override
    public void onInitializationComplete(List adapterStatuses) {}
}
