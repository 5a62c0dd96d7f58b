/*
 * Synchronous lookup of a record id in an entity by exact-match field values. After a read
 * permission check, each key field becomes an equality filter and all filters are combined. The
 * first matching record's id is returned, or null when nothing matches.
 */
package kd.isc.iscb.connector.ierp.svc;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.isc.iscb.connector.ierp.IerpConnectorUtil;
import kd.isc.iscb.connector.ierp.IscServiceDispatcher;
import kd.isc.iscb.util.connector.server.AbstractCommandExecutor;
import kd.isc.iscb.util.connector.server.ConnectorContext;
import kd.isc.iscb.util.dt.D;

public class LookupTargetOIDService extends AbstractCommandExecutor {

	@SuppressWarnings("unchecked")
	@Override
	protected Object exec(ConnectorContext ctx, Map<String, Object> params) {
		String entity = D.s(params.get("entity"));
		IerpConnectorUtil.checkPermission(ctx, entity, ConnectorContext.Operation.READ);
		List<QFilter> filters = new ArrayList<>();
		((Map<String, Object>) params.get("keys")).forEach((field, value) -> filters.add(new QFilter(field, "=", value)));
		// Only the id is loaded, with no sort order and at most one row, so with several matches
		// this call does not fix which one is returned.
		DynamicObject[] rows = BusinessDataServiceHelper.load(entity, "id", filters.toArray(new QFilter[0]), null, 1);
		return rows.length == 0 ? null : rows[0].getLong("id");
	}

	@Override
	public String getCommand() {
		return IscServiceDispatcher.LOOKUP_TARGET_OID_SERVICE;
	}

	@Override
	public boolean isSync() {
		return true;
	}
}
