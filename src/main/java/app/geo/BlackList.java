/*
 * Keeps, per storage identifier, a list of blocked host:port pairs that add promotes to active.
 * Active entries are persisted through StoreUtil with the time they were added, and
 * getBlackListSnapshot hands them out as copies. A RefreshTask, scheduled at a configurable gap,
 * calls loadEntries, which rebuilds the active list from storage and drops entries past a
 * configurable age. Static helpers read integer settings scoped to the current network, queue
 * reports for sending and deflate bytes.
 */
package app.geo;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.Deflater;

public final class BlackList {
	public static String lastReport;
	private final int refreshGap;

	/**
	 * Looks the key up under the current SDK mode first, then under mode 0 when that gives an
	 * empty string. A missing or non-numeric value makes parseInt throw and selects default_. The
	 * result then goes through SdkUtil.clamp with the bounds and the default.
	 */
	public static int getConfigInt(final String key, final int min, final int max, final int default_) {
		int val = 0;
		try {
			String value = getConfigString(key, SdkBase.getMode());
			if (TextUtils.isEmpty(value)) {
				value = getConfigString(key, 0);
			}
			val = Integer.parseInt(value);
		} catch (Throwable ignored) {
			val = default_;
		}
		return SdkUtil.clamp(val, min, max, default_);
	}
	private static String getConfigString(String key, int mode) {
		// The setting is scoped by package, version name, mapped APN key and network type, so the
		// same key can read differently on another network.
		String apnKey = ApnKeyMapper.getInstance().map(NetworkState.getApnKey());
		String netName = StoreUtil.toText(NetworkState.getNetworkType());
		SettingsProvider sts = (SettingsProvider) ServiceRegistry.getInstance().services.get("settings");
		return sts.query(key, mode, SdkBase.getPackageName(), SdkBase.versionName, apnKey, netName);
	}
	public static boolean sendReport(final String key, final boolean allowMobile, final Map<String, String> params) {
		if (params != null) {
			for (Object value : params.keySet()) {
			}
		}
		try {
			ReportSender singleton = ReportManager.getSender();
			String str = ReportManager.buildReport(key, allowMobile, params);
			try {
				// Counts the report as pending before checking. When the count was already above
				// maxPending, the increment is undone and the report is dropped; otherwise a
				// SendTask takes it.
				if (singleton.pendingCount.getAndIncrement() > singleton.maxPending) {
					singleton.pendingCount.decrementAndGet();
				} else {
					ReportSender.SendTask  task = singleton.new SendTask(str);
					task.start(false);
				}
			} catch (Throwable ignored) {
				ignored.printStackTrace();
			}
		} catch (Throwable ignored) {
			ignored.printStackTrace();
		}
		return true;
	}
	public static byte[] deflate(final byte[] data) {
		if (data == null || data.length == 0) {
			return data;
		}

		ByteArrayOutputStream o = new ByteArrayOutputStream();
		Deflater compresser = new Deflater();

		compresser.setInput(data);
		compresser.finish();
		byte[] buf = new byte[256];
		while (!compresser.finished()) {
			int i = compresser.deflate(buf);
			o.write(buf, 0, i);
		}
		compresser.finish();
		compresser.end();
		return o.toByteArray();
	}
	private String         storageKey = "";
	private List<HostPort> blackList = new ArrayList<HostPort>();
	private List<HostPort> activeList = new ArrayList<HostPort>();
	private List<BlackEntry> entries = new ArrayList<BlackEntry>();
	public BlackList(final String identifier) {
		this.refreshGap = getConfigInt("black_list_refresh_gap", 60000, 86400000, 3600000);
		this.storageKey = identifier;
		// Storage for this identifier is reset here, so entries saved by an earlier instance are
		// not reloaded by the first refresh.
		StoreUtil.put(this.storageKey, "");
		RefreshTask r = new RefreshTask(this);
		TaskScheduler.getInstance().schedule(r, true, this.refreshGap);
	}
	/**
	 * Returns new HostPort objects carrying only host and port, so callers cannot change the
	 * active list and failCount is not carried over.
	 */
	public final synchronized List<HostPort> getBlackListSnapshot() {
		final List<HostPort> ret = new ArrayList<HostPort>();
		for (HostPort host : activeList) {
			ret.add(new HostPort(host.host, host.port));
		}
		return ret;
	}
	private synchronized void saveEntries() {
		try {
			StringBuilder sb = new StringBuilder();
			for (BlackEntry entry : this.entries) {
				// Each entry is written as host:port-millis followed by ';', e.g.
				// "a.com:80-1700;", which is the format loadEntries splits apart again.
				sb.append(entry.host.toKey()).append("-").append(entry.time).append(";");
			}
			StoreUtil.put(this.storageKey, sb.toString());
		} catch (Throwable ignored) {
			StoreUtil.put(this.storageKey, "");
			ignored.printStackTrace();
		}
	}
	final synchronized void loadEntries() {
		try {
			activeList.clear();
			entries.clear();
			String data = StoreUtil.get(this.storageKey, "");
			if (TextUtils.isEmpty(data)) {
				return;
			}
			// Entries older than this age (default two hours, bounded to 60000..86400000 ms) are
			// dropped. With the default, one saved 3600000 ms ago is kept and one saved 7200000 ms
			// ago is not.
			int hostOutofDate = getConfigInt("black_list_outofdate", 60000, 86400000, 2 * 3600000);
			for (String record : data.split(";")) {
				// Records are split on '-' and ':'. A record that fails to parse throws into the
				// catch, which clears the whole stored string.
				String[] arr = record.split("-");
				String addr = arr[0];
				long time = Long.parseLong(arr[1]);
				if (System.currentTimeMillis() - time < hostOutofDate) {
					String[] arr2 = addr.split(":");
					HostPort host = new HostPort(arr2[0], Integer.parseInt(arr2[1]));
					BlackEntry entry = new BlackEntry(host, time);
					activeList.add(host);
					entries.add(entry);
				}
			}
			saveEntries();
		} catch (Throwable ignored) {
			StoreUtil.put(this.storageKey, "");
			ignored.printStackTrace();
		}
	}
	/**
	 * A host is blacklisted only when reported a second time; the first report just stores it as a
	 * candidate, which the second report takes out. A host already blacklisted is left as it is.
	 */
	public final synchronized void add(final HostPort host) {
		for (HostPort active : this.activeList) {
			if (host.sameAs(active)) {
				return;
			}
		}
		boolean found = false;
		for (HostPort bl : this.blackList) {
			if (host.sameAs(bl)) {
				found = true;
				break;
			}
		}
		if (found) {
			remove(host);
			activeList.add(host);
			entries.add(new BlackEntry(host, System.currentTimeMillis()));
			saveEntries();
		} else {
			blackList.add(host);
		}
	}
	/**
	 * Takes a host out of the first-report candidates only; an active entry stays until
	 * loadEntries drops it by age.
	 */
	public final synchronized void remove(final HostPort host) {
		HostPort target = null;
		for (HostPort bl : blackList) {
			if (host.sameAs(bl)) {
				target = bl;
				break;
			}
		}
		if (target != null) {
			blackList.remove(target);
		}
	}
	/**
	 * Pairs an active host with the millisecond time it was blacklisted, used both for persistence
	 * and for expiry.
	 */
	static final class BlackEntry {
		HostPort host;
		long     time;
		public BlackEntry(final HostPort host, final long time) {
			this.host = host;
			this.time = time;
		}
	}
}
