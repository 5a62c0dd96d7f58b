// Stand-in for the connector SDK's result store: chunks as JSON with their time, byte[] written by the selected BinaryEncoder.
package kd.isc.iscb.util.connector.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.ValueFilter;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import kd.isc.iscb.util.connector.server.e.BinaryEncoder;
import kd.isc.iscb.util.except.IscBizException;

public class SerializableResultManager {
	private static final Map<String, BlockingQueue<Chunk>> RESULTS = new ConcurrentHashMap<>();

	private record Chunk(Object value, boolean more, long time) {
	}

	static void addChunk(String id, Object result, boolean more) {
		Object value = result;
		if (!(result instanceof Throwable)) {
			BinaryEncoder encoder = BinaryEncoder.IMPL.get().select();
			value = JSON.toJSONString(result, (ValueFilter) (o, name, v) -> v instanceof byte[] ? encoder.encode((byte[]) v) : v);
		}
		queue(id).add(new Chunk(value, more, System.currentTimeMillis()));
	}

	public static Object getResult(ConnectorContext ctx, String id) {
		Chunk chunk;
		try {
			chunk = queue(id).poll(60, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			throw new IscBizException("no result: " + id, e);
		}
		if (chunk == null) {
			throw new IscBizException("no result: " + id);
		} else if (!chunk.more) {
			RESULTS.remove(id);
		}
		if (chunk.value instanceof Throwable) {
			return chunk.value;
		}
		JSONObject result = new JSONObject();
		result.put("data", JSON.parse((String) chunk.value));
		result.put("more", chunk.more);
		return result;
	}

	public static void removeChunks(ConnectorContext ctx, String id) {
		RESULTS.remove(id);
	}

	public static void removeChunksBefore(long time) {
		RESULTS.values().forEach(q -> q.removeIf(c -> c.time < time));
	}

	private static BlockingQueue<Chunk> queue(String id) {
		return RESULTS.computeIfAbsent(id, k -> new LinkedBlockingQueue<>());
	}
}
