/*
 * Runs the player's native pause on whichever thread executes it, then wakes a waiting thread
 * through the semaphore it was given.
 */
package com.unity3d.player;

import java.util.concurrent.Semaphore;

final class PauseRunnable implements Runnable {

	final UnityPlayer unityPlayer;
	final Semaphore    semaphore;

	PauseRunnable(UnityPlayer player, Semaphore semaphore) {
		unityPlayer = player;
		this.semaphore = semaphore;
	}

	@Override
	public final void run() {
		// A successful native pause releases two permits, otherwise only one
		if(unityPlayer.nativePause()) {
			// These follow-up calls finish before any permit is released, so a waiter resumes only
			// after them.
			UnityPlayer.access$4400(unityPlayer);
			unityPlayer.g();
			semaphore.release(2);
		}else{
			semaphore.release();
		}
	}
}
