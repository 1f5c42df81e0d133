package com.zensatix.shouhuan.history;

class RefreshRunnable implements Runnable {
    final MapStatusReceiver receiver;

    RefreshRunnable(MapStatusReceiver receiver) {
        this.receiver = receiver;
    }

    public void run() {
        this.receiver.mapFragment.onTrackLoaded(this.receiver.mapFragment.trackGetter2(this.receiver.mapFragment.app.getCurrentBracelet().getImei()),
                this.receiver.mapFragment.app.getCurrentBracelet().getImei());
    }
}
