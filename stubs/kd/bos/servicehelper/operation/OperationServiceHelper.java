// Stand-in for the host platform's bill operations: "save" merges the row by id (a new id when it has none), "delete" drops it.
package kd.bos.servicehelper.operation;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.dt.D;

public class OperationServiceHelper {
	private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());

	public static long executeOperate(String operation, String entity, Map<String, Object> data) {
		Connection cn = TX.getConnection("BOS", false);
		try {
			if ("delete".equals(operation)) {
				long id = D.l(data.get("id"));
				DbUtil.executeUpdate(cn, "DELETE FROM " + entity + " WHERE id = ?", Collections.singletonList(id), null);
				return id;
			}
			// Only save and delete are handled here, and other operation keys such as submit or
			// audit throw; the platform runs those as bill operations.
			if (!"save".equals(operation)) {
				throw new UnsupportedOperationException(operation);
			}
			long id = data.get("id") == null ? IDS.incrementAndGet() : D.l(data.get("id"));
			List<Object> values = new ArrayList<>(Collections.singletonList(id));
			StringBuilder cols = new StringBuilder("id"), marks = new StringBuilder("?");
			for (Map.Entry<String, Object> e : data.entrySet()) {
				if (!"id".equals(e.getKey())) {
					cols.append(", \"").append(e.getKey().replace("\"", "\"\"")).append('"');
					marks.append(", ?");
					values.add(e.getValue());
				}
			}
			DbUtil.executeUpdate(cn, "MERGE INTO " + entity + " (" + cols + ") KEY(id) VALUES (" + marks + ")", values, null);
			return id;
		} finally {
			DbUtil.close(cn);
		}
	}
}
