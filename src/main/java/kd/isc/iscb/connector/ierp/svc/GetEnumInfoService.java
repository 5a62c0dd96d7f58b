/*
 * Lists the distinct values in one column of an entity's table, sorted ascending. After a
 * read-or-write permission check, the field is matched against the table's column names before any
 * query runs. An unknown field raises a localized business exception.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;
import kd.isc.iscb.util.except.IscBizException;

public class GetEnumInfoService extends AbstractCommandExecutor {

	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		String field = D.s(params.get("field"));
		IerpConnectorUtil.checkReadOrWritePermission(ctx, entity);
		Connection cn = ctx.getConnection();
		try {
			// Checking against the real columns first means only existing column names get quoted
			// into the query below.
			if (GetTableInfoService.getColumns(cn, entity).stream().noneMatch(c -> c.get("name").equals(field))) {
				throw new IscBizException(String.format(ResManager.loadKDString("%1$s没有字段%2$s。", "GetEnumInfoService_0", "isc-iscb-connector-ierp"), entity, field));
			}
			List<Object> values = new ArrayList<>();
			// ORDER BY 1 sorts by the single selected column; if the column holds nulls, null
			// comes back as one of the values.
			for (DataRow row : DbUtil.executeList(cn, "SELECT DISTINCT \"" + field + "\" FROM \"" + entity + "\" ORDER BY 1", Collections.emptyList(), null)) {
				values.add(row.get(field));
			}
			return values;
		} finally {
			ctx.dispose(cn);
		}
	}

	@Override
	public String getCommand() {
		return "get_enum_info";
	}
}
