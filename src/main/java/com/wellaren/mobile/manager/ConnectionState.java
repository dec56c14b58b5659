/*
 * Lists the possible network connection states, including an unknown one.
 */
package com.wellaren.mobile.manager;

public enum ConnectionState {
	Offline, Wifi, Mobile, Unknown
}
