// Stand-in for the Petbit BLE tag (a device): advertises "Petbit <id>", serves its GATT services through
// Robolectric's Bluetooth shadows and answers the frames written to it. It can be switched off or taken away.
package com.brinorix.standin;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowBluetoothManager;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stands in for a BLE tag. It posts an advertising packet to the app's scan callbacks every 500 ms
 * of looper time. It wraps each GATT connection the app opens in a Link that forwards the stack's
 * callbacks to the app. It cuts the bytes written to it into 20-byte frames, which Protocol
 * answers on one thread. Switching the tag off or taking it away drops its links, and switching it
 * on or bringing it back restores them.
 */
public class PetbitTag {
    public static final UUID SERVICE = UUID.fromString("6E400001-B5A3-F393-E0A9-77656C6F6F70");
    public static final UUID RX = UUID.fromString("6E400002-B5A3-F393-E0A9-77656C6F6F70");
    public static final UUID TX = UUID.fromString("6E400003-B5A3-F393-E0A9-77656C6F6F70");
    public static final UUID BATTERY_SERVICE = UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb");
    public static final UUID BATTERY_LEVEL = UUID.fromString("00002a19-0000-1000-8000-00805f9b34fb");
    public static final UUID UART_SERVICE = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_RX = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID UART_TX = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    public static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    private static final int ADVERTISING_INTERVAL_MS = 500;
    private static final int SUPERVISION_TIMEOUT_MS = 4000;
    /** Connection interval of the link, real time: the phone's stack delivers at most one notification per event here. */
    private static final int CONNECTION_INTERVAL_MS = 45;

    /** The tags around the phone of the running app. */
    private static final List<PetbitTag> AROUND = new CopyOnWriteArrayList<>();

