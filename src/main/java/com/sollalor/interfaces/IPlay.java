package com.sollalor.interfaces;

import java.io.IOException;

/**
 * The state-changing calls declare IllegalStateException for calls made in the wrong state. Only
 * open and prepare can also fail with IOException.
 */
public interface IPlay {
	/**
	 * Open new path for Media.<br/>
	 * You should the media counterpart API to make this available.<br/>
	 * @param readablePath Readable Media file. Can be internet url, or URI path.
	 */
	public void open(String readablePath) throws IOException, NullPointerException;
	
	public void play()throws IllegalStateException;
	
	public void pause()throws IllegalStateException;
	
	public void stop()throws IllegalStateException;
	
	public void prepare()throws IllegalStateException, IOException;
	
	public int getDuration();
	
	public long getCurrentPosition();
	
	/**
	 * Takes milliseconds. Positions are long, while getDuration returns int.
	 */
	public void setCurrentPosition(long msec)throws IllegalArgumentException;
	
	public boolean isPlaying();
	
	
	public boolean canPause();
	
	public boolean canSeekBackward();
	
	public boolean canSeekForward();
}
