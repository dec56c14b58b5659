/*
 * Holds one fixed string in a non-final, package-visible static field.
 */
package com.wellaren.mobile.manager;

final class CipherKeyPartTwo {
	static String keyPart = "h4sPeyaT";
}
