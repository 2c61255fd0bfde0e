// Stand-in for Material's BottomSheetBehavior.StateSettlingTracker (Material is not on the class path)
package com.google.android.material.bottomsheet;

public abstract class SettleTracker {
    public boolean settlingPosted;
    public Object behavior;
    public int targetState;

    public abstract void settleToState(int state);
}
