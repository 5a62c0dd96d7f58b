// Stand-in for the host platform's transactions: the one H2 database, seeded once by -Discb.init.
package kd.bos.db.tx;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.Statement;

public class TX {
	public static final String URL = "jdbc:h2:mem:ISCB;DB_CLOSE_DELAY=-1;DATABASE_TO_LOWER=TRUE;INIT=RUNSCRIPT FROM 'classpath:iscb.sql'";
	private static boolean seeded;

	/**
	 * This stub ignores route and readOnly, opening one H2 database; the platform picks the
	 * database by route.
	 */
	public static Connection getConnection(String route, boolean readOnly) {
		try {
			Connection cn = DriverManager.getConnection(URL);
			seed(cn);
			return cn;
		} catch (SQLException | IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static synchronized void seed(Connection cn) throws SQLException, IOException {
		String init = System.getProperty("iscb.init");
		if (!seeded && init != null) {
			try (Statement st = cn.createStatement()) {
				st.execute(Files.readString(Path.of(init)));
			}
		}
		seeded = true;
	}

	public static TXHandle requiresNew() {
		return new TXHandle();
	}
}
