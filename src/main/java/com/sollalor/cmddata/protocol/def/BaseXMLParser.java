/*
 * Contract for commands that parse an HTTP reply into stored data and can empty that data again.
 */
package com.sollalor.cmddata.protocol.def;

public interface BaseXMLParser {
    public abstract void parseHTTPResponse(final String strHTTPResponse);
    public abstract void clear();
}
