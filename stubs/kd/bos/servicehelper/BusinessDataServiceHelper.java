// Stand-in for the host platform's data loading: a SELECT on the table named by the entity.
package kd.bos.servicehelper;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.tx.TX;
import kd.bos.orm.query.QFilter;
import kd.isc.iscb.util.db.DataRow;
import kd.isc.iscb.util.db.DbUtil;

public class BusinessDataServiceHelper {

	public static DynamicObject[] load(String entity, String fields, QFilter[] filters, String orderBy, int top) {
		// Entity and fields go into the SQL as they are, with the entity used as the table name;
		// the platform instead maps an entity to its table through its metadata.
		StringBuilder sql = new StringBuilder("SELECT ").append(fields).append(" FROM ").append(entity).append(" WHERE 1=1");
		List<Object> values = new ArrayList<>();
		for (QFilter f : filters) {
			sql.append(" AND ").append(f.toSql());
			if (f.getValue() != null) {
				values.add(f.getValue());
			}
		}
		if (orderBy != null) {
			sql.append(" ORDER BY ").append(orderBy);
		}
		sql.append(" LIMIT ").append(top);
		Connection cn = TX.getConnection("BOS", true);
		try {
			List<DataRow> rows = DbUtil.executeList(cn, sql.toString(), values, null);
			DynamicObject[] objects = new DynamicObject[rows.size()];
			for (int i = 0; i < objects.length; i++) {
				objects[i] = new DynamicObject(rows.get(i));
			}
			return objects;
		} finally {
			DbUtil.close(cn);
		}
	}
}
