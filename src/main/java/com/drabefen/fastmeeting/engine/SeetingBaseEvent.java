/*
 * Callbacks that deliver an AVMixSetting and signal a close; neither returns a value.
 */
package com.drabefen.fastmeeting.engine;

import com.drabefen.fastmeeting.AVMixSetting;

public interface SeetingBaseEvent {
	public void onGetAVMixSetting(AVMixSetting avMixSetting);
	public void onClose();
}
