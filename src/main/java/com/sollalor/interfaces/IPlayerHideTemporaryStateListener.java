package com.sollalor.interfaces;

/**
 * for PSTPlayerTemporaryState.HideTemporaryState
 */
public interface IPlayerHideTemporaryStateListener {
	/**
	 * for PSTPlayerTemporaryState.HideTemporaryState
	 * 
	 * @return void
	 *         <p>
	 */
	public void OnHideTemporaryStateListener();
}
