/*
 * The host's part: as the system does, a bind with BIND_AUTO_CREATE to a service of the app that
 * does not run yet creates that service first, so the binder it gives reaches the connection.
 * Robolectric takes it as the shadow of the context (robolectric.properties).
 */
package com.vellania.host;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl", isInAndroidSdk = false)
public class AutoCreateBinding extends ShadowContextImpl {
	@Implementation
	@Override
	protected boolean bindService(Intent service, ServiceConnection conn, int flags) {
		if ((flags & Context.BIND_AUTO_CREATE) != 0 && service.getComponent() != null
				&& service.getComponent().getPackageName().equals(Host.app().getPackageName())) {
			Host.create(service);
		}
		return super.bindService(service, conn, flags);
	}
}
