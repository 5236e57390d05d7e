/*
 * Tests whether a user's level bitmask shares any bit with an access mask, using the single-bit
 * flags in Levels.
 */
package com.fenvaza.utils.user2;

public class Permissions {
  public Permissions() {
  }

  public static boolean check(int userLevel, int acl){
    // ANONYMOUS (0) never passes; USER|EDITOR (6) checked against EDITOR (4) gives 4, so it
    // passes.
    if((userLevel & acl) >0 ){
      return true;
    }
    return false;
  }

  public interface Levels{
    public final static int ANONYMOUS = 0;
    public final static int CANDIDATE = 1;
    public final static int USER = 2;
    public final static int EDITOR = 4;
    public final static int MODERATOR = 32;
    public final static int COORDINATOR = 64;
    public final static int ADMIN = 128;
    public final static int TOTAL = 255;
  }


}
