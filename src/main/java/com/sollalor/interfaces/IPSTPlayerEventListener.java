package com.sollalor.interfaces;

/**
 * The interface to receive the events from player.
 */
public interface IPSTPlayerEventListener
{
	/**
	 *<br> Callback from player JNI to notify the event change.
	 * @param what event code
	 *            <table border="2" cellspacing="0">
	 *            <tr BGCOLOR="#66FFFF">
	 *            <td><div align="center">Code
	 *            <td><div align="center">Meaning
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x00000000
	 *            <td>Clear the Drawing Screen
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04000001
	 *            <td>Play start or resume
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04000002
	 *            <td>Play pause
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04000003
	 *            <td>Video panel scan
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04000004
	 *            <td>Video was playing
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04b00001
	 *            <td>Audio capture fail
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04b00002
	 *            <td>Audio decode fail
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04b00003
	 *            <td>Audio capture and decode fail
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04b00004
	 *            <td>Video capture fail
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04B00005
	 *            <td>Video decode fail
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x04B00006
	 *            <td>Video capture and decode fail
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x02FFFFFC
	 *            <td>Channel isn't fixed
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x02FFFFFE
	 *            <td>Inhibit transcoding
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x02FFFFFF
	 *            <td>Channels not found.
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x05000001
	 *            <td>Play back end of the file, continue to play the next file
	 *            <tr>
	 *            <td bgcolor="#e8e8e8"><div align="center">0x05000002
	 *            <td>Play back end of the file, stop
	 *            </table>
	 */
	public void onPSTPlayerEventListener(final int what);
}
