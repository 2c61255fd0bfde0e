// Stand-in for Material's BottomSheetBehavior drag state (Material is not on the class path)
package com.google.android.material.bottomsheet;

import drag.DragHelper;

public abstract class BottomSheetBehavior {
    public DragHelper M_3;
    public int L_3;

    public abstract void C(int state);
}
