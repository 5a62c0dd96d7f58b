/*
 * Looks up the target mapped from a source value under a named mapping by reading the value map
 * table, and returns the single scalar found.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.Arrays;
import java.util.Map;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class FindMappingValueService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		Connection cn = TX.getConnection("ISCB", true);
		try {
			return DbUtil.executeScalar(cn, "SELECT target FROM t_isc_value_map WHERE mapping = ? AND source = ?",
					Arrays.asList(D.s(params.get("mapping")), D.s(params.get("value"))), null);
		} finally {
			// Closing in finally releases the connection even when the query fails.
			DbUtil.close(cn);
		}
	}

	@Override
	public String getCommand() {
		return "find_mapping_value";
	}
}
