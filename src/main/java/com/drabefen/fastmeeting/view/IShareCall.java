/*
 * Callback SharePopWindow invokes for whichever of four share rows is tapped.
 */
package com.drabefen.fastmeeting.view;

public interface IShareCall
{
    public void sharePictures();
    
    public void shareBroad();
    
    public void shareDocument();
    
    public void sharePhoto();
}
