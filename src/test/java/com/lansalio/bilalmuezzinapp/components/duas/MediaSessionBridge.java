package com.lansalio.bilalmuezzinapp.components.duas;

import android.app.Activity;
import android.media.MediaMetadata;
import android.media.session.ISession;
import android.media.session.ISessionController;
import android.media.session.ISessionControllerCallback;
import android.media.session.MediaSession;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.lansalio.bilalmuezzinapp.media.MediaService;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Robolectric runs no media session service: the transport controls of a MediaController reach a
 * binder that drops them. For the activity's controller (or another), this does the system's part: each call
 * (play, pause, stop, playFromUri, sendCustomAction) goes on to the callback of the service's
 * session, as the system's session record hands it on; and the metadata the session sets is given
 * to the bridged controllers, as the record answers getMetadata and tells their callbacks.
 */
public final class MediaSessionBridge {

    private MediaSessionBridge() {
    }

    public static void connect(Activity activity, MediaService service) throws Exception {
        connect(MediaControllerCompat.getMediaController(activity), service);
    }

    /** The metadata record of each service's session: the last metadata and the controllers' callbacks. */
    private static final Map<MediaSession, List<Object>> RECORDS = new WeakHashMap<>();

    private static List<Object> record(MediaSession session) {
        return RECORDS.computeIfAbsent(session, key -> {
            List<Object> record = new ArrayList<>();
            record.add(null);
            ISession system = ReflectionHelpers.getField(session, "mBinder");
            ReflectionHelpers.setField(session, "mBinder", Proxy.newProxyInstance(ISession.class.getClassLoader(),
                    new Class<?>[]{ISession.class}, (proxy, method, args) -> {
                        if (method.getName().equals("setMetadata")) {
                            record.set(0, args[0]);
                            for (Object callback : record.subList(1, record.size())) {
                                ((ISessionControllerCallback) callback).onMetadataChanged((MediaMetadata) args[0]);
                            }
                        }
                        return method.invoke(system, args);
                    }));
            return record;
        });
    }

    /** The same for a controller that a screen keeps itself. */
    public static void connect(MediaControllerCompat controller, MediaService service) throws Exception {
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mSession");
        List<Object> record = record((MediaSession) session.getMediaSession());
        Object controllerCallback = ReflectionHelpers.getField(controller.getMediaController(), "mCbStub");
        record.add(controllerCallback);
        if (record.get(0) != null) {
            ((ISessionControllerCallback) controllerCallback).onMetadataChanged((MediaMetadata) record.get(0));
        }
        Object callback = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        Object binder = Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getMetadata")) return record.get(0);
                    String name = method.getName().equals("sendCustomAction") ? "onCustomAction"
                            : "on" + Character.toUpperCase(method.getName().charAt(0)) + method.getName().substring(1);
                    for (Method target : callback.getClass().getMethods()) {
                        if (target.getName().equals(name) && args != null && target.getParameterCount() == args.length + 2) {
                            // (package, pid, uid, arguments...)
                            Object[] withCaller = new Object[args.length + 2];
                            withCaller[0] = args[0];
                            withCaller[1] = 0;
                            withCaller[2] = 0;
                            System.arraycopy(args, 1, withCaller, 3, args.length - 1);
                            target.invoke(callback, withCaller);
                        }
                    }
                    if (method.getReturnType() == boolean.class) return false;
                    if (method.getReturnType() == int.class) return 0;
                    if (method.getReturnType() == long.class) return 0L;
                    return null;
                });
        ReflectionHelpers.setField(controller.getMediaController(), "mSessionBinder", binder);
    }
}
