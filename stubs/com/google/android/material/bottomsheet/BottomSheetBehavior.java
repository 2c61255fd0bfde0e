// Stand-in for Material's BottomSheetBehavior drag state (Material is not on the class path)
package com.google.android.material.bottomsheet;

import drag.DragHelper;

public abstract class BottomSheetBehavior {
    public DragHelper viewDragHelper;
    public int state;

    public abstract void setStateInternal(int state);
}
