/*
 * Pulls components off a BACnet device's queue and passes each one to a BacnetPointHistorySync
 * until the queue yields null. A run returns early when an earlier run is still marked as
 * draining, or when the device is not operational. Queue access depends on the device's concrete
 * type, so devices of any other type are treated as having an empty queue. Log text comes from a
 * static message table that decode builds when the class loads.
 */
package com.honeywell.hon.rt.util;

import com.honeywell.hon.rt.device.BHonBacnetAwsDevice;
import com.honeywell.hon.rt.device.BHonBacnetDevice;
import com.honeywell.hon.rt.helper.BacnetPointHistorySync;

import java.util.TimerTask;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.baja.bacnet.BBacnetDevice;
import javax.baja.sys.BComponent;

/**
 * Timer task that drains the component queue of a BACnet device and hands
 * each queued component to the history sync helper.
 *
 */
public class DeviceQueueTask extends TimerTask {
	private static final Logger logger=Logger.getLogger(decode(""));
	private BBacnetDevice device;
	private BacnetPointHistorySync historySync;
	/**
	 * Set while a drain is under way so that an overlapping run returns without touching the
	 * queue. The finally block resets it even when handleComponent throws.
	 */
	private boolean draining;
	private static final String[] messages = { decode(""), decode(""), decode(""), decode("") };

	public DeviceQueueTask(final BBacnetDevice device) {
		this.historySync = new BacnetPointHistorySync();
		this.draining = false;
		this.device = device;
	}

	@Override
	public void run() {
		if (logger.isLoggable(Level.FINEST)) {
			logger.log(
					Level.FINEST,
					String.format(messages[3],
							new Object[] { this.queuedItemCount() }));
		}
		// Another run is already draining the queue
		if (this.draining) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(
						Level.FINEST,
						String.format(messages[2],
							new Object[] { this.device.getDisplayName(null) }));
			}
			return;
		}
		if (!this.device.isOperational()) {
			if (logger.isLoggable(Level.FINEST)) {
				logger.log(
						Level.FINEST,
						String.format(
								messages[0],
								new Object[] { this.device.getDisplayName(null) }));
			}
			return;
		}
		try {
			this.draining = true;
			BComponent component;
			// The loop ends on the first null from nextComponent, so an empty queue costs one
			// poll.
			for (boolean more = true; more != false; more = component != null) {
				component = nextComponent();
				if (component == null) {
					more = false;
					this.draining = false;
				} else {
					this.historySync.handleComponent(component);
				}
			}
		} catch (Exception ex) {
			// An exception ends this run, and any items left in the queue wait for the next
			// scheduled run.
			if (logger.isLoggable(Level.FINER)) {
				logger.log(Level.FINER,messages[1],ex);
			}
		} finally {
			this.draining = false;
		}

	}

	private BComponent nextComponent() {
		if (device instanceof BHonBacnetDevice) {
			return ((BHonBacnetDevice) device).getFromQueue();

		} else if (device instanceof BHonBacnetAwsDevice) {
			return ((BHonBacnetAwsDevice) device).getFromQueue();
		}
		// Any other device type yields null, which ends the drain loop at once.
		return null;
	}

	private int queuedItemCount() {
		if (device instanceof BHonBacnetDevice) {
			return ((BHonBacnetDevice) device).getTotalItemsInQueue();

		} else if (device instanceof BHonBacnetAwsDevice) {
			return ((BHonBacnetAwsDevice) device).getTotalItemsInQueue();
		}
		return 0;
	}

	/** Decodes an encoded string literal with a repeating five-char XOR key. */
	private static String decode(final String encoded) {
		char[] chars = encoded.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			int key;
			// The key repeats every five characters: for example, i=7 gives 7 % 5 = 2, so it uses
			// the key at i=2.
			switch (i % 5) {
				case 0:
					key = 53;
					break;
				case 1:
					key = 57;
					break;
				case 2:
					key = 4;
					break;
				case 3:
					key = 110;
					break;
				default:
					key = 110;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
}
