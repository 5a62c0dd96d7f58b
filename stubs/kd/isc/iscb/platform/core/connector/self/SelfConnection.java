// Stand-in for the integration platform's connection to the host's own database.
package kd.isc.iscb.platform.core.connector.self;

import org.h2.jdbc.JdbcConnection;

import kd.bos.db.tx.TX;

public class SelfConnection extends JdbcConnection {

	public SelfConnection() {
		super((JdbcConnection) TX.getConnection("BOS", false));
	}
}
