// Stand-in for the connector SDK's row reader.
package kd.isc.iscb.util.io;

public interface ObjectReader<T> {

	T read();

	int getTotalCount();

	void close();
}
