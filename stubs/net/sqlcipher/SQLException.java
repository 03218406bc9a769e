/*
 * Stand-in for SQLCipher's net.sqlcipher.SQLException (unchecked). It extends
 * android.database.SQLException, so code catching either type sees it.
 */
package net.sqlcipher;

public class SQLException extends android.database.SQLException {

	private static final long serialVersionUID = 1L;

	public SQLException() {
		super();
	}

	public SQLException(String error) {
		super(error);
	}
}
