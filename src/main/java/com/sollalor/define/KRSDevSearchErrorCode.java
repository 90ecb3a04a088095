/*
 * Result codes: NoError, plus a failure at connect, send, receive or close.
 */
package com.sollalor.define;

public enum KRSDevSearchErrorCode
{
	NoError,
	ConnectFailed,
	PacketSendFailed,
	PacketRecvFailed,
	CloseFailed;	
}
