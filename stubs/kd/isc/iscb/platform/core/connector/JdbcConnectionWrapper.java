// Stand-in for the integration platform's JDBC connection wrapper: closing it closes the connection.
package kd.isc.iscb.platform.core.connector;

import java.sql.Connection;

import kd.isc.iscb.util.db.DbUtil;

public class JdbcConnectionWrapper implements ConnectionWrapper {
	private final Connection cn;

	public JdbcConnectionWrapper(Connection cn, Object factory, Object config) {
		this.cn = cn;
	}

	@Override
	public void close() {
		DbUtil.close(cn);
	}
}
