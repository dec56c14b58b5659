/*
 * Holds one fixed string in a non-final, package-visible static field.
 */
package com.wellaren.mobile.manager;

final class CipherKeyPartOne {
	static String keyPart = "pRu7azeS";
}
