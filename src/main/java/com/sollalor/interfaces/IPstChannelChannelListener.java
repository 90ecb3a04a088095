package com.sollalor.interfaces;

import com.sollalor.define.ChangeChannelDirection;

public interface IPstChannelChannelListener {
	/**
	 * While mode is IPTV, usually channel would change or refresh...etc.<br>
	 * Depends on application follow up with this available information to reflect properly.
	 */
	public void onChangeChannel();

	public void onDragStart(float x, float y);
	
	/**
	 * Only the horizontal offset is reported while dragging. The vertical position is given once,
	 * at onDragStart.
	 */
	public void onDragMove(float move_x, ChangeChannelDirection curAction);
	
	public void onDragEnd();
}
