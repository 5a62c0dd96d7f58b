// Stand-in for the host platform's query filter: one "field op ?" condition, "IS NULL" for a null value.
package kd.bos.orm.query;

public class QFilter {
	private final String field;
	private final String op;
	private final Object value;

	public QFilter(String field, String op, Object value) {
		this.field = field;
		this.op = op;
		this.value = value;
	}

	public String toSql() {
		return value == null ? field + " IS NULL" : field + " " + op + " ?";
	}

	public Object getValue() {
		return value;
	}
}
