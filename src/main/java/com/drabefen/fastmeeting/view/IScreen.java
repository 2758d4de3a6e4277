/*
 * Callback SwitchScreenPopWindows uses to report a grid size or data view.
 */
package com.drabefen.fastmeeting.view;

public interface IScreen
{
    
    public void showScreenModel(int model);
    
    public void dataControl();
}
