package cn.jpush.android;

/** Whether the IM user is logged in, as the last login or logout response said. */
public class LoginState {
	/**
	 * Volatile so a value written on one thread is seen by readers on any other thread.
	 */
	private static volatile boolean loggedIn = false;

	public static void setLoggedIn(boolean value) {
		loggedIn = value;
	}

	public static boolean isLoggedIn() {
		return loggedIn;
	}
}
