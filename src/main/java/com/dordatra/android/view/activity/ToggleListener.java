/*
 * Single callback reporting a checked-state change as the new boolean value.
 */
package com.dordatra.android.view.activity;

/**
 * 选中状态改变的监听
 */
public interface ToggleListener {
    public void onCheckedChanged(boolean isChecked);
}
