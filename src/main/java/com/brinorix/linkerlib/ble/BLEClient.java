/*
 * Holds one LE GATT connection and the write and notification channels bound to it. init must come
 * before connect, which needs the application context. From then on the GATT callback drives
 * everything. On connect it tells the listeners and starts service discovery. On discovery it
 * hands the gatt to every write channel and enables every notification channel, and mReady turns
 * true only if discovery and every channel succeeded. Write results and notifications go to the
 * channels with a matching characteristic UUID. Disconnection clears mReady, closes the gatt and
 * tells the listeners.
 */
package com.brinorix.linkerlib.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import com.brinorix.linkerlib.ble.channel.NotificationChannel;
import com.brinorix.linkerlib.ble.channel.WriteChannel;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One GATT connection to the device named by {@code target}: connects by address, discovers the
 * services, switches on the notification channels and then reports itself initialized.
 */
public class BLEClient implements IBLEClient {
    private final String mTarget;
    /**
     * Copy-on-write lists let the GATT callbacks iterate while other threads add channels or
     * listeners.
     */
    private final List<IConnectionListener> mConnectionListeners = new CopyOnWriteArrayList<>();
    private final List<WriteChannel> mWriteChannels = new CopyOnWriteArrayList<>();
    private final List<NotificationChannel> mNotificationChannels = new CopyOnWriteArrayList<>();
    private Context mContext;
    private BluetoothGatt mGatt;
    /**
     * Volatile because the GATT callbacks set it while callers of isReady and
     * addNotificationChannel read it.
     */
    private volatile boolean mReady;
    private OnReadRssiCallback mOnReadRssiCallback;

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                for (IConnectionListener l : mConnectionListeners) {
                    l.onConnected(mTarget);
                }
                // Listeners hear onConnected before any service is known; onInitialized follows
                // once discovery ends.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                mReady = false;
                // mGatt is cleared only if it is still this gatt. A newer connection already
                // stored by connect is left in place.
                gatt.close();
                if (mGatt == gatt) {
                    mGatt = null;
                }
                for (IConnectionListener l : mConnectionListeners) {
                    l.onDisConnected(mTarget);
                }
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            // Starts from the discovery status and is and-ed with each channel's result. The &=
            // does not short-circuit, so every channel is still enabled after one fails. For
            // example, success with one descriptor missing gives false.
            boolean initialized = status == BluetoothGatt.GATT_SUCCESS;
            // Write channels get the gatt even when discovery failed.
            for (WriteChannel channel : mWriteChannels) {
                channel.setGatt(gatt);
            }
            for (NotificationChannel channel : mNotificationChannels) {
                initialized &= channel.enable(gatt);
            }
            mReady = initialized;
            for (IConnectionListener l : mConnectionListeners) {
                l.onInitialized(mTarget, initialized);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            for (WriteChannel channel : mWriteChannels) {
                // Every channel with this characteristic UUID is notified, not only the first.
                if (channel.getCharacteristicUuid().equals(characteristic.getUuid())) {
                    channel.onWritten(status == BluetoothGatt.GATT_SUCCESS);
                }
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            for (NotificationChannel channel : mNotificationChannels) {
                if (channel.getCharacteristicUuid().equals(characteristic.getUuid())) {
                    channel.onNotification(value);
                }
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            // Read once into a local, so a concurrent setOnReadRssiCallback(null) cannot clear it
            // between the check and the call.
            OnReadRssiCallback callback = mOnReadRssiCallback;
            if (callback != null) {
                callback.onReadRssi(gatt, rssi, status);
            }
        }
    };

    public BLEClient(String target) {
        mTarget = target;
    }

    public void init(Context context) {
        mContext = context.getApplicationContext();
    }

    public void addConnectionListener(IConnectionListener listener) {
        if (!mConnectionListeners.contains(listener)) {
            mConnectionListeners.add(listener);
        }
    }

    public void removeConnectionListener(IConnectionListener listener) {
        mConnectionListeners.remove(listener);
    }

    /**
     * Connects to the device at {@code address}; false when Bluetooth is off or the address is bad.
     */
    public boolean connect(String address) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Returns false early when init was not called, no adapter is enabled, or the address is
        // not a well-formed Bluetooth address.
        if (mContext == null || adapter == null || !adapter.isEnabled() || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return false;
        }
        // Any previous gatt is closed before the new one is made, so one client never holds two
        // connections.
        if (mGatt != null) {
            mGatt.close();
        }
        mReady = false;
        BluetoothDevice device = adapter.getRemoteDevice(address);
        // autoConnect false asks for a direct connection, and TRANSPORT_LE forces LE on dual-mode
        // devices.
        mGatt = device.connectGatt(mContext, false, mGattCallback, BluetoothDevice.TRANSPORT_LE);
        return mGatt != null;
    }

    public void disconnect() {
        // mReady drops at once. mGatt stays set until the disconnected state arrives and the
        // callback closes it.
        mReady = false;
        BluetoothGatt gatt = mGatt;
        if (gatt != null) {
            gatt.disconnect();
        }
    }

    public boolean isReady() {
        return mReady;
    }

    public void setOnReadRssiCallback(OnReadRssiCallback callback) {
        mOnReadRssiCallback = callback;
    }

    /**
     * Asks the device for its signal strength; the answer comes to the RSSI callback.
     */
    public boolean getRssiVal() {
        BluetoothGatt gatt = mGatt;
        // False when there is no gatt or the request could not be sent. True only means the read
        // was started.
        return gatt != null && gatt.readRemoteRssi();
    }

    public WriteChannel addWriteChannel(UUID serviceUuid, UUID characteristicUuid) {
        WriteChannel channel = new WriteChannel(serviceUuid, characteristicUuid);
        // mGatt may still be null here; the channel gets the gatt again on every later discovery.
        channel.setGatt(mGatt);
        mWriteChannels.add(channel);
        return channel;
    }

    /**
     * Switched on at once when the services are already known, else after discovery.
     */
    public NotificationChannel addNotificationChannel(UUID serviceUuid, UUID characteristicUuid, UUID descriptorUuid,
                                                      NotificationChannel.OnNotificationListener listener) {
        NotificationChannel channel = new NotificationChannel(serviceUuid, characteristicUuid, descriptorUuid, listener);
        mNotificationChannels.add(channel);
        // While mReady is false, the channel waits for the next onServicesDiscovered, which
        // enables all channels.
        if (mReady && mGatt != null) {
            channel.enable(mGatt);
        }
        return channel;
    }

    public interface OnReadRssiCallback {
        void onReadRssi(BluetoothGatt gatt, int rssi, int status);
    }
}
