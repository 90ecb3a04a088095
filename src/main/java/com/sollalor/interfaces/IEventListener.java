package com.sollalor.interfaces;

/**
 * Single callback for every event kind, told apart by what.
 */
public interface IEventListener
{
	/**
	 *
	 * 
	 * Event handler
	 * 
	 * @param what
	 *            : Event type.
	 * @return void
	 * 
	 */
	public void postEvent(int what, int arg1, int arg2, Object obj);
}
