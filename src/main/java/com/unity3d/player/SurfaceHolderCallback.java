/*
 * Passes the lifecycle of an Android SurfaceHolder on to the player: its Surface on creation and
 * on each change, and null once it is destroyed.
 */
package com.unity3d.player;

import android.view.SurfaceHolder;

final class SurfaceHolderCallback implements SurfaceHolder.Callback {

	final UnityPlayer unityPlayer;

	SurfaceHolderCallback(UnityPlayer player) {
		unityPlayer = player;
	}

	@Override
	public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		UnityPlayer.access$2800(unityPlayer, holder.getSurface());
		// Unlike creation, a change also calls d(), after the new surface has been handed over.
		unityPlayer.d();
	}

	@Override
	public final void surfaceCreated(SurfaceHolder holder) {
		UnityPlayer.access$2800(unityPlayer, holder.getSurface());
	}

	@Override
	public final void surfaceDestroyed(SurfaceHolder holder) {
		// Null is passed here because the holder's surface is being torn down.
		UnityPlayer.access$2800(unityPlayer, null);
	}
}
