// Stand-in for the connector SDK's sliding counter: the sum over the last span milliseconds, kept in slots.
package kd.isc.iscb.util.data;

public class Counter {
	private final long[] counts;
	private final long[] stamps;
	private final long width;

	public Counter(long span, int slots) {
		counts = new long[slots];
		stamps = new long[slots];
		width = span / slots;
	}

	public synchronized void inc(long n) {
		long now = System.currentTimeMillis() / width;
		int i = (int) (now % counts.length);
		if (stamps[i] != now) {
			stamps[i] = now;
			counts[i] = 0;
		}
		counts[i] += n;
	}

	public synchronized long get() {
		long now = System.currentTimeMillis() / width, sum = 0;
		for (int i = 0; i < counts.length; i++) {
			if (now - stamps[i] < counts.length) {
				sum += counts[i];
			}
		}
		return sum;
	}
}
