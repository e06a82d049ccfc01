/*
 * Callback interface that passes a city title string to whatever implements it.
 */
package com.dalrarex.android.listeners;

public interface PassAction {
    void cityText(String cityTitle);

}
