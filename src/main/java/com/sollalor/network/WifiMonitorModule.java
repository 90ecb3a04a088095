/*
 * Declares an empty class: it holds no fields and defines no methods.
 */
package com.sollalor.network;

public class WifiMonitorModule {
}
