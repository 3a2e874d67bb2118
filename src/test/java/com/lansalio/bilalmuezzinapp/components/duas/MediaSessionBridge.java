package com.lansalio.bilalmuezzinapp.components.duas;

import android.app.Activity;
import android.media.session.ISessionController;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.lansalio.bilalmuezzinapp.media.MediaService;

import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Robolectric runs no media session service: the transport controls of a MediaController reach a
 * binder that drops them. For the activity's controller, this does the system's part: each call
 * (play, pause, stop, playFromUri, sendCustomAction) goes on to the callback of the service's
 * session, as the system's session record hands it on.
 */
final class MediaSessionBridge {

    private MediaSessionBridge() {
    }

    static void connect(Activity activity, MediaService service) {
        MediaSessionCompat session = ReflectionHelpers.getField(service, "mSession");
        Object callback = ReflectionHelpers.getField(session.getMediaSession(), "mCbStub");
        Object binder = Proxy.newProxyInstance(ISessionController.class.getClassLoader(),
                new Class<?>[]{ISessionController.class}, (proxy, method, args) -> {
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
        ReflectionHelpers.setField(MediaControllerCompat.getMediaController(activity).getMediaController(),
                "mSessionBinder", binder);
    }
}
