/*
 * Collects nearby BLE beacons into a shared list that holds only recent sightings. Platform scan
 * callbacks are wrapped as messages with what 3000 and handed to ScanHandler. On the handler's
 * looper it parses each record with BleBeacon.parse, appends the beacon, stamps lastResultTime and
 * prunes entries older than 5000 ms. Message 1000 starts scanning; 2000 stops it, quits the
 * handler thread, empties the list and zeroes the timestamp. Reads and writes of the list lock on
 * the list itself, so getRecentDevices can copy it from another thread.
 */
package app.geo;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelUuid;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public final class BleScanner extends ScanCallback {
  BluetoothManager manager;
  BluetoothAdapter adapter;
  BluetoothLeScanner scanner;
  /**
   * Wall-clock ms of the last beacon added. Stop resets it to 0, which makes getRecentDevices
   * return null because now minus 0 far exceeds 5000.
   */
  private long lastResultTime;
  /**
   * Shared beacon list; it is also the lock object for reading and changing its contents.
   */
  private List<BleBeacon> devices;
  boolean scanning;
  HandlerThread handlerThread;
  Looper looper;
  /**
   * Must be assigned before results arrive, since onScanResult calls it without a null check.
   */
  ScanHandler handler;
  final Context context;
  
  public BleScanner(Context context) {
    this.context = context;
    this.devices = new LinkedList<BleBeacon>();
  }
  
  /**
   * Returns a copy of the shared list, taken under its lock, and only if a beacon was added within
   * the last 5000 ms; otherwise returns null.
   */
  public final List<BleBeacon> getRecentDevices() {
    List<BleBeacon> result = null;
    synchronized (this.devices) {
      if (System.currentTimeMillis() - this.lastResultTime <= 5000L) {
        // Example: lastResultTime 10 000 and now 14 000 gives 4000, so a copy is returned; at 15
        // 001 the gap is 5001 and the caller gets null.
        result = new LinkedList<BleBeacon>(this.devices);
      }
    }
    return result;
  }

  @Override
  public final void onScanFailed(int errorCode) {
  }

  @Override
  public final void onScanResult(int callbackType, ScanResult result) {
    // Moves the result off the callback thread, so parsing and list updates all happen on the
    // handler's looper.
    Message msg = new Message();
    msg.what = 3000;
    msg.obj = result;
    if (this.handler.getLooper() != null) {
      this.handler.sendMessage(msg);
    }
  }
  
  final class ScanHandler extends Handler {
    private BleScanner owner;
    public ScanHandler(Looper looper) {
      super(looper);
      this.owner = BleScanner.this;
    }
    @Override
    public final void handleMessage(Message msg) {
      switch (msg.what) {
      case 1000: {//start scanning
        this.owner.startScan();
        break;
      }
      case 2000: {//stop scanning
        // Order matters: stopping the platform scan first keeps new results out, then pending
        // messages, including queued 3000 results, are dropped before the thread quits. An
        // exception part way through is swallowed and leaves the later fields unchanged.
        try {
          if (this.owner.scanner != null) {
            this.owner.scanner.stopScan(this.owner);
          }
          if (this.owner.handler != null) {
            this.owner.handler.removeCallbacksAndMessages(null);
          }
          if (this.owner.handlerThread != null) {
            this.owner.handlerThread.quit();
            this.owner.handlerThread = null;
          }
          this.owner.adapter = null;
          this.owner.scanning = false;
          synchronized (this.owner.devices) {
            BleScanner.this.devices.clear();
          }
          this.owner.lastResultTime = 0L;
        } catch (Throwable throwable) {
        }
        break;
      }
      case 3000: {//scan result delivered by onScanResult
        ScanResult scanResult = (ScanResult) msg.obj;
        if (scanResult != null){
          BleBeacon bd = null;
          try {
            BluetoothDevice device = scanResult.getDevice();
            int rssi = scanResult.getRssi();
            byte[] data = scanResult.getScanRecord().getBytes();
            String uuid = "";
            try {
              Map<ParcelUuid, byte[]> map = scanResult.getScanRecord().getServiceData();
              // With several service UUIDs, only the last key the map iterates survives.
              for (ParcelUuid uid : map.keySet()) {
                uuid = uid.getUuid().toString();
              }
            } catch (Throwable e) {
              e.toString();
            }
            // Records shorter than 30 bytes are ignored entirely, so they neither add a beacon nor
            // trigger pruning.
            if(data != null && data.length >= 30){
              bd = BleBeacon.parse(device, rssi, data, uuid);
              synchronized (devices) {
                if (bd != null) {
                  this.owner.devices.add(bd);
                  this.owner.lastResultTime = System.currentTimeMillis();
                }
                Iterator<BleBeacon> it = this.owner.devices.iterator();
                while (it.hasNext()){
                  BleBeacon d = it.next();
                  // Each beacon ages by its own timestamp: one stamped at 1000 is removed when a
                  // later record is handled at 6001 or after.
                  if(System.currentTimeMillis() - d.timestamp > 5000){
                    it.remove();
                  }
                }
              }
            }
          } catch (Throwable e) {}
        }
        break;
      }
      }
    }
  }
  
  @Override
  public final void onBatchScanResults(List<ScanResult> paramList) {
  }
  
  /**
   * Returns -1 without the BLE system feature, -2 when the adapter is missing or off or no scanner
   * is set, 0 after starting, and -3 if anything throws.
   */
  private int startScan() {
    try {
      if (!this.context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
        return -1;
      }
      if ((this.adapter == null) || (!this.adapter.isEnabled()) || (this.scanner == null)) {
        return -2;
      }
      this.scanner.startScan(this);
      this.scanning = true;
      return 0;
    } catch (Throwable throwable) {
    }
    return -3;
  }
}
