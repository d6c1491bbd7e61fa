// Stand-in for the Flutter embedding (not served). There is no Dart VM here: this messenger is where
// the host's part is played. callJava() makes a call as Dart would and gives the Java reply; every call
// that Java makes to Dart is kept in sentToDart and handed to the DartSide, which may answer it.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Calls from Dart reach the Java handlers on the caller's thread here, while Flutter hands them to
 * the platform thread.
 */
public class DartExecutor implements BinaryMessenger {
    /** Plays Dart's side of the calls Java makes. */
    public interface DartSide {
        void onMethodCall(String channel, MethodCall call, MethodChannel.Result result);
    }

    /** A call that Java made to Dart. */
    public static final class Sent {
        public final String channel;
        public final MethodCall call;

        Sent(String channel, MethodCall call) {
            this.channel = channel;
            this.call = call;
        }

        @Override
        public String toString() { return channel + " " + call.method + " " + call.arguments; }
    }

    /** The answer Java gives to one call from Dart; it may come later, from another thread. */
    public static final class Reply implements MethodChannel.Result {
        private boolean done;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        public synchronized boolean isDone() { return done; }

        private synchronized void finish() {
            if (done) throw new IllegalStateException("Reply already submitted");
            done = true;
        }

        @Override public void success(Object result) { finish(); value = result; }

        @Override public void error(String code, String message, Object details) { finish(); errorCode = code; errorMessage = message; }

        @Override public void notImplemented() { finish(); notImplemented = true; }

        @Override
        public synchronized String toString() {
            if (!done) return "(no reply yet)";
            if (notImplemented) return "notImplemented";
            return errorCode != null ? "error " + errorCode + ": " + errorMessage : "success " + value;
        }
    }

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new ConcurrentHashMap<>();
    public final List<Sent> sentToDart = new CopyOnWriteArrayList<>();
    private volatile DartSide dartSide;

    public void setDartSide(DartSide dartSide) { this.dartSide = dartSide; }

    public boolean hasChannel(String channel) { return handlers.containsKey(channel); }

    /** Dart's call of {@code method} on {@code channel}; the reply is filled in when Java answers. */
    public Reply callJava(String channel, String method, Object arguments) {
        // The Java handler runs at once on the calling thread, so a handler that answers right
        // away has filled the reply before callJava returns.
        Reply reply = new Reply();
        MethodChannel.MethodCallHandler handler = handlers.get(channel);
        if (handler == null) {
            reply.notImplemented();
        } else {
            handler.onMethodCall(new MethodCall(method, arguments), reply);
        }
        return reply;
    }

    @Override
    public void setMethodCallHandler(String channel, MethodChannel.MethodCallHandler handler) {
        if (handler == null) handlers.remove(channel); else handlers.put(channel, handler);
    }

    @Override
    public void invokeDart(String channel, MethodCall call, MethodChannel.Result callback) {
        sentToDart.add(new Sent(channel, call));
        DartSide side = dartSide;
        if (side != null) {
            // Dart's side answers here before invokeDart returns; with Flutter the answer comes
            // later, on the platform thread.
            side.onMethodCall(channel, call, callback != null ? callback : new Reply());
        } else if (callback != null) {
            callback.notImplemented();
        }
    }
}