    private final Context phone = RuntimeEnvironment.getApplication();
    public final String id;
    public final String address;
    public final String name;
    private final BluetoothDevice device;
    private final Handler air = new Handler(Looper.getMainLooper());
    /** The tag's own processor: frames are answered in the order they arrive, off the phone's threads. */
    private final ExecutorService cpu = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "PetbitTag");
        thread.setDaemon(true);
        return thread;
    });
    private final List<Link> links = new CopyOnWriteArrayList<>();
    /** Every frame written to the tag, and every text written to its UART, in order. */
    public final List<byte[]> received = new CopyOnWriteArrayList<>();
    public final List<String> uartReceived = new CopyOnWriteArrayList<>();

    private volatile boolean on = true;
    private volatile boolean inRange = true;
    /**
     * The signal strength stays at -58 for every advert and every RSSI read, where a real radio
     * reports a value that varies with distance.
     */
    private volatile int rssi = -58;
    private volatile int batteryLevel = 76;
    private volatile int batteryStatus = 0; // 0 normal, 1 charging, 2 full
    private volatile String softwareVersion;
    private volatile String nbVersion = "";
    private final String hardwareVersion = "HW1.0";
    /** LED mode as last set: {on, pattern}. */
    public volatile int[] led = {0, 0};
    /** Epoch seconds of the last quick dot, and the firmware packages announced by the last OTA count. */
    public volatile long lastDot;
    public volatile int otaCount;

    public PetbitTag(String id, String softwareVersion) {
        this.id = id.toUpperCase();
        this.name = "Petbit " + this.id;
        this.softwareVersion = softwareVersion;
        this.address = "C0:" + this.id.substring(0, 2) + ":" + this.id.substring(2, 4) + ":" + this.id.substring(4, 6) + ":5B:17";
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::onNewGattConnection);
        AROUND.removeIf(tag -> tag.phone != phone);
        AROUND.add(this);
        air.post(advertise);
    }

    // ---- the tag's state, as a person handling it would change it ----

    /** Battery out or taken away: the phone notices the lost link only after the supervision timeout. */
    public void switchOff() {
        on = false;
        dropLinks(SUPERVISION_TIMEOUT_MS);
    }

    public void switchOn() {
        on = true;
        reconnectWaitingLinks();
    }

    public void takeAway() {
        inRange = false;
        dropLinks(SUPERVISION_TIMEOUT_MS);
    }

    public void bringBack() {
        inRange = true;
        reconnectWaitingLinks();
    }

    public void setCharging(boolean charging) {
        batteryStatus = charging ? 1 : 0;
    }

    public String softwareVersion() {
        return softwareVersion;
    }

    public String nbVersion() {
        return nbVersion;
    }

    public boolean isOn() {
        return on;
    }

    public boolean isConnected() {
        return connections() > 0;
    }

    /** The number of phone links that are up. */
    public int connections() {
        int count = 0;
        for (Link link : links) {
            if (link.connected) count++;
        }
        return count;
    }

    /** True while a connected phone has switched on the notifications of the given service. */
    public boolean serving(UUID service) {
        for (Link link : links) {
            if (link.connected && link.subscribed.contains(service)) return true;
        }
        return false;
    }

    /** The phone's stack lists the GATT links that are up (BluetoothManager.getConnectedDevices). */
    private static synchronized void publishConnections() {
        ShadowBluetoothManager.reset();
        BluetoothManager manager = (BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE);
        for (PetbitTag tag : AROUND) {
            if (tag.isConnected()) shadowOf(manager).addDevice(BluetoothProfile.GATT, BluetoothProfile.STATE_CONNECTED, tag.device);
        }
    }

    /** The tag's debug console prints a line on its UART. */
    public void printOnUart(String line) {
        cpu.execute(() -> {
            for (Link link : links) {
                if (link.connected) link.notify(UART_SERVICE, UART_TX, line.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private boolean reachable() {
        return on && inRange && BluetoothAdapter.getDefaultAdapter().isEnabled();
    }

    // ---- advertising ----

    private final Runnable advertise = new Runnable() {
        @Override
        public void run() {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (reachable()) {
                byte[] packet = advertisingPacket();
                // Every registered scan callback gets every advert as CALLBACK_TYPE_ALL_MATCHES,
                // whatever filters or settings the scan was started with, whereas Android passes
                // on only the results that match the scan's filters.
                for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
                    callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES,
                            new ScanResult(device, ScanRecord.parseFromBytes(packet), rssi, SystemClock.elapsedRealtimeNanos()));
                }
                for (BluetoothAdapter.LeScanCallback callback : new ArrayList<>(shadowOf(adapter).getLeScanCallbacks())) {
                    callback.onLeScan(device, rssi, packet);
                }
            }
            air.postDelayed(this, ADVERTISING_INTERVAL_MS);
        }
    };

    /** Flags, then the complete local name. */
    private byte[] advertisingPacket() {
        byte[] nameBytes = name.getBytes(StandardCharsets.US_ASCII);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        out.write(nameBytes.length + 1);
        out.write(0x09);
        out.write(nameBytes, 0, nameBytes.length);
        return out.toByteArray();
    }

    // ---- GATT ----

    private void onNewGattConnection(BluetoothGatt gatt) {
        Link link = new Link(gatt);
        links.add(link);
        // A link opened while the tag is off or away gets no callback at all until switchOn or
        // bringBack connects it, whereas Android gives up a direct connection to an absent device
        // after a timeout and reports the failure to the callback.
        if (reachable()) {
            air.post(link::connect);
        }
    }

    private void dropLinks(long delayMillis) {
        air.postDelayed(() -> {
            for (Link link : links) {
                if (link.connected) link.drop();
            }
        }, delayMillis);
    }

    private void reconnectWaitingLinks() {
        air.post(() -> {
            for (Link link : links) {
                // Every link the app has not closed is reconnected, whether or not it was opened
                // with autoConnect; on Android a link opened without autoConnect stays down until
                // the app calls connect again.
                if (!link.connected && !shadowOf(link.gatt).isClosed() && reachable()) link.connect();
            }
        });
    }

    private static BluetoothGattService service(UUID uuid, UUID write, UUID notify) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (write != null) {
            service.addCharacteristic(new BluetoothGattCharacteristic(write,
                    BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                    BluetoothGattCharacteristic.PERMISSION_WRITE));
        }
        BluetoothGattCharacteristic tx = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                BluetoothGattCharacteristic.PERMISSION_READ);
        tx.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(tx);
        return service;
    }

    /** One phone's GATT connection to the tag: sits between the phone's Bluetooth stack and its callback. */
    private final class Link extends BluetoothGattCallback {
        final BluetoothGatt gatt;
        final ShadowBluetoothGatt shadow;
        final BluetoothGattCallback phone;
        volatile boolean connected;
        final Set<UUID> subscribed = new java.util.concurrent.CopyOnWriteArraySet<>();
        long lastEvent;
        final Protocol protocol = new Protocol(this);
        final ByteArrayOutputStream pending = new ByteArrayOutputStream();

        Link(BluetoothGatt gatt) {
            this.gatt = gatt;
            this.shadow = shadowOf(gatt);
            this.phone = shadow.getGattCallback();
            for (BluetoothGattService service : Arrays.asList(
                    service(SERVICE, RX, TX), service(BATTERY_SERVICE, null, BATTERY_LEVEL), service(UART_SERVICE, UART_RX, UART_TX))) {
                shadow.addDiscoverableService(service);
                for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                    if ((characteristic.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        shadow.allowCharacteristicNotification(characteristic);
                    }
                }
            }
            shadow.setGattCallback(this);
        }

        void connect() {
            connected = true;
            publishConnections();
            shadow.setRssi(rssi);
            shadow.notifyConnection(address);
        }

        void drop() {
            connected = false;
            shadow.notifyDisconnection(address);
        }

        /** One notification per connection event; runs on the tag's processor. */
        void notify(UUID serviceUuid, UUID characteristicUuid, byte[] value) {
            BluetoothGattService service = gatt.getService(serviceUuid);
            if (!connected || service == null) return;
            try {
                // The pacing uses the wall clock and really sleeps the tag's thread, so the 45 ms
                // between notifications passes in real time and not in Robolectric's looper time.
                long wait = lastEvent + CONNECTION_INTERVAL_MS - System.currentTimeMillis();
                if (wait > 0) Thread.sleep(wait);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            lastEvent = System.currentTimeMillis();
            BluetoothGattCharacteristic characteristic = service.getCharacteristic(characteristicUuid);
            characteristic.setValue(value);
            phone.onCharacteristicChanged(gatt, characteristic, value);
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                connected = false;
                subscribed.clear();
                publishConnections();
            }
            phone.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            phone.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (descriptor.getUuid().equals(CCCD) && Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) {
                subscribed.add(descriptor.getCharacteristic().getService().getUuid());
            }
            phone.onDescriptorWrite(g, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int value, int status) {
            // The value Robolectric passes in is ignored: the answer is always the tag's fixed
            // rssi, and it reports failure whenever the link is down.
            phone.onReadRemoteRssi(g, rssi, connected ? BluetoothGatt.GATT_SUCCESS : BluetoothGatt.GATT_FAILURE);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            phone.onCharacteristicRead(g, characteristic, status);
        }

        /** The phone wrote to a characteristic: the bytes reach the tag only over a live link. */
        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue() == null ? new byte[0] : characteristic.getValue().clone();
            boolean delivered = connected && reachable();
            phone.onCharacteristicWrite(g, characteristic, delivered ? status : BluetoothGatt.GATT_FAILURE);
            if (!delivered) return;
            UUID uuid = characteristic.getUuid();
            if (uuid.equals(RX)) {
                cpu.execute(() -> onBytes(value));
            } else if (uuid.equals(UART_RX)) {
                cpu.execute(() -> onUart(value));
            }
        }

        private void onBytes(byte[] value) {
            pending.write(value, 0, value.length);
            byte[] all = pending.toByteArray();
            int whole = all.length / 20 * 20;
            pending.reset();
            pending.write(all, whole, all.length - whole);
            for (int i = 0; i < whole; i += 20) {
                byte[] frame = Arrays.copyOfRange(all, i, i + 20);
                received.add(frame);
                protocol.onFrame(frame);
            }
        }

        /** The debug console answers each line it is sent with "ok:" and the line. */
        private void onUart(byte[] value) {
            String text = new String(value, StandardCharsets.UTF_8);
            uartReceived.add(text);
            notify(UART_SERVICE, UART_TX, ("ok:" + text).getBytes(StandardCharsets.UTF_8));
        }

        void send(byte[] frame) {
            checksum(frame);
            notify(SERVICE, TX, frame);
        }
    }

    // ---- the frame protocol ----

    static void checksum(byte[] frame) {
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        frame[frame.length - 1] = sum;
    }

    static boolean checksumOk(byte[] frame) {
        byte sum = 0;
        for (int i = 0; i < frame.length - 1; i++) sum += frame[i];
        return frame[frame.length - 1] == sum;
    }

    /** CRC-16/CCITT (polynomial 0x1021, start 0xFFFF), bit by bit. */
    static int crc16(byte[] data, int length) {
        int crc = 0xFFFF;
        for (int i = 0; i < length; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int b = 0; b < 8; b++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    private static byte[] reply(int command, int status) {
        byte[] frame = new byte[20];
        frame[0] = (byte) (command | 0x80);
        frame[1] = (byte) status;
        return frame;
    }

    /** Per link: the state of an upload to the tag and of a data set sent by the tag. */
    private final class Protocol {
        private final Link link;
        // upload (firmware 0x04, NB firmware 0x0C)
        private byte[] image;
        private int imageCommand;
        private int imageCrc;
        private int imageCount;
        private int nextFrame;
        // data set download (device info 0x02)
        private byte[][] dataSetFrames;

        Protocol(Link link) {
            this.link = link;
        }

        void onFrame(byte[] frame) {
            int command = frame[0] & 0xFF;
            boolean ok = checksumOk(frame);
            switch (command) {
                case 0x03: { // battery
                    byte[] reply = reply(command, ok ? 0 : 1);
                    reply[2] = (byte) batteryLevel;
                    reply[3] = (byte) batteryStatus;
                    link.send(reply);
                    break;
                }
                case 0x7C: // LED
                    if (ok) led = new int[]{frame[1] & 0xFF, frame[2] & 0xFF};
                    link.send(reply(command, ok ? 0 : 1));
                    break;
                case 0x0E: // quick dot, time in seconds little-endian
                    if (ok) lastDot = ByteBuffer.wrap(frame, 1, 4).order(ByteOrder.LITTLE_ENDIAN).getInt() & 0xFFFFFFFFL;
                    link.send(reply(command, ok ? 0 : 1));
                    break;
                case 0x0B: // power off
                    link.send(reply(command, ok ? 0 : 1));
                    if (ok) {
                        on = false;
                        dropLinks(200);
                    }
                    break;
                case 0x0D: // number of firmware packages to come
                    if (ok) otaCount = frame[1] & 0xFF;
                    link.send(reply(command, ok ? 0 : 1));
                    break;
                case 0x01: // bind: acknowledge, then send the device information as data set 0x02
                    link.send(reply(command, ok ? 0 : 1));
                    if (ok) startDataSet(0x02, deviceInfo());
                    break;
                case 0x82: // the phone's answer on the data set
                    onDataSetAnswer(frame);
                    break;
                case 0x04:
                case 0x0C:
                    onUpload(command, frame, ok);
                    break;
                default:
                    break;
            }
        }

        /** device id, SIM id (8 bytes each), BLE id (4), 2 spare, hardware and software version (8 ASCII each), NB version. */
        private byte[] deviceInfo() {
            byte[] nb = nbVersion.getBytes(StandardCharsets.US_ASCII);
            ByteBuffer buffer = ByteBuffer.allocate(38 + nb.length).order(ByteOrder.LITTLE_ENDIAN);
            buffer.putLong(Long.parseLong(id, 16) + 860000000000000L);
            buffer.putLong(8986000000000000L + Long.parseLong(id, 16));
            buffer.putInt(Integer.parseInt(id, 16));
            buffer.putShort((short) 0);
            buffer.put(Arrays.copyOf(hardwareVersion.getBytes(StandardCharsets.US_ASCII), 8));
            buffer.put(Arrays.copyOf(softwareVersion.getBytes(StandardCharsets.US_ASCII), 8));
            buffer.put(nb);
            return buffer.array();
        }

        private void startDataSet(int command, byte[] data) {
            int frames = (data.length + 15) / 16;
            dataSetFrames = new byte[frames][];
            for (int i = 0; i < frames; i++) {
                byte[] frame = new byte[20];
                frame[0] = (byte) command;
                int stage = i == frames - 1 ? 3 : 1;
                int head = (stage << 14) | i;
                frame[1] = (byte) (head >> 8);
                frame[2] = (byte) head;
                System.arraycopy(data, i * 16, frame, 3, Math.min(16, data.length - i * 16));
                dataSetFrames[i] = frame;
            }
            byte[] head = new byte[20];
            head[0] = (byte) command;
            ByteBuffer.wrap(head, 3, 8).order(ByteOrder.LITTLE_ENDIAN)
                    .putInt(data.length).putShort((short) crc16(data, data.length)).putShort((short) 320);
            link.send(head);
        }

        /** Stage 0 answers the head: then the frames follow; stage 3 answers the last frame. */
        private void onDataSetAnswer(byte[] frame) {
            if (dataSetFrames == null || !checksumOk(frame) || frame[1] != 0) return;
            int stage = (frame[2] & 0xFF) >> 6;
            if (stage == 0) {
                for (byte[] data : dataSetFrames) link.send(data.clone());
            } else if (stage == 3) {
                dataSetFrames = null;
            }
        }

        /** Header (stage 0 in byte 1), then frames of 16 bytes; answered per window of 20 frames and at the end. */
        private void onUpload(int command, byte[] frame, boolean ok) {
            int stage = (frame[1] & 0xFF) >> 6;
            int frameId = ((frame[1] & 0x3F) << 8) | (frame[2] & 0xFF);
            if (stage == 0) {
                int size = ByteBuffer.wrap(frame, 3, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
                imageCrc = ByteBuffer.wrap(frame, 7, 2).order(ByteOrder.LITTLE_ENDIAN).getShort() & 0xFFFF;
                image = ok && size > 0 ? new byte[size] : null;
                imageCommand = command;
                imageCount = 0;
                nextFrame = 0;
                byte[] reply = reply(command, ok ? 0 : 1);
                reply[4] = (byte) (image == null ? 1 : 0);
                link.send(reply);
                return;
            }
            if (image == null || command != imageCommand) return;
            if (!ok || frameId != nextFrame) {
                answerWindow(command, 1);
                return;
            }
            int length = Math.min(16, image.length - imageCount);
            System.arraycopy(frame, 3, image, imageCount, length);
            imageCount += length;
            nextFrame = (nextFrame + 1) % (16 * 1024);
            if (stage == 3) {
                boolean complete = imageCount == image.length && crc16(image, image.length) == imageCrc;
                byte[] reply = reply(command, 0);
                int head = (3 << 14) | frameId;
                reply[2] = (byte) (head >> 8);
                reply[3] = (byte) head;
                reply[5] = (byte) (complete ? 0 : 1);
                link.send(reply);
                if (complete) install(command, image);
                image = null;
            } else if (nextFrame % 20 == 0) {
                answerWindow(command, 0);
            }
        }

        /** Names the last frame taken; status 1 asks for the frames after it again. */
        private void answerWindow(int command, int status) {
            int last = (nextFrame + 16 * 1024 - 1) % (16 * 1024);
            byte[] reply = reply(command, status);
            int head = (2 << 14) | last;
            reply[2] = (byte) (head >> 8);
            reply[3] = (byte) head;
            link.send(reply);
        }

        /** A firmware image starts with its version name, 8 ASCII bytes padded with zeros. */
        private void install(int command, byte[] firmware) {
            int end = 0;
            while (end < 8 && end < firmware.length && firmware[end] != 0) end++;
            String version = new String(firmware, 0, end, StandardCharsets.US_ASCII);
            if (command == 0x04) {
                softwareVersion = version;
            } else {
                nbVersion = version;
            }
        }
    }
}
