/*
 * Checks bit-flag user levels: check is true when the level shares any bit with the request, so
 * 0x6 passes EDITOR 0x4, and ANONYMOUS (0) never passes.
 */
package com.fenvaza.utils.user;

public class Permissions {
	
	
	public static boolean check(int userLevel, int requestedValue){
		if ((userLevel & requestedValue) > 0 )
			return true;
		else
			return false;
	}

	public interface Levels {
		public static final int ANONYMOUS = 0x0;
		public static final int CANDIDATE = 0x1;
		public static final int USER = 0x2;
		public static final int EDITOR = 0x4;
		public static final int MODERATOR = 0x20;
		public static final int COORDINATOR = 0x40;
		public static final int ADMIN = 0x80;
		public static final int TOTAL = 0xff;
	}
}
