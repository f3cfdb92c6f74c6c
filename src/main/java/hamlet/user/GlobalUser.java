package hamlet.user;

/**
 * A GlobalUser class for the test GUI. This does not need to be used otherwise.
 */
public class GlobalUser {

  /**
   * Shared by the whole test GUI. It is null until setUser is called.
   */
  private static User _user;

  /**
   * @return the user on the test GUI
   */
  public static User getUser() {
    return _user;
  }

  /**
   * Set the user on the tests GUI
   * @param aUser User to be set
   */
  public static void setUser(User aUser) {
    _user = aUser;
  }

}
