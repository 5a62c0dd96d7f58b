// Stand-in for the integration platform's query: a SELECT on the entity's table; filter [{field, op, value}], order_by [{field, order}].
package kd.isc.iscb.platform.core.connector.self;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.db.tx.TX;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;
import kd.isc.iscb.util.io.ObjectReader;

public class RetrieveData {
	private static final Set<String> OPS = Set.of("=", "<>", "<", ">", "<=", ">=", "like");

	public static ObjectReader<Map<String, Object>> get(String entity, Map<String, Object> requires, List<Map<String, Object>> filter,
			List<Map<String, String>> orderBy) {
		List<String> fields = new ArrayList<>();
		if (requires != null) {
			requires.keySet().forEach(f -> fields.add(quote(f)));
		}
		StringBuilder sql = new StringBuilder("SELECT ").append(fields.isEmpty() ? "*" : String.join(", ", fields));
		sql.append(" FROM ").append(quote(entity)).append(" WHERE 1=1");
		List<Object> values = new ArrayList<>();
		for (Map<String, Object> f : filter == null ? List.<Map<String, Object>>of() : filter) {
			String op = String.valueOf(f.get("op"));
			if (!OPS.contains(op)) {
				throw new IllegalArgumentException("unsupported filter op: " + op);
			}
			sql.append(" AND ").append(quote(f.get("field"))).append(' ').append(op).append(" ?");
			values.add(f.get("value"));
		}
		String order = " ORDER BY ";
		for (Map<String, String> o : orderBy == null ? List.<Map<String, String>>of() : orderBy) {
			sql.append(order).append(quote(o.get("field"))).append("desc".equalsIgnoreCase(o.get("order")) ? " DESC" : " ASC");
			order = ", ";
		}
		Connection cn = TX.getConnection("BOS", true);
		try {
			List<DataRow> rows = DbUtil.executeList(cn, sql.toString(), values, null);
			Iterator<DataRow> it = rows.iterator();
			return new ObjectReader<Map<String, Object>>() {

				public Map<String, Object> read() {
					return it.hasNext() ? it.next() : null;
				}

				public int getTotalCount() {
					return rows.size();
				}

				public void close() {
				}
			};
		} finally {
			DbUtil.close(cn);
		}
	}

	private static String quote(Object name) {
		return '"' + String.valueOf(name).replace("\"", "\"\"") + '"';
	}
}
