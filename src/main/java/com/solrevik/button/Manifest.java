/*
 * Exposes one custom permission name as a constant in a nested class.
 */
package com.solrevik.button;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "com.solvarel.veon.permission.C2D_MESSAGE";
	}
}
