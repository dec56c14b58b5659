/*
 * Holds one fixed string in a non-final, package-visible static field.
 */
package com.wellaren.mobile.manager;

final class CipherKeyPartThree {
	static String keyPart = "cRe3uwAk";
}
